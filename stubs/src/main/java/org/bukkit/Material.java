// Stand-in of the Bukkit API: only the materials that IntelliDoors and the stand-in world use.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), WOODEN_DOOR(64), IRON_DOOR_BLOCK(71), TRAP_DOOR(96);

	/**
	 * The game's block id.
	 */
	private final int id;

	/**
	 * @param id
	 *            the game's block id
	 */
	Material(final int id) {
		this.id = id;
	}

	/**
	 * @return the game's block id
	 */
	public int getId() {
		return id;
	}
}
