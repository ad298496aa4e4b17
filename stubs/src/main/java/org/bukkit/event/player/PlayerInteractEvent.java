// Stand-in of the Bukkit API: a player's right click, on a block or on nothing.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class PlayerInteractEvent extends Event {
	/**
	 * The clicked block, null for none, and whether a listener cancelled the event.
	 */
	private final Block block;
	private boolean cancelled;

	/**
	 * @param block
	 *            the clicked block, null for none
	 */
	public PlayerInteractEvent(final Block block) {
		super(Type.PLAYER_INTERACT);
		this.block = block;
	}

	/**
	 * @return whether a block was clicked
	 */
	public boolean hasBlock() {
		return block != null;
	}

	/**
	 * @return the clicked block
	 */
	public Block getClickedBlock() {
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
