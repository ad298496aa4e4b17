// Stand-in of the Bukkit API: only the effect that IntelliDoors plays.
package org.bukkit;

public enum Effect {
	DOOR_TOGGLE
}
