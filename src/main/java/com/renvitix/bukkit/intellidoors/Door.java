package com.renvitix.bukkit.intellidoors;

import java.util.Calendar;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * One door, double door or trapdoor, plus its place in the plugin's queue of pending resets.
 * Queued doors form a doubly linked list through next and previous, headed by plugin.first and
 * plugin.last. Those links are only changed while holding the plugin's lock.
 */
public class Door implements Runnable {
	/**
	 * Constants for configuration.
	 */
	private static final int delay = 200;
	/**
	 * minimum is milliseconds between accepted uses. delay and redstone are scheduler ticks, so a
	 * normal reset runs 200 ticks (10 seconds at 20 ticks per second) and a redstone reset 45
	 * ticks later.
	 */
	private static final int minimum = 500;
	private static final int redstone = 45;

	/**
	 * Constants for readability or configuration.
	 */
	private static final int[] ignored = { 0, 6, 8, 9, 10, 11, 27, 28, 30, 31, 32, 37, 38, 39, 40, 50, 51, 55, 59, 63,
			64, 65, 66, 68, 69, 70, 71, 72, 75, 76, 77, 78, 83, 90, 93, 94, 96 };
	/**
	 * Indexed by facing 0-3 plus an offset 0-3, so the first three faces repeat. The highest
	 * reachable index is 3 + 3 = 6.
	 */
	private static final BlockFace[] facing = { BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST,
			BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH };

	/**
	 * Declaration and initialization of variables.
	 */
	private final Plugin plugin;
	private Block[] primary = null, secondary = null;
	private boolean busy = false, forward = true;
	/**
	 * which is false only when this object was built from the half that got swapped into
	 * secondary. It is copied onto queued doors so their returned current matches the half that
	 * raised the event.
	 */
	private boolean open, power, which = true;
	private Location[] location;
	private Material material = null;
	private World world = null;
	protected Door next, previous;
	/**
	 * -1 means not scheduled; findDoor and createTask rely on this sentinel.
	 */
	private int task = -1;
	/**
	 * Starts at 0, so a new object's first time check always passes.
	 */
	private long last;

	/**
	 * Create a new instance of a door and gather primary data.
	 *
	 * @param block
	 *            an instance of a door block to create the door with
	 * @param instance
	 *            a reference to the Bukkit plugin
	 */
	public Door(Block block, final Plugin instance) {
		/**
		 * Get a reference to the plugin.
		 */
		plugin = instance;

		/**
		 * Save the material for immediate lookups, then get the set of door blocks, which depends on it.
		 */
		material = block.getType();
		primary = getDoorSet(block);

		/**
		 * Trapdoors do not need to detect double doors.
		 */
		open = hasBit(primary[0].getData(), 4);
		if (material != Material.TRAP_DOOR) {
			/**
			 * We check in 2 directions to see if this door is part of a double door setup:
			 *
			 * A forward facing door looks to its right for a reverse facing partner. The facing complexity is handed over
			 * to *.isForward() and *.isReverse() static methods.
			 *
			 * A reverse facing door looks to its front for a forward facing partner.
			 *
			 * If we find a matching set, we also want to double check that the partner doesn't itself pair with yet
			 * another door, so that 2 single doors next to each other are not taken for a double door.
			 */
			forward = isForward(primary);
			Block[] other, wing;
			// block is reassigned inside these conditions, so the constructor argument is gone
			// after this point.
			if (forward && isDoor(block = getRight(primary[0])) && isBottom(block)
					&& isReverse(other = getDoorSet(block)) && verifySet(primary, other)) {
				// The partner is rejected if it is itself forward with its own reverse partner on
				// the right. This keeps two single doors side by side from pairing up.
				if (!isForward(other) || !isDoor(block = getRight(other[0])) || !isBottom(block)
						|| !isReverse(wing = getDoorSet(block)) || !verifySet(other, wing)) {
					secondary = other;
				}
			} else if (isReverse(primary) && isDoor(block = getFront(primary[0])) && isBottom(block)
					&& isForward(other = getDoorSet(block)) && verifySet(other, primary)
					&& (!isReverse(other) || !isDoor(block = getFront(other[0])) || !isBottom(block)
							|| !isForward(wing = getDoorSet(block)) || !verifySet(wing, other))) {
				/**
				 * If we find that this is one of the flipped double doors we need to set the primary to what we thought was
				 * the secondary, and set secondary to what we thought was primary. We also need to flip our open state
				 * because "forward" is different.
				 */
				secondary = primary;
				// The pair is now described from the forward half: forward becomes true, and which
				// false records that the event came from the reverse half.
				primary = other;
				forward = true;
				which = false;
				open = !open;
			}
		}

		/**
		 * We save the locations of the doors for lookups in the queue.
		 */
		if (isDoubleDoor()) {
			// findDoor matches queued doors by these bottom-block locations, with the primary
			// always at index 0.
			location = new Location[2];
			location[0] = primary[0].getLocation();
			location[1] = secondary[0].getLocation();
		} else {
			location = new Location[1];
			location[0] = primary[0].getLocation();
		}

		/**
		 * Save the world for playing effects.
		 */
		world = location[0].getWorld();
	}

	/**
	 * Do our actions on a scheduled task.
	 */
	@Override
	public synchronized void run() {
		/**
		 * Find this door in the list of doors to process and remove it from the list.
		 */
		synchronized (plugin) {
			// task is cleared first so cancelTask only unlinks and does not cancel the task that
			// is running now.
			task = -1;
			cancelTask();
		}

		/**
		 * Reset the doors to the according open/close states.
		 */
		resetDoors();
	}

	/**
	 * Find this door in the list of doors that will process and remove it for it will not process.
	 */
	protected synchronized void cancelTask() {
		// Call only on a queued door: with both links null this sets plugin.first and plugin.last
		// to null. The door's own links are left as they were.
		synchronized (plugin) {
			if (previous != null) {
				previous.next = next;
			} else {
				plugin.first = next;
			}
			if (next != null) {
				next.previous = previous;
			} else {
				plugin.last = previous;
			}
		}
		if (task != -1) {
			plugin.scheduler.cancelTask(task);
			task = -1;
		}
	}

	/**
	 * Reset the door state to match its power state.
	 */
	protected synchronized void resetDoors() {
		if (isOpen()) {
			openDoors();
		} else {
			closeDoors();
		}
	}

	/**
	 * Check whether this is currently processing this action due to a redstone signal. !!!IMPORTANT!!! If not already,
	 * this will start processing this door below.
	 *
	 * @return if this is able to process
	 */
	protected synchronized boolean verifyState() {
		/**
		 * Check to see if this door is pending redstone processing like handled in the run method.
		 */
		final Door current;
		// A queued door holding the same blocks owns the timestamp, so the check and any new task
		// go to it instead of this fresh object.
		if ((current = findDoor()) != null) {
			return current.verifyTime();
		}

		/**
		 * This door is not queued so we simply check if this door is processable.
		 */
		return verifyTime();
	}

	/**
	 * Switch door opening states.
	 */
	protected synchronized void flipDoors() {
		Door current;
		if ((current = findDoor()) != null) {
			current.which = which;
			current.syncDoors();
		} else {
			syncDoors();
		}
	}

	/**
	 * Update the door state after a physics change.
	 */
	protected synchronized void checkPhysicsState() {
		final Door current;
		// busy is set while this plugin writes the blocks, so physics caused by those writes is
		// ignored.
		if ((current = findDoor()) != null) {
			synchronized (current) {
				if (current.busy) {
					return;
				}
				current.which = which;
				current.setRedstoneState();
			}
		} else {
			/**
			 * Handle doors that are not queued yet.
			 */
			power = true;
			setRedstoneState();
		}
	}

	/**
	 * Set the door state along with returning the override. !!!IMPORTANT!!! If not already, this will start processing
	 * this door below.
	 *
	 * @return the override for redstone persistence override
	 */
	protected synchronized int getRedstoneState() {
		final Door current;
		if ((current = findDoor()) != null) {
			synchronized (current) {
				current.which = which;
				return current.setRedstoneState();
			}
		}

		/**
		 * Handle doors that are not queued yet.
		 */
		power = true;
		return setRedstoneState();
	}

	/**
	 * Schedule a reset of the door state unless the door was used too recently.
	 *
	 * @return false if the process was interrupted due to timing
	 */
	private synchronized boolean verifyTime() {
		// Wall-clock milliseconds. With minimum 500, a use 400 ms after the last is refused and
		// last stays unchanged.
		final long time = Calendar.getInstance().getTimeInMillis();
		if (time <= last + minimum) {
			return false;
		}

		last = time;
		// power false keeps setRedstoneState from replacing this long reset with the short
		// redstone one.
		power = false;
		createTask(false);

		return true;
	}

	/**
	 * Attempt to flip all doors.
	 */
	private synchronized void syncDoors() {
		/**
		 * Flip the logical open state and silently toggle the other half of a double door to match.
		 */
		open = !open;
		if (isDoubleDoor()) {
			busy = true;
			if (which) {
				if (setState(secondary, !open)) {
					applyPhysics(secondary, !open, false);
				}
			} else {
				if (setState(primary, open)) {
					applyPhysics(primary, open, false);
				}
			}
			busy = false;
		}
	}

	/**
	 * Do the same thing as *.closeDoors() and *.openDoors() and return the redstone state we are left in. It just
	 * determines from the current powered state.
	 *
	 * @return the redstone current to apply
	 */
	private synchronized int setRedstoneState() {
		if (isOpen()) {
			/**
			 * Open front means block power. We will handle the rest as if this was called from a queue event where we just
			 * opened or closed the door.
			 */
			power = true;
			open = forward;
			setStates();
			// Example: a powered forward door seen from the primary half gets open = true and
			// which = true, so the current is 1.
			return which == open ? 1 : 0;
		}

		/**
		 * Make sure the door does not remain shut in case the last signal is overrode by the same signal.
		 */
		if (power) {
			// Schedules the short reset, so a door left shut when a signal is overridden by the
			// same signal is still re-evaluated.
			createTask(true);
		}

		return which == open ? 1 : 0;
	}

	/**
	 * Create a new task to process the door open or close state based on power or delay.
	 *
	 * @param quick
	 *            whether to use the short redstone delay
	 */
	private synchronized void createTask(final boolean quick) {
		/**
		 * Add the door to the list of doors to process and claim it so others do not claim.
		 */
		if (task == -1) {
			// A door with no task is appended at the tail. A door already queued keeps its place
			// and only has its task replaced.
			synchronized (plugin) {
				if (plugin.first == null) {
					plugin.first = this;
					previous = null;
				} else {
					previous = plugin.last;
					previous.next = this;
				}
				plugin.last = this;
				next = null;
			}
		} else {
			plugin.scheduler.cancelTask(task);
		}
		task = plugin.scheduler.scheduleSyncDelayedTask(plugin, this, quick ? redstone : delay);

		/**
		 * Clean up if scheduling failed.
		 */
		if (task == -1) {
			cancelTask();
		}
	}

	/**
	 * Close these doors.
	 */
	private void closeDoors() {
		// Closed means the open bit equals !forward, so the open bit is inverted on a door judged
		// not forward.
		open = !forward;
		setStates();
	}

	/**
	 * Open these doors.
	 */
	private void openDoors() {
		open = forward;
		setStates();
	}

	/**
	 * Find a door in the queue that processes the same blocks and return it. !!!IMPORTANT!!! If needed, this will
	 * remove conflicting queued doors.
	 *
	 * @return the door to process in its place or null if none matches
	 */
	private Door findDoor() {
		// A door that is itself queued owns its task, so it never looks for a substitute.
		if (task != -1) {
			return null;
		}

		/**
		 * Double doors require 2 separate compares so this is separate from the single door segment.
		 */
		synchronized (plugin) {
			Door current = plugin.first;
			if (isDoubleDoor()) {
				while (current != null) {
					// A double door matches only when both locations match a queued double door. A
					// queued entry sharing just one of our blocks is removed, and null is
					// returned.
					if (location[0].equals(current.location[0])) {
						if (current.isDoubleDoor() && location[1].equals(current.location[1])) {
							return current;
						}
						/**
						 * A queued entry shares only our first door block, so we remove it.
						 */
						current.cancelTask();
						return null;
					} else if (location[1].equals(current.location[0])) {
						/**
						 * Our second door block is queued as another door, so we remove it to avoid ghosts.
						 */
						current.cancelTask();
						return null;
					}
					current = current.next;
				}
			} else {
				/**
				 * Find a queued door with the same first door block.
				 */
				while (current != null) {
					if (location[0].equals(current.location[0])) {
						return current;
					}
					current = current.next;
				}
			}
			return null;
		}
	}

	/**
	 * Get the set of door blocks: bottom and top for doors, the single block for trapdoors.
	 *
	 * @param block
	 *            an instance of a block to get the set from
	 * @return an array of door blocks
	 */
	private Block[] getDoorSet(final Block block) {
		final Block[] output;
		// Doors give {bottom, top} whichever half was passed, and trapdoors give one element.
		// Callers treat [0] as bottom and [1] as top.
		if (material != Material.TRAP_DOOR) {
			output = new Block[2];
			if (isTop(block)) {
				output[0] = getBottom(block);
				output[1] = block;
			} else {
				output[0] = block;
				output[1] = getTop(block);
			}
		} else {
			output = new Block[1];
			output[0] = block;
		}
		return output;
	}

	/**
	 * Set the open state of a specified block set and apply physics.
	 *
	 * @param input
	 *            the set of blocks to update
	 * @param open
	 *            whether this door state is open so we can update it without checking
	 * @param sound
	 *            whether to play sounds or not
	 */
	private void applyPhysics(final Block[] input, final boolean open, final boolean sound) {
		// Bit 4 is the open bit and bit 8 marks the top half. Example: bottom data 2 opened
		// becomes 6, and the top is written as 14.
		int data = input[0].getData();
		if (open && !hasBit(data, 4)) {
			data += 4;
		} else if (!open && hasBit(data, 4)) {
			data -= 4;
		}
		if (material != Material.TRAP_DOOR) {
			if (sound) {
				world.playEffect(input[1].getLocation(), Effect.DOOR_TOGGLE, 0);
			}
			input[1].setData((byte) (data + 8), true);
		} else if (sound) {
			world.playEffect(input[0].getLocation(), Effect.DOOR_TOGGLE, 0);
		}
		input[0].setData((byte) data, true);
	}

	/**
	 * Set the open state of a specified block set without physics.
	 *
	 * @param input
	 *            the set of blocks to update
	 * @param open
	 *            whether this door state is open so we can update it without checking
	 * @return whether we changed the block or not
	 */
	private boolean setState(final Block[] input, final boolean open) {
		// Returns false without writing when the open bit already matches, which tells setStates
		// to skip physics and sound for that half.
		int data = input[0].getData();
		if (open && !hasBit(data, 4)) {
			data += 4;
		} else if (!open && hasBit(data, 4)) {
			data -= 4;
		} else {
			return false;
		}
		if (material != Material.TRAP_DOOR) {
			input[1].setData((byte) (data + 8), false);
		}
		input[0].setData((byte) data, false);

		return true;
	}

	/**
	 * Set the state of the door by updating the block's invisible bits.
	 */
	private void setStates() {
		/**
		 * Figure out the states of the doors so we can avoid that computationally expensive side-effect.
		 */
		final boolean[] physics = { false, false };
		// Both halves are written without physics before either gets physics, so each physics
		// update sees both halves already in their new state.
		if (verifyDoor(primary)) {
			/**
			 * The plugin detected a double door setup somewhere along the way. If we have a secondary, we will do logic to
			 * open it with the extra caution.
			 */
			if (isDoubleDoor()) {
				/**
				 * Make sure we set the door with the correct hand side (opposite the previously opened side). Don't forget
				 * that this sections verifies just like *.verifyDoor(), but now we have to verify it's a double door.
				 */
				if (!verifyDoor(secondary) || !verifySet(primary, secondary)) {
					return;
				}

				physics[1] = setState(secondary, !open);
			}
			physics[0] = setState(primary, open);
			busy = true;
			if (physics[0]) {
				applyPhysics(primary, open, true);
			}
			if (physics[1]) {
				// The secondary plays sound only when the primary did not change, so a double door
				// sounds once.
				applyPhysics(secondary, !open, !physics[0]);
			}
			busy = false;
		}
	}

	/**
	 * Checks if a block has the material of this door.
	 *
	 * @param block
	 *            the block that should be of a door
	 * @return the return value
	 */
	private boolean isDoor(final Block block) {
		return block.getType() == material;
	}

	/**
	 * Checks if this is a double door by checking the secondary door block.
	 *
	 * @return the return value
	 */
	private synchronized boolean isDoubleDoor() {
		return secondary != null;
	}

	/**
	 * Get the power of this door.
	 *
	 * @return the power of this door set
	 */
	private boolean getPower() {
		// Doors count power in either block of either half; a trapdoor counts only its single
		// block.
		return material != Material.TRAP_DOOR ? isPowered(primary) || isDoubleDoor() && isPowered(secondary) : primary[0]
				.getBlockPower() > 0;
	}

	/**
	 * Checks if this door should be open based on its power.
	 *
	 * @return the return value
	 */
	private synchronized boolean isOpen() {
		// An iron door judged not forward opens when it is unpowered.
		if (material == Material.IRON_DOOR_BLOCK && !forward) {
			return !getPower();
		}
		return getPower();
	}

	/**
	 * Verifies that we are a valid block.
	 *
	 * @param input
	 *            the block array to verify
	 * @return the return value
	 */
	private boolean verifyDoor(final Block[] input) {
		// Trapdoors need only the material. Doors also need a bottom at [0] and a top at [1].
		return isDoor(input[0]) && (material == Material.TRAP_DOOR || isBottom(input[0]) && isDoor(input[1]) && isTop(input[1]));
	}

	/**
	 * Checks to see if we can ignore the block.
	 *
	 * @param block
	 *            a block to check for being able to ignore
	 * @return whether or not we can ignore the block
	 */
	private static boolean isIgnored(final Block block) {
		final int id = block.getTypeId();
		final int size = ignored.length;
		for (int i = 0; i < size; i++) {
			if (id == ignored[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks to see if this door is facing the correct way with state checks.
	 *
	 * @param input
	 *            a block array that has door blocks to check with
	 * @return if is forward facing
	 */
	private static boolean isForward(final Block[] input) {
		// Both checks look out from the top block, so the set needs two entries. It is only called
		// for non-trapdoor materials.
		final Block back = getBack(input[1]);
		final Block left = getLeft(input[1]);
		if (isIgnored(back)) {
			if (isIgnored(getBottom(back)) || !isIgnored(left) || !isIgnored(getBottom(left))) {
				return true;
			}
		} else {
			/**
			 * Check for an unclean area in the path of the door with enclosing blocks. This allows walls with air blocks
			 * above and below the door to have a flipped curve pathway.
			 */
			if (isIgnored(getBottom(back)) && !isIgnored(left) && !isIgnored(getBottom(left))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks to see if this door is facing the correct way with state checks.
	 *
	 * @param input
	 *            a block array that has door blocks to check with
	 * @return if is reverse facing
	 */
	private static boolean isReverse(final Block[] input) {
		final Block back = getBack(input[1]);
		final Block left = getLeft(input[1]);
		if (isIgnored(left)) {
			if (isIgnored(getBottom(left)) || !isIgnored(back) || !isIgnored(getBottom(back))) {
				return true;
			}
		} else {
			if (isIgnored(getBottom(left)) && !isIgnored(back) && !isIgnored(getBottom(back))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the bitmask contains the supplied bit.
	 *
	 * @param data
	 *            a data value to get the bit from
	 * @param bit
	 *            the bit to check with
	 * @return the return value
	 */
	private static boolean hasBit(final int data, final int bit) {
		// Every bit of bit must be set; hasBit(x, 3) needs both 1 and 2.
		return (data & bit) == bit;
	}

	/**
	 * Checks if power passes through any block of a set of blocks.
	 *
	 * @param input
	 *            an array of blocks to check power through
	 * @return the return value
	 */
	private static boolean isPowered(final Block[] input) {
		return input[0].getBlockPower() > 0 || input[1].getBlockPower() > 0;
	}

	/**
	 * Checks if the block is a top door with nothing else.
	 *
	 * @param block
	 *            the block to verify
	 * @return the return value
	 */
	private static boolean isTop(final Block block) {
		return hasBit(block.getData(), 8);
	}

	/**
	 * Checks if the block is a bottom door with nothing else.
	 *
	 * @param block
	 *            the block to verify
	 * @return the return value
	 */
	private static boolean isBottom(final Block block) {
		return !hasBit(block.getData(), 8);
	}

	/**
	 * Getter for the top block of a door.
	 *
	 * @param block
	 *            the block to get a door's top block with
	 * @return the top block
	 */
	private static Block getTop(final Block block) {
		return block.getFace(BlockFace.UP);
	}

	/**
	 * Getter for the bottom block of a door.
	 *
	 * @param block
	 *            the block to get a door's bottom block with
	 * @return the bottom block
	 */
	private static Block getBottom(final Block block) {
		return block.getFace(BlockFace.DOWN);
	}

	/**
	 * Getter for the face of the door based on signal receiver state and facing property.
	 *
	 * @param block
	 *            the block to check
	 * @param modifier
	 *            the offset of the face we are looking for
	 * @return the end face block
	 */
	private static Block getFace(final Block block, final int modifier) {
		// Strips the top (8) and open (4) bits to leave facing 0-3. Example: data 14 gives 2, so
		// getBack reads facing[4].
		byte data = block.getData();
		if (hasBit(data, 8)) {
			data -= 8;
		}
		if (hasBit(data, 4)) {
			data -= 4;
		}
		return block.getFace(facing[data + modifier]);
	}

	/**
	 * Same face as signal receiver and open property.
	 *
	 * @param block
	 *            the block to check
	 * @return the front block
	 */
	private static Block getFront(final Block block) {
		return getFace(block, 0);
	}

	/**
	 * The left hand side face of the door on reverse facing.
	 *
	 * @param block
	 *            the block to check
	 * @return the left hand side block
	 */
	private static Block getLeft(final Block block) {
		return getFace(block, 3);
	}

	/**
	 * The right hand side face of the door on forward facing.
	 *
	 * @param block
	 *            the block to check
	 * @return the right hand side block
	 */
	private static Block getRight(final Block block) {
		return getFace(block, 1);
	}

	/**
	 * Opposite face of signal receiver.
	 *
	 * @param block
	 *            the block to check
	 * @return the block behind
	 */
	private static Block getBack(final Block block) {
		return getFace(block, 2);
	}

	/**
	 * Checks if a set matches the exact facing property.
	 *
	 * @param primary
	 *            a set of blocks
	 * @param secondary
	 *            a co-existing set of blocks
	 * @return the return value
	 */
	private static boolean verifySet(final Block[] primary, final Block[] secondary) {
		// The open bit is removed before comparing. A pair matches when the primary's value is one
		// more than the secondary's, e.g. 1 and 0.
		int left = primary[0].getData(), right = secondary[0].getData();
		if (hasBit(left, 4)) {
			left -= 4;
		}
		if (hasBit(right, 4)) {
			right -= 4;
		}
		if (hasBit(right, 3)) {
			right -= 4;
		}
		return left == right + 1;
	}
}
