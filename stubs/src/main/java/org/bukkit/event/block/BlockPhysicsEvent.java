// Stand-in of the Bukkit API: a change beside a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockPhysicsEvent extends Event {
	/**
	 * The block beside the change, and whether a listener cancelled the event.
	 */
	private final Block block;
	private boolean cancelled;

	/**
	 * @param block
	 *            the block beside the change
	 */
	public BlockPhysicsEvent(final Block block) {
		super(Type.BLOCK_PHYSICS);
		this.block = block;
	}

	/**
	 * @return the block beside the change
	 */
	public Block getBlock() {
		return block;
	}

	/**
	 * @return whether a listener cancelled the event
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @param cancelled
	 *            whether the event is cancelled
	 */
	public void setCancelled(final boolean cancelled) {
		this.cancelled = cancelled;
	}
}
