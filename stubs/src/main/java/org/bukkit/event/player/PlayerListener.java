// Stand-in of the Bukkit API: the empty player listener that plugins override.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	/**
	 * Called when a player clicks.
	 */
	public void onPlayerInteract(final PlayerInteractEvent event) {
	}
}
