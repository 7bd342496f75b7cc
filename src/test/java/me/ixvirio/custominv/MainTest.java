package me.ixvirio.custominv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test loads the plug-in from the build's output on a fresh stand-in server and types the README's console lines.
class MainTest {

	/**
	 * The plug-in's reply when a non-op player runs a command; in the stub, hasPermission is true
	 * only for ops.
	 */
	private static final String DENIED = "You do not have permission to do that.";

	/**
	 * JUnit gives each test a new empty folder, so inventory.yml starts absent and no test sees
	 * another's inventories.
	 */
	@TempDir
	File folder;
	/**
	 * Kept so stop can restore the real stream; otherwise later tests would print into this test's
	 * buffer.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Main main;

	@BeforeEach
	void start() throws Exception {
		// The stub server, console and players all print to System.out, so this buffer catches
		// every reply; autoflush makes each println visible to run at once.
		System.setOut(new PrintStream(this.out, true, StandardCharsets.UTF_8));
		this.server = new Server(this.folder);
		// Needs a build that has compiled the main classes and plugin.yml into target/classes,
		// relative to the working directory; the cast gives access to Main's editing and opened
		// maps.
		this.main = (Main) this.server.loadPlugin(new File("target/classes"));
	}

	@AfterEach
	void stop() {
		System.setOut(this.stdout);
	}

	// What the console lines print.
	private String run(String... lines) {
		// Without the reset, the result would also hold output from earlier calls and from
		// loading.
		this.out.reset();
		for (String line : lines) {
			this.server.handle(line);
		}
		return this.out.toString(StandardCharsets.UTF_8);
	}

	// inventory.yml, read back from the file.
	private YamlConfiguration saved() {
		// Read from disk on each call, so the asserts check what was saved rather than in-memory
		// state; a missing file gives an empty configuration, so contains is false.
		return YamlConfiguration.loadConfiguration(new File(this.folder, "plugins/CustomInventory/inventory.yml"));
	}

	@Test
	void loadEnablesThePluginWithItsDataFolder() {
		assertEquals(new File(this.folder, "plugins/CustomInventory"), this.main.getDataFolder());
		// A fresh folder holds no inventories, so the count is zero.
		assertTrue(run("custominv list").contains("Inventory list[0]:"));
	}

	@Test
	void helpListsTheCommands() {
		String help = run("custominv");
		assertTrue(help.contains("-- CustomInventory Help --"));
		assertTrue(help.contains("/custominv open "));
	}

	@Test
	void createWritesTheSize() {
		assertTrue(run("custominv create shop 9").contains("Successfully created inventory: shop"));
		assertEquals(9, saved().getInt("shop.size"));
		// Create with no arguments prints its usage instead of creating anything.
		assertTrue(run("custominv create").contains("the size is the number of slots"));
	}

	@Test
	void setSizeChangesTheSize() {
		run("custominv create shop 9", "custominv setsize shop 54");
		assertEquals(54, saved().getInt("shop.size"));
	}

	@Test
	void setTitleJoinsTheWords() {
		run("custominv create shop 9", "custominv settitle shop My Shop");
		// Each word is followed by a space when joined, so "My Shop" is stored with a trailing
		// space.
		assertEquals("My Shop ", saved().getString("shop.title"));
	}

	@Test
	void listPrintsTheCountAndNames() {
		// The names come back in creation order, after the count in brackets.
		assertTrue(run("custominv create shop 9", "custominv create bank 18", "custominv list").endsWith("Inventory list[2]:\n  shop\n  bank\n"));
	}

	@Test
	void deleteRemovesTheInventory() {
		run("custominv create shop 9", "custominv delete shop");
		assertFalse(saved().contains("shop"));
	}

	@Test
	void editShowsTheSlotsAndAClickSelectsOne() {
		// The console makes the selection; slot 1 is index 0, which gets item id 264.
		run("custominv create shop 9", "custominv slot select shop 1", "custominv slot settype 264", "op Steve");
		String view = run("Steve: /custominv edit shop");
		assertTrue(view.contains("slot 0: id 264:0 x1, lore []"));
		// In the editor, empty slots show paper (id 339 in the stub) named with the one-based
		// number, here index 8 as "Slot #9".
		assertTrue(view.contains("slot 8: id 339:0 x1, name \"Slot #9\", lore [Click on the item to select it]"));
		// Raw slot 3 is reported as slot 4, and the editor closes after the click.
		assertTrue(run("Steve: click 3").contains("Selected slot 4 in inventory: shop"));
		assertNull(this.server.getPlayer("Steve").getOpenInventory());
		// The click became Steve's selection, index 3, so the amount lands under shop.3.
		run("Steve: /custominv slot setamount 5");
		assertEquals(5, saved().getInt("shop.3.amount"));
	}

	@Test
	void selectCountsSlotsFromOne() {
		// The console selects slot 9, which is index 8; a type with no data value is stored with
		// ":0".
		run("op Steve", "custominv create shop 9", "custominv slot select shop 9", "custominv slot settype 1");
		// Steve's own selection, index 0, is kept apart from the console's, so each type goes to a
		// different slot.
		run("Steve: /custominv slot select shop 1", "Steve: /custominv slot settype 2");
		assertEquals("1:0", saved().getString("shop.8.type"));
		assertEquals("2:0", saved().getString("shop.0.type"));
	}

	@Test
	void slotCommandsFillTheSelectedSlot() {
		run("custominv create shop 9", "custominv slot select shop 1", "custominv slot settype 35:14", "custominv slot setamount 64",
				"custominv slot setname &bWool", "custominv slot setdescription &7Soft", "custominv slot setcommand /custominv list");
		YamlConfiguration saved = saved();
		assertEquals("35:14", saved.getString("shop.0.type"));
		assertEquals(64, saved.getInt("shop.0.amount"));
		// "&b" becomes the § form, with a reset code in front and the trailing space from joining.
		assertEquals("§r§bWool ", saved.getString("shop.0.name"));
		assertEquals("§r§7Soft ", saved.getString("shop.0.description"));
		// A leading slash is dropped from the stored command.
		assertEquals("custominv list ", saved.getString("shop.0.command"));
	}

	@Test
	void slotRemoveCommandsEmptyTheSlotOnce() {
		run("custominv create shop 9", "custominv slot select shop 1", "custominv slot settype 1", "custominv slot setname A",
				"custominv slot setdescription B", "custominv slot setcommand C");
		run("custominv slot removename", "custominv slot removedescription", "custominv slot removecommand");
		// Each remove drops only its own key; the type stays.
		assertFalse(saved().contains("shop.0.name") || saved().contains("shop.0.description") || saved().contains("shop.0.command"));
		assertEquals("1:0", saved().getString("shop.0.type"));
		// Repeating the removes reports what is missing, and a slot remove deletes the whole
		// shop.0 section.
		String again = run("custominv slot removename", "custominv slot removedescription", "custominv slot removecommand", "custominv slot remove");
		assertTrue(again.contains("does not have a name.") && again.contains("does not have a description.") && again.contains("does not have a command."));
		assertFalse(saved().contains("shop.0"));
		assertTrue(run("custominv slot remove").contains("The selected slot is already empty."));
	}

	@Test
	void slotHelpAndCommandInfo() {
		String help = run("custominv slot");
		assertTrue(help.contains("#### /custominv slot ####"));
		assertTrue(help.contains("/custominv slot removecommand"));
		assertTrue(run("custominv slot settype").contains("Used to set type of the item"));
	}

	@Test
	void openShowsTheItemsAndAClickRunsTheCommand() {
		run("custominv create shop 9", "custominv settitle shop My Shop", "custominv slot select shop 1", "custominv slot settype 264",
				"custominv slot setname &bDiamond", "custominv slot setdescription Shiny", "custominv slot setcommand custominv list", "op Steve");
		// The open view lists only the filled slots, with the title, the size and the coloured
		// name and lore.
		assertTrue(run("Steve: /custominv open shop").endsWith("[Steve] view \"My Shop \", 9 slots\n  slot 0: id 264:0 x1, name \"§r§bDiamond \", lore [§rShiny ]\n"));
		// Clicking slot 0 runs the stored command with Steve as sender, so the list reply goes to
		// him.
		assertTrue(run("Steve: click 0").contains("[Steve] §5[CustomInventory] §7Inventory list[1]:"));
		assertNull(this.server.getPlayer("Steve").getOpenInventory());
	}

	@Test
	void closingTheViewEndsEditingAndOpening() {
		run("custominv create shop 9", "op Steve", "Steve: /custominv edit shop");
		Player steve = this.server.getPlayer("Steve");
		// While the editor is open, the player is mapped to the inventory's name; closing it fires
		// the close event that clears the entry.
		assertEquals("shop", this.main.inventoryEditing.get(steve));
		run("Steve: close", "Steve: /custominv open shop");
		assertFalse(this.main.inventoryEditing.containsKey(steve));
		assertEquals("shop", this.main.inventoryOpened.get(steve));
		run("Steve: close");
		assertFalse(this.main.inventoryOpened.containsKey(steve));
	}

	@Test
	void changesAreReadBackAfterARestart() throws Exception {
		run("custominv create shop 9", "custominv slot select shop 2", "custominv slot settype 264:0");
		// A second server on the same folder stands for a restart and reads inventory.yml anew;
		// this.main still points to the first instance.
		this.server = new Server(this.folder);
		this.server.loadPlugin(new File("target/classes"));
		assertTrue(run("custominv list").endsWith("Inventory list[1]:\n  shop\n"));
		// Slot 2 was index 1, and it survives the reload.
		assertTrue(run("op Steve", "Steve: /custominv open shop").contains("slot 1: id 264:0 x1"));
	}

	@Test
	void playersNeedOpOrThePermissionAndUnknownCommandsAreNamed() {
		// Steve is not an op, so he is refused, and nothing is written.
		assertTrue(run("Steve: /custominv create shop 9").contains(DENIED));
		assertFalse(saved().contains("shop"));
		assertTrue(run("custominv foo").contains("Unknown command, type /custominv for help"));
	}

	@Test
	void sizeMustBeAMultipleOfNineUpTo54() {
		// 10 is not a multiple of nine, 63 and 72 are above 54, and 8 is below nine; only c at 54
		// is accepted, and it keeps that size.
		String refused = run("custominv create a 10", "custominv create b 63", "custominv create c 54", "custominv setsize c 8", "custominv setsize c 72");
		assertTrue(refused.contains("Incorrect inventory size"));
		assertFalse(saved().contains("a") || saved().contains("b"));
		assertEquals(54, saved().getInt("c.size"));
	}

	@Test
	void takenNamesAndUnknownInventoriesAreRefused() {
		run("custominv create shop 9", "op Steve");
		// A taken name is refused, and the first size, 9, stays rather than 18.
		assertTrue(run("custominv create shop 18").contains("The inventory with name shop alredy exists."));
		assertEquals(9, saved().getInt("shop.size"));
		// The command is the assert's message, so a failure names the subcommand that slipped
		// through.
		for (String command : new String[] { "setsize nope 9", "settitle nope T", "delete nope", "edit nope", "slot select nope 1", "open nope" }) {
			assertTrue(run("Steve: /custominv " + command).contains("The inventory nope does not exist."), command);
		}
	}

	@Test
	void slotCommandsNeedASelectedSlot() {
		run("custominv create shop 9", "op Steve");
		// Before any select, every slot command is refused.
		for (String command : new String[] { "settype 1", "setamount 1", "setname A", "setdescription A", "setcommand A", "remove", "removename", "removedescription", "removecommand" }) {
			assertTrue(run("custominv slot " + command).contains("You did not select a slot."), command);
		}
		run("custominv slot select shop 1");
		// The console's selection does not carry over to Steve.
		assertTrue(run("Steve: /custominv slot settype 1").contains("You did not select a slot."));
	}

	@Test
	void slotAndAmountMustBeInBounds() {
		run("custominv create shop 9");
		// Slots count from 1 to 9 here, so 0 and 10 are refused and leave nothing selected.
		for (String slot : new String[] { "0", "10" }) {
			String refused = run("custominv slot select shop " + slot, "custominv slot settype 1");
			assertTrue(refused.contains("out of the bounds of the inventory") && refused.contains("You did not select a slot."), slot);
		}
		// An amount of 64 is accepted elsewhere, while 0 and 65 are refused and write nothing.
		run("custominv slot select shop 9", "custominv slot setamount 0", "custominv slot setamount 65");
		assertFalse(saved().contains("shop.8.amount"));
	}

	@Test
	void consoleCannotEditOrOpen() {
		run("custominv create shop 9");
		// Both commands need a player, so the console gets an error instead of a view.
		assertTrue(run("custominv edit shop").contains("You can not edit the inventory in console"));
		assertTrue(run("custominv open shop").contains("You can not open an inventory in console."));
	}

	@Test
	void openNeedsThePermission() {
		run("custominv create shop 9");
		// Without op the view is never opened.
		assertTrue(run("Steve: /custominv open shop").contains(DENIED));
		assertNull(this.server.getPlayer("Steve").getOpenInventory());
	}

	@Test
	void aClickOutsideTheViewsSlotsDoesNothing() {
		run("custominv create shop 9", "custominv slot select shop 1", "custominv slot setcommand custominv list", "op Steve", "Steve: /custominv edit shop");
		// The view has indexes 0 to 8, so raw slot 9 selects nothing.
		assertFalse(run("Steve: click 9").contains("Selected slot"));
		run("Steve: close", "Steve: /custominv open shop");
		// A negative raw slot runs no command, and the view stays open.
		assertFalse(run("Steve: click -999").contains("Inventory list"));
		assertNotNull(this.server.getPlayer("Steve").getOpenInventory());
	}
}
