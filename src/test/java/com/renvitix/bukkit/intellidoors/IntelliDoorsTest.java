package com.renvitix.bukkit.intellidoors;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Each job of the plug-in, run through the stand-in server as it loads the plug-in.
 */
public class IntelliDoorsTest {
	/**
	 * The server and what it prints.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final StandInServer server = new StandInServer(new PrintStream(out, true));

	/**
	 * Load and enable the plug-in by the plugin.yml that the build put into target/classes.
	 */
	@Before
	public void start() throws Exception {
		server.load(new File("target/classes"));
	}

	/**
	 * @return what the console commands print
	 */
	private String run(final String... lines) {
		out.reset();
		for (final String line : lines) {
			server.command(line);
		}
		return out.toString();
	}

	/**
	 * @return the block at these coordinates
	 */
	private Block block(final int x, final int y, final int z) {
		return server.getWorld().getBlockAt(x, y, z);
	}

	/**
	 * Place a closed double door: the primary at 0 64 0, its mirrored partner at -1 64 0.
	 */
	private void placeDouble(final String material) {
		run("set 0 64 0 " + material + " 0", "set 0 65 0 " + material + " 8", "set -1 64 0 " + material + " 7",
				"set -1 65 0 " + material + " 15");
	}

	/**
	 * @return the data of the double door's bottom and top blocks, primary first
	 */
	private String doubleData() {
		return block(0, 64, 0).getData() + " " + block(0, 65, 0).getData() + " " + block(-1, 64, 0).getData() + " "
				+ block(-1, 65, 0).getData();
	}

	/**
	 * The plug-in is enabled by its plugin.yml and its redstone listener replaces the current with the door's 1 or 0.
	 */
	@Test
	public void startEnablesThePluginAndItsListeners() {
		assertEquals("enabled IntelliDoors" + System.lineSeparator(), out.toString());
		run("set 5 64 0 TRAP_DOOR 0");
		block(5, 64, 0).setBlockPower(15);
		final BlockRedstoneEvent event = new BlockRedstoneEvent(block(5, 64, 0), 15);
		server.getPluginManager().callEvent(event);
		assertEquals(1, event.getNewCurrent());
	}

	/**
	 * A click on either half of a double door moves both doors; a single door beside another moves alone.
	 */
	@Test
	public void doubleDoorMovesAsOne() {
		placeDouble("WOODEN_DOOR");
		run("click 0 65 0");
		assertEquals("4 12 3 11", doubleData());
		run("tick 200", "click -1 64 0");
		assertEquals("4 12 3 11", doubleData());
		run("set 5 64 0 WOODEN_DOOR 0", "set 5 65 0 WOODEN_DOOR 8", "set 4 64 0 WOODEN_DOOR 0",
				"set 4 65 0 WOODEN_DOOR 8", "click 5 64 0");
		assertEquals("4 0", block(5, 64, 0).getData() + " " + block(4, 64, 0).getData());
	}

	/**
	 * A used door goes back to its power state 200 ticks later, not at 199: closed unpowered, open powered.
	 */
	@Test
	public void usedDoorGoesBackToItsPowerState() {
		placeDouble("WOODEN_DOOR");
		run("set 5 64 0 TRAP_DOOR 1", "power 5 64 0 2", "click 0 64 0", "click 5 64 0", "tick 199");
		assertEquals("4 12 3 11 1", doubleData() + " " + block(5, 64, 0).getData());
		run("tick 1");
		assertEquals("0 8 7 15 5", doubleData() + " " + block(5, 64, 0).getData());
	}

	/**
	 * A second use of the same door within 500 ms, from either half, is cancelled and the door does not move.
	 */
	@Test
	public void useTooSoonIsCancelled() {
		placeDouble("WOODEN_DOOR");
		run("click 0 64 0");
		assertEquals("cancelled" + System.lineSeparator(), run("click -1 64 0"));
		assertEquals("4 12 3 11", doubleData());
	}

	/**
	 * Power on any block of an iron double door opens both doors, which close 45 ticks after it is gone; a trapdoor
	 * does the same on its own.
	 */
	@Test
	public void redstoneOpensAndClosesLater() {
		placeDouble("IRON_DOOR_BLOCK");
		run("set 5 64 0 TRAP_DOOR 1", "power -1 65 0 5", "power 5 64 0 2");
		assertEquals("4 12 3 11 5", doubleData() + " " + block(5, 64, 0).getData());
		run("power -1 65 0 0", "power 5 64 0 0", "tick 44");
		assertEquals("4 12 3 11 5", doubleData() + " " + block(5, 64, 0).getData());
		run("tick 1");
		assertEquals("0 8 7 15 1", doubleData() + " " + block(5, 64, 0).getData());
	}

	/**
	 * A physics event on a door whose power changed brings it in line; a cancelled one is skipped.
	 */
	@Test
	public void physicsBringsDoorInLineUnlessCancelled() {
		placeDouble("IRON_DOOR_BLOCK");
		block(0, 65, 0).setBlockPower(3);
		server.getPluginManager().callEvent(new BlockPhysicsEvent(block(0, 64, 0)));
		assertEquals("4 12 3 11", doubleData());
		server.getPluginManager().registerEvent(Event.Type.BLOCK_PHYSICS, new BlockListener() {
			@Override
			public void onBlockPhysics(final BlockPhysicsEvent event) {
				event.setCancelled(true);
			}
		}, Event.Priority.Lowest, null);
		run("set 5 64 0 TRAP_DOOR 0", "power 5 64 0 3");
		assertEquals(0, block(5, 64, 0).getData());
	}

	/**
	 * A door whose partner already pairs with another door stays single, and the pair is left alone.
	 */
	@Test
	public void doorBesideADoubleDoorStaysSingle() {
		run("set 0 64 0 WOODEN_DOOR 0", "set 0 65 0 WOODEN_DOOR 8", "set -1 64 0 WOODEN_DOOR 3",
				"set -1 65 0 WOODEN_DOOR 11", "set -1 64 1 WOODEN_DOOR 6", "set -1 65 1 WOODEN_DOOR 14", "click 0 64 0",
				"tick 200");
		assertEquals("0 3 6", block(0, 64, 0).getData() + " " + block(-1, 64, 0).getData() + " "
				+ block(-1, 64, 1).getData());
	}

	/**
	 * A trapdoor is its one block even with bit 8 set: it goes back to its closed data 200 ticks after a click.
	 */
	@Test
	public void trapdoorWithBit8GoesBackClosed() {
		run("set 40 64 0 TRAP_DOOR 9", "click 40 64 0", "tick 200");
		assertEquals(9, block(40, 64, 0).getData());
	}

	/**
	 * Clicks on an iron door, a stone block or nothing are left alone.
	 */
	@Test
	public void clicksOnIronDoorStoneOrAirAreLeftAlone() {
		placeDouble("IRON_DOOR_BLOCK");
		run("set 5 64 0 STONE 0", "click 0 64 0", "click 5 64 0", "click 9 64 0");
		assertEquals("0 8 7 15 0", doubleData() + " " + block(5, 64, 0).getData());
	}
}
