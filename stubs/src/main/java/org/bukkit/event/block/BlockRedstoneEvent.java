// Stand-in of the Bukkit API: a change of the redstone current a block receives.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockRedstoneEvent extends Event {
	/**
	 * The block and the current it is to get.
	 */
	private final Block block;
	private int newCurrent;

	/**
	 * @param block
	 *            the block whose current changes
	 * @param newCurrent
	 *            the current it is to get
	 */
	public BlockRedstoneEvent(final Block block, final int newCurrent) {
		super(Type.REDSTONE_CHANGE);
		this.block = block;
		this.newCurrent = newCurrent;
	}

	/**
	 * @return the block whose current changes
	 */
	public Block getBlock() {
		return block;
	}

	/**
	 * @return the current the block is to get
	 */
	public int getNewCurrent() {
		return newCurrent;
	}

	/**
	 * @param newCurrent
	 *            the current the block is to get
	 */
	public void setNewCurrent(final int newCurrent) {
		this.newCurrent = newCurrent;
	}
}
