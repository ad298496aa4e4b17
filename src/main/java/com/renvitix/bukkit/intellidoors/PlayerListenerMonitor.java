package com.renvitix.bukkit.intellidoors;

import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListenerMonitor extends PlayerListener {
	/**
	 * Create a new instance of Intellidoors player event listener with monitor priority.
	 * 
	 * @param instance
	 *            reference to the plugin
	 */
	public PlayerListenerMonitor(final Plugin instance) {
		super(instance);
	}

	/**
	 * Handle processable door events that were not cancelled.
	 * 
	 * @param event
	 *            the interact event to handle
	 */
	@Override
	public void onPlayerInteract(final PlayerInteractEvent event) {
		final Door door;
		// Monitor priority runs after every other listener. Only uncancelled uses flip the logical
		// state, so it follows real toggles.
		if (event.isCancelled() || (door = getPrimaryDoor(event)) == null) {
			return;
		}

		door.flipDoors();
	}
}
