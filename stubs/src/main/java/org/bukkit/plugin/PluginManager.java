// Stand-in of the Bukkit API and of the server's event calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class PluginManager {
	/**
	 * A listener registered for one event type at one priority.
	 */
	private record Registration(Event.Type type, Listener listener, Event.Priority priority) {
	}

	/**
	 * The registrations in the order made.
	 */
	private final List<Registration> registrations = new ArrayList<Registration>();

	/**
	 * Register a listener for events of a type at a priority.
	 */
	public void registerEvent(final Event.Type type, final Listener listener, final Event.Priority priority,
			final Plugin plugin) {
		registrations.add(new Registration(type, listener, priority));
	}

	/**
	 * Call the listeners registered for the event's type, by priority, then in the order registered.
	 */
	public void callEvent(final Event event) {
		for (final Event.Priority priority : Event.Priority.values()) {
			for (final Registration registration : registrations) {
				if (registration.type() != event.getType() || registration.priority() != priority) {
					continue;
				}
				switch (event.getType()) {
				case BLOCK_PHYSICS:
					((BlockListener) registration.listener()).onBlockPhysics((BlockPhysicsEvent) event);
					break;
				case REDSTONE_CHANGE:
					((BlockListener) registration.listener()).onBlockRedstoneChange((BlockRedstoneEvent) event);
					break;
				default:
					((PlayerListener) registration.listener()).onPlayerInteract((PlayerInteractEvent) event);
				}
			}
		}
	}
}
