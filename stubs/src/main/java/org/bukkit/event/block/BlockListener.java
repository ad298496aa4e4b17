// Stand-in of the Bukkit API: the empty block listener that plugins override.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

public class BlockListener implements Listener {
	/**
	 * Called when a block's neighbour changes.
	 */
	public void onBlockPhysics(final BlockPhysicsEvent event) {
	}

	/**
	 * Called when the redstone current of a block changes.
	 */
	public void onBlockRedstoneChange(final BlockRedstoneEvent event) {
	}
}
