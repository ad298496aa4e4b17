package com.renvitix.bukkit.intellidoors;

import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListenerLowest extends PlayerListener {
	/**
	 * Create a new instance of Intellidoors player event listener with lowest priority.
	 * 
	 * @param instance
	 *            reference to the plugin
	 */
	public PlayerListenerLowest(final Plugin instance) {
		super(instance);
	}

	/**
	 * Handle door interactions and cancel them if the door was used too recently.
	 * 
	 * @param event
	 *            the interact event to handle
	 */
	@Override
	public void onPlayerInteract(final PlayerInteractEvent event) {
		if (event.isCancelled()) {
			return;
		}

		final Door door;
		if ((door = getPrimaryDoor(event)) == null) {
			return;
		}

		// verifyState also schedules the reset when it passes. A use within the minimum gap is
		// cancelled so the door does not move.
		if (!door.verifyState()) {
			event.setCancelled(true);
		}
	}
}
