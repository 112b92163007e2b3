/*
 * Each test starts the server on a fresh world with no config.yml, sends console lines through run
 * and sees only what those lines printed. Block state is read back with types, and configure
 * rewrites the repair keys and has the plugin reload them. Scheduled repairs run only when a wait
 * line passes ticks, so each test decides when blocks come back. The stop after each test is
 * needed because Server keeps its plugin map across start calls and empties it only when it
 * disables the plugins.
 */
package de.cyveren.tntrepair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyveren.tntrepair.guiconfig.GUIConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Server;

/**
 * Drives TNTRepair 1.5 as a user does: the stand-in server loads it from target/classes by its plugin.yml
 * and is given console lines; the tests run in target/, where plugins/TNTRepair/config.yml is written.
 */
class TNTRepairTest {
	private static final Path CONFIG = Path.of("plugins/TNTRepair/config.yml");
	/**
	 * The file the plugin is expected to write when none exists; the first test compares it
	 * exactly, so key order and the two-space indent matter.
	 */
	private static final String DEFAULTS = "repair:\n  speed: 3\n  sendconsolemessage: false\n  igniteothertnt: true\n";
	/**
	 * Server.out is pointed at this buffer before each start, so every line the server or the
	 * plugin prints lands here.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws IOException {
		// With no file present, enabling the plugin writes the default keys, which the first test
		// checks.
		Files.deleteIfExists(CONFIG);
		// The stream encodes as UTF-8, matching the decoding in run, so the section signs in the
		// plugin's messages compare equal.
		Server.out = new PrintStream(output, true, StandardCharsets.UTF_8);
		// start makes a new world, scheduler and plugin manager and forgets all players, so no
		// blocks, tasks or ops carry over from the previous test.
		Server.start(new File("classes"));
	}

	@AfterEach
	void stop() {
		// Disables the plugin and empties Server's plugin map; without this the next start would
		// enable a second instance beside this one. After a test that already sent stop, the map
		// is empty and this does nothing.
		Server.command("stop");
	}

	private String run(String... lines) {
		// Clearing first means the returned text holds only the output of these lines, not the
		// enable message or earlier commands.
		output.reset();
		for(String line : lines) {
			Server.command(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Writes config.yml with the given repair keys and has the console reload it. */
	private String configure(String... keys) throws IOException {
		// configure("speed: 1", "igniteothertnt: true") writes "repair:\n  speed: 1\n
		// igniteothertnt: true\n", each key indented under repair.
		Files.writeString(CONFIG, "repair:\n  " + String.join("\n  ", keys) + "\n");
		return run("tntrepair reloadconfig");
	}

	/** MATERIAL:DATA of each block, as testforblock prints it. */
	private String types(String... positions) {
		StringBuilder types = new StringBuilder();
		for(String position : positions) {
			String line = run("testforblock " + position).trim();
			// testforblock prints "x y z TYPE:DATA", so "2 0 0 STONE:2" yields STONE:2.
			types.append(' ').append(line.substring(line.lastIndexOf(' ') + 1));
		}
		// The trim drops the space placed before the first word.
		return types.toString().trim();
	}

	@Test
	void enableAndReloadWriteTheDefaultsWhenAKeyIsMissing() throws IOException {
		// The enable message was printed during start, before any run reset the buffer, so the
		// buffer is read as it is.
		assertTrue(output.toString(StandardCharsets.UTF_8).contains("Enabled TNTRepair 1.5"));
		assertEquals(DEFAULTS, Files.readString(CONFIG));
		// sendconsolemessage is left out; the rewrite expected next also puts speed back to 3 and
		// ignite back to true, so the whole default set replaces the file, not just the absent
		// key.
		configure("speed: 7", "igniteothertnt: false");
		String rewritten = Files.readString(CONFIG);
		assertTrue(rewritten.contains("speed: 3\n") && rewritten.contains("sendconsolemessage: false")
				&& rewritten.contains("igniteothertnt: true"));
	}

	@Test
	void explodedBlocksGoAndComeBackOneEverySpeedTicksWhileContainersStand() {
		// Radius 1 around 1 0 0 covers x 0 to 2, walked x first, so the listener gets 0 0 0, 1 0 0
		// and 2 0 0 in that order; the chest is expected to be left standing.
		run("setblock 0 0 0 STONE", "setblock 1 0 0 CHEST", "setblock 2 0 0 STONE 2", "explode 1 0 0 1");
		assertEquals("AIR:0 CHEST:0 AIR:0", types("0 0 0", "1 0 0", "2 0 0"));
		// At the default speed 3, each three ticks restore one block: first the plain stone, then
		// the stone with data 2.
		run("wait 3");
		assertEquals("STONE:0 CHEST:0 AIR:0", types("0 0 0", "1 0 0", "2 0 0"));
		run("wait 3");
		assertEquals("STONE:0 CHEST:0 STONE:2", types("0 0 0", "1 0 0", "2 0 0"));
	}

	@Test
	void otherTntIsPrimedWhenIgniteIsOnAndPutBackWhenOff() throws IOException {
		// Radius 0 takes only the TNT block; with ignite on it is expected to be spawned as primed
		// TNT, which the world only prints, so the block stays AIR.
		assertTrue(run("setblock 0 0 0 TNT", "explode 0 0 0 0", "wait 3").contains("spawned TNTPrimed at 0 0 0"));
		assertEquals("AIR:0", types("0 0 0"));
		configure("speed: 3", "sendconsolemessage: false", "igniteothertnt: false");
		// With ignite off the explosion prints nothing, and three ticks later the TNT is back.
		assertEquals("", run("setblock 0 0 0 TNT", "explode 0 0 0 0"));
		assertEquals("AIR:0", types("0 0 0"));
		run("wait 3");
		assertEquals("TNT:0", types("0 0 0"));
	}

	@Test
	void restoredBlocksGetDirtUnderGravityAndGrassUnderTorchesForHundredTicks() {
		// The sand and the torch lose the blocks they stand on; at 4 5 0 the rose is exploded
		// before the dirt beneath it, so both are pending at once.
		run("setblock 0 5 0 SAND", "setblock 2 4 0 STONE", "setblock 2 5 0 TORCH", "explode 0 5 0 0", "explode 2 5 0 0",
				"setblock 4 4 0 DIRT", "setblock 4 5 0 RED_ROSE", "explode 4 5 0 0", "explode 4 4 0 0", "wait 3");
		// After three ticks the AIR under the sand has become DIRT and the STONE under the torch
		// has become GRASS.
		assertEquals("DIRT:0 SAND:0 GRASS:0 TORCH:0", types("0 4 0", "0 5 0", "2 4 0", "2 5 0"));
		run("wait 100");
		// A hundred ticks on, the STONE under the torch is back while the DIRT under the sand
		// stays, and the rose and its dirt are restored as they were.
		assertEquals("DIRT:0 STONE:0 TORCH:0 DIRT:0 RED_ROSE:0", types("0 4 0", "2 4 0", "2 5 0", "4 4 0", "4 5 0"));
	}

	@Test
	void commandShowsTheVersionAndOpsSeeTheSubcommands() {
		String console = run("tntrepair");
		assertTrue(console.startsWith("§8[§aTNTRepair§8] §7Version §e1.5"));
		assertTrue(console.contains("/tntrepair editconfig") && console.contains("/tntrepair repairinstant"));
		// A non-op player gets only the version line, which assertEquals pins down exactly, while
		// the console, an op, also got the subcommand lines.
		assertEquals("[alex] §8[§aTNTRepair§8] §7Version §e1.5 §7by §eExampleAuthor\n", run("as alex tntrepair"));
	}

	@Test
	void reloadConfigTakesTheFileForOpsOnly() throws IOException {
		// Speed 1 and console messages turned on are both needed for the exact output checked
		// below.
		assertTrue(configure("speed: 1", "sendconsolemessage: true", "igniteothertnt: true").contains("Reloaded config!"));
		assertTrue(run("as alex tntrepair reloadconfig").contains("[alex] §8[§aTNTRepair§8] §cNo permissions!"));
		run("setblock 0 0 0 STONE", "explode 0 0 0 0");
		// At speed 1 a single tick restores the one stone and prints both console lines.
		assertEquals("§aRepairing block at 0, 0, 0 (STONE:0)\n§aRepairing finished\n", run("wait 1"));
	}

	@Test
	void showConfigListsEveryRepairKey() {
		// The lines follow the key order of the file written on enable.
		assertEquals("§8[§aTNTRepair§8] §aConfig values:\n"
				+ "§8[§aTNTRepair§8] §7repair.speed§7: §e3\n"
				+ "§8[§aTNTRepair§8] §7repair.sendconsolemessage§7: §efalse\n"
				+ "§8[§aTNTRepair§8] §7repair.igniteothertnt§7: §etrue\n", run("tntrepair showconfig"));
	}

	@Test
	void editConfigGuiSavesEachClickAndReopensWithTheNewValues() throws IOException {
		run("op steve");
		// Slot 10 shows the speed; slots 1 and 19 above and below it raise and lower it by one, as
		// the bounds test also expects.
		assertTrue(run("as steve tntrepair editconfig").contains("| 10 §7speed: §e3.0 |"));
		// From 3.0: plus one at slot 1 and minus one twice at slot 19 gives 2.0; slot 22 below 13
		// flips igniteothertnt and slot 25 below 16 flips sendconsolemessage.
		String clicks = run("click steve 1", "click steve 19", "click steve 19", "click steve 22", "click steve 25");
		assertTrue(clicks.contains("[steve] hears CLICK"));
		// The GUI is printed again each time it opens, so the text from the last opens line holds
		// the values after all five clicks.
		String reopened = clicks.substring(clicks.lastIndexOf("[steve] opens"));
		assertTrue(reopened.contains("| 10 §7speed: §e2.0 |") && reopened.contains("| 13 §7igniteothertnt: §efalse |")
				&& reopened.contains("| 16 §7sendconsolemessage: §etrue |"));
		// The file is saved by the clicks, with the speed now written as a double.
		assertEquals("repair:\n  speed: 2.0\n  sendconsolemessage: true\n  igniteothertnt: false\n", Files.readString(CONFIG));
		run("close steve");
		// Closing fires InventoryCloseEvent, which is expected to remove the player's entry from
		// GUIConfig.list.
		assertTrue(GUIConfig.list.isEmpty());
	}

	@Test
	void editConfigGuiKeepsTheSpeedWithinZeroAndHundred() throws IOException {
		// Speed 0 is set before the GUI opens, and lowering it must leave 0.0.
		configure("speed: 0", "sendconsolemessage: false", "igniteothertnt: true");
		run("op steve", "as steve tntrepair editconfig", "click steve 19");
		assertTrue(Files.readString(CONFIG).contains("speed: 0.0"));
		// The file is reloaded while the GUI stays open; the click at slot 1 must then give 100.0,
		// not 1.0, so it acts on the reloaded value and stops at 100.
		configure("speed: 100", "sendconsolemessage: false", "igniteothertnt: true");
		run("click steve 1");
		assertTrue(Files.readString(CONFIG).contains("speed: 100.0"));
	}

	@Test
	void editConfigIsRefusedToNonOpsAndTheConsole() {
		// A non-op is refused for lacking permission, and the console, though an op, is refused
		// for not being a player.
		assertEquals("[alex] §8[§aTNTRepair§8] §cNo permissions!\n", run("as alex tntrepair editconfig"));
		assertEquals("§8[§aTNTRepair§8] §cYou're no player!\n", run("tntrepair editconfig"));
	}

	@Test
	void repairInstantPutsEveryPendingBlockBackAtOnce() {
		// Radius 1 around 0 0 0 takes both stones.
		run("setblock 0 0 0 STONE", "setblock 1 0 0 STONE", "explode 0 0 0 1");
		assertTrue(run("tntrepair repairinstant").contains("Repaired!"));
		// No wait was sent, so both stones came back at once.
		assertEquals("STONE:0 STONE:0", types("0 0 0", "1 0 0"));
	}

	@Test
	void stopPutsPendingBlocksBackAndClosesTheGui() {
		run("setblock 0 0 0 STONE", "explode 0 0 0 0", "op steve", "as steve tntrepair editconfig");
		// stop runs onDisable while the listeners are still registered, so closing the open GUI
		// still reaches the plugin, and the pending stone is restored.
		assertTrue(run("stop").contains("[steve] closes §2TNTRepair §aConfig"));
		assertEquals("STONE:0", types("0 0 0"));
		assertTrue(GUIConfig.list.isEmpty());
	}
}
