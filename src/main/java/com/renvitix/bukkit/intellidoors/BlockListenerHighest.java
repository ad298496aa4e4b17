package com.renvitix.bukkit.intellidoors;

import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;

public class BlockListenerHighest extends BlockListener {
	/**
	 * Creates a new instance of Intellidoors block event listener with highest priority.
	 *
	 * @param instance
	 *            a reference to the plugin
	 */
	public BlockListenerHighest(final Plugin instance) {
		super(instance);
	}

	/**
	 * Handle door physics events that were not cancelled.
	 *
	 * @param event
	 *            the physics event to handle
	 */
	@Override
	public void onBlockPhysics(final BlockPhysicsEvent event) {
		// Cancelled physics events are skipped, so a door never reacts to a change another
		// listener has vetoed.
		if (event.isCancelled()) {
			return;
		}

		final Door door;
		// Blocks that are not doors fall through untouched.
		if ((door = getPrimaryDoor(event.getBlock())) == null) {
			return;
		}

		door.checkPhysicsState();
	}

	/**
	 * Handle all door related redstone events, to change their power state.
	 *
	 * @param event
	 *            the redstone event to handle
	 */
	@Override
	public void onBlockRedstoneChange(final BlockRedstoneEvent event) {
		final Door door;
		if ((door = getPrimaryDoor(event.getBlock())) == null) {
			return;
		}

		// The incoming signal strength is replaced by the 1 or 0 the door state chooses.
		event.setNewCurrent(door.getRedstoneState());
	}
}
