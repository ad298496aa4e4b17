// Stand-in of the Bukkit API: an event, its type and the priorities listeners are called in.
package org.bukkit.event;

public abstract class Event {
	/**
	 * The event types that IntelliDoors listens for.
	 */
	public enum Type {
		BLOCK_PHYSICS, REDSTONE_CHANGE, PLAYER_INTERACT
	}

	/**
	 * Listener priorities, called in this order.
	 */
	public enum Priority {
		Lowest, Highest, Monitor
	}

	/**
	 * The type of this event.
	 */
	private final Type type;

	/**
	 * @param type
	 *            the type of this event
	 */
	protected Event(final Type type) {
		this.type = type;
	}

	/**
	 * @return the type of this event
	 */
	public Type getType() {
		return type;
	}
}
