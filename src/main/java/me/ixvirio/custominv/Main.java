/*
 * Runs a Bukkit plugin that lets staff define custom chest-style inventories in inventory.yml and
 * open them for players. The `/custominv` command handler reads and writes that file through
 * getInventoryConfig and saveInventoryConfig. Each inventory is stored under its name with a size,
 * an optional title and per-slot keys for type, amount, name, description and command. Slot edits
 * act on a slot picked earlier, kept per player or in one shared field for non-player senders. The
 * help and usage texts are built once in generateInfo and reused by the message helpers.
 */
package me.ixvirio.custominv;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point that holds the command handler, the inventory config and the per-sender
 * editing state.
 */
public class Main extends JavaPlugin {
	/**
	 * Loaded lazily by getInventoryConfig; stays null until the first command or lookup touches
	 * it.
	 */
	private FileConfiguration inventoryConfig;
	private File inventoryConfigFile;
	/**
	 * Whole help text, appended to once by generateInfo, so calling generateInfo again would
	 * duplicate the help.
	 */
	private String info = "";
	/**
	 * Maps each command to its colored "usage: description" line; the part before the first ':'
	 * serves as the usage line in sendArgsError.
	 */
	private HashMap<Commands, String> commandsInfoColor;
	/**
	 * Player to the name of the inventory they opened with the edit command; public, so any class
	 * holding this plugin instance can read it.
	 */
	public HashMap<Player, String> inventoryEditing;
	/**
	 * Player to the name of the inventory they opened with the open command.
	 */
	public HashMap<Player, String> inventoryOpened;
	/**
	 * Player to the slot they last selected; the slot subcommands read it through getSelectedSlot.
	 */
	private HashMap<Player, Slot> selectedSlot;
	/**
	 * Groups of subcommands, such as the slot group, each mapping to its help lines;
	 * sendCommandListInfo prints one group.
	 */
	private HashMap<CommandList, HashMap<Commands, String>> commandlistInfo;
	/**
	 * One selection shared by every non-player sender, so console and other senders overwrite each
	 * other's choice.
	 */
	private Slot consoleSelectedSlot=null;

	/**
	 * The help maps must exist before any command runs, so generateInfo runs here; reloadConfig
	 * loads the plugin's main config, not inventory.yml, which is loaded lazily on first use.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new EventListener(this), this);
		this.generateInfo();
		reloadConfig();
		inventoryEditing = new HashMap<Player, String>();
		inventoryOpened = new HashMap<Player, String>();
		selectedSlot = new HashMap<Player, Slot>();
	}

	/**
	 * Dispatches on args[0]; each branch checks permission first, then argument count, then config
	 * state, and answers with a message. Most paths return true so Bukkit does not print its own
	 * usage text; the create usage error and unknown subcommands return false.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (label.equalsIgnoreCase("custominv")) {
			// A bare /custominv prints the full help text built by generateInfo.
			if (args.length <= 0) {
				if (!this.checkPermissions(sender, "custominv.help")) {
					this.sendPermError(sender);
					return true;
				}
				this.printInfo(sender);
				return true;
			} else {
				// Creates an inventory entry with only a size; a non-numeric size makes
				// Integer.parseInt throw NumberFormatException, which this method does not catch.
				if (args[0].equalsIgnoreCase("create")) {
					if (!this.checkPermissions(sender, "custominv.create")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandInfo(sender, Commands.create);
						return true;
					} else if (args.length == 3) {
						// contains on the bare name checks for the whole section, so any existing
						// key under that name blocks creation.
						if (this.getInventoryConfig().contains(args[1])) {
							this.sendError(sender, "The inventory with name " + args[1] + " alredy exists. Plesase pick a different name or delete the inventory.");
							return true;
						}
						int size = Integer.parseInt(args[2]);
						// Accepts multiples of 9 up to 54, the row-based sizes
						// Bukkit.createInventory takes for chest inventories; 27 passes, 30 and 63
						// are rejected.
						if ((size > 54) || (size % 9 != 0)) {
							this.sendError(sender, "Incorrect inventory size; the size must be a multiple of 9 and must NOT be bigger than 54");
							return true;
						}
						// Setting the size key creates the named section in the YAML and saves it
						// to disk right away.
						this.getInventoryConfig().set(args[1] + ".size", size);
						this.saveInventoryConfig();
						this.sendSuccuessMessage(sender, "Successfully created inventory: " + args[1]);
						return true;
					}
					this.sendArgsError(sender, Commands.create);
					// Returning false makes Bukkit also send the usage text declared for the
					// command.
					return false;
				}
				// Changes the size of an existing inventory with the same size rules as create;
				// slot entries beyond the new size stay in the config.
				if (args[0].equalsIgnoreCase("setsize")) {
					if (!this.checkPermissions(sender, "custominv.edit")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandInfo(sender, Commands.setsize);
						return true;
					} else if (args.length == 3) {
						if (!this.getInventoryConfig().contains(args[1])) {
							this.sendNoInventoryError(sender, args[1]);
							return true;
						}
						int size = Integer.parseInt(args[2]);
						if ((size > 54) || (size % 9 != 0)) {
							this.sendError(sender, "Incorrect inventory size; the size must be a multiple of 9 and must NOT be bigger than 54");
							return true;
						}
						this.getInventoryConfig().set(args[1] + ".size", size);
						this.saveInventoryConfig();
						this.sendSuccuessMessage(sender, "Changed size of inventory " + args[1] + " to: " + size);
						return true;
					}
					this.sendArgsError(sender, Commands.setsize);
					return true;
				}
				// Opens an editor view in which every slot shows either its configured item or a
				// paper placeholder.
				if (args[0].equalsIgnoreCase("edit")) {
					if (!this.checkPermissions(sender, "custominv.edit")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandInfo(sender, Commands.edit);
						return true;
					}
					if (args.length > 2) {
						this.sendArgsError(sender, Commands.edit);
						return true;
					}
					String invName = args[1];
					// Checks for the size key rather than the section, since the view cannot be
					// built without a size.
					if (!this.getInventoryConfig().contains(invName + ".size")) {
						this.sendNoInventoryError(sender, invName);
						return true;
					}
					// Only players can hold an open inventory, so console and other senders stop
					// here.
					if (!(sender instanceof Player)) {
						this.sendMessage(sender, "You can not edit the inventory in console");
						return true;
					}
					// Sizes are re-checked because inventory.yml can be edited by hand.
					int size = this.getInventoryConfig().getInt(invName + ".size");
					if (((size % 9 != 0) | (size > 54))) {
						this.sendError(sender, "Invalid size of the inventory " + invName + ": " + size + "; The size must be a multiple of 9 and must NOT be bigger than 54.");
						return true;
					}
					Player player = (Player) sender;
					String title = "Inventory";
					if (this.getInventoryConfig().contains(invName + ".title")) {
						title = this.getInventoryConfig().getString(invName + ".title");
					}
					// The inventory has no holder; the editing map, not the inventory, links it
					// back to the config name.
					Inventory inv = Bukkit.createInventory(null, size, title);
					// Slot indexes are 0-based in the config, while messages and placeholders show
					// them 1-based.
					for (int i = 0; i < inv.getSize(); i++) {
						if (this.getInventoryConfig().contains(invName + "." + i + ".type")) {
							String configext = invName + "." + i;
							// The type is stored as "id:data"; "35:14" gives id 35 and data 14.
							// The settype command always writes both parts, but a hand-written
							// value without ':' makes type[1] throw.
							String[] type = this.getInventoryConfig().getString(configext + ".type").split(":");
							int id = Integer.parseInt(type[0]);
							int state = Integer.parseInt(type[1]);
							int amount = 1;
							if (this.getInventoryConfig().contains(configext + ".amount")) {
								amount = this.getInventoryConfig().getInt(configext + ".amount");
							}
							// Uses the numeric-id ItemStack constructor with the data value cast
							// to a byte.
							ItemStack item = new ItemStack(id, amount, (byte) state);
							ItemMeta meta = item.getItemMeta();
							if (this.getInventoryConfig().contains(configext + ".name")) {
								meta.setDisplayName(this.getInventoryConfig().getString(configext + ".name"));
							}
							List<String> desc = new ArrayList<String>();
							if (this.getInventoryConfig().contains(configext + ".description")) {
								desc.add(this.getInventoryConfig().getString(configext + ".description"));
							}
							// In the editor the slot's command is shown as an extra lore line
							// after the description, prefixed with "/".
							if (this.getInventoryConfig().contains(configext + ".command")) {
								desc.add(ChatColor.DARK_GRAY + "  :" + ChatColor.LIGHT_PURPLE + "/" + this.getInventoryConfig().getString(configext + ".command"));
							}
							meta.setLore(desc);
							item.setItemMeta(meta);
							inv.setItem(i, item);
						} else {
							ItemStack item = new ItemStack(Material.PAPER);
							ItemMeta meta = item.getItemMeta();
							meta.setDisplayName("Slot #" + (i + 1));
							List<String> description = new ArrayList<String>();
							description.add("Click on the item to select it");
							meta.setLore(description);
							item.setItemMeta(meta);
							inv.setItem(i, item);
						}
					}
					// Recorded before opening so the editor can be matched to this inventory name
					// when the player clicks in it.
					this.inventoryEditing.put(player, invName);
					player.openInventory(inv);
					return true;
				}
				// Lists the top-level keys of inventory.yml, each of which is an inventory name.
				if (args[0].equalsIgnoreCase("list")) {
					if (!this.checkPermissions(sender, "custominv.list")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length > 1) {
						this.sendArgsError(sender, Commands.list);
						return true;
					}
					int invnumber = this.getInventoryConfig().getKeys(false).size();
					this.sendMessage(sender, "Inventory list[" + invnumber + "]:");
					for (String inv : this.getInventoryConfig().getKeys(false)) {
						this.print(sender, "  " + inv);
					}
					return true;
				}
				// Deletes an inventory by setting its whole section to null, which drops every
				// slot with it.
				if (args[0].equalsIgnoreCase("delete")) {
					if (!this.checkPermissions(sender, "custominv.delete")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandInfo(sender, Commands.delete);
						return true;
					}
					if (args.length == 2) {
						if (this.getInventoryConfig().contains(args[1])) {
							this.getInventoryConfig().set(args[1], null);
							this.saveInventoryConfig();
							this.sendSuccuessMessage(sender, "Deleted inventory " + args[1]);
						} else {
							this.sendNoInventoryError(sender, args[1]);
						}
						return true;
					}
					this.sendArgsError(sender, Commands.delete);
					return true;
				}
				// Stores a title built from all words after the name.
				if (args[0].equalsIgnoreCase("settitle")) {
					if (!this.checkPermissions(sender, "custominv.edit")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandInfo(sender, Commands.settitle);
						return true;
					}
					if (args.length >= 3) {
						if (this.getInventoryConfig().contains(args[1])) {
							String title = "";
							// Joins args[2..] with a space after each word, so "settitle shop My
							// Shop" stores "My Shop " with a trailing space; '&' color codes are
							// not translated here.
							for (int i = 0; i < (args.length - 2); i++) {
								title = title + args[i + 2] + " ";
							}
							this.getInventoryConfig().set(args[1] + ".title", title);
							this.saveInventoryConfig();
							this.sendSuccuessMessage(sender, "Set title of inventory " + args[1] + " to " + title);
						} else {
							this.sendNoInventoryError(sender, args[1]);
						}
						return true;
					}
					this.sendArgsError(sender, Commands.settitle);
					return true;
				}
				// Slot subcommands act on the slot chosen with "slot select" or, for players,
				// through the editor; an unmatched subcommand falls through to the unknown-command
				// message at the end.
				if (args[0].equalsIgnoreCase("slot")) {
					if (!this.checkPermissions(sender, "custominv.edit")) {
						this.sendPermError(sender);
						return true;
					}
					if (args.length <= 1) {
						this.sendCommandListInfo(sender, CommandList.slot);
						return true;
					}
					// With no value given, each set subcommand prints its help line, while the
					// remove subcommands act at once on the selected slot.
					if (args.length == 2) {
						if (args[1].equalsIgnoreCase("settype")) {
							this.sendCommandInfo(sender, Commands.slotSetType);
							return true;
						}
						if (args[1].equalsIgnoreCase("setname")) {
							this.sendCommandInfo(sender, Commands.slotSetName);
							return true;
						}
						if (args[1].equalsIgnoreCase("setcommand")) {
							this.sendCommandInfo(sender, Commands.slotSetCommand);
							return true;
						}
						if (args[1].equalsIgnoreCase("setamount")) {
							this.sendCommandInfo(sender, Commands.slotSetAmount);
							return true;
						}
						if (args[1].equalsIgnoreCase("setdescription")) {
							this.sendCommandInfo(sender, Commands.slotSetDescription);
							return true;
						}
						if (args[1].equalsIgnoreCase("remove")) {
							if (args.length == 2) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								// The slot section is checked before removal so an empty slot
								// reports an error instead of a false success.
								if (!this.getInventoryConfig().contains(selected.getInventory() + "." + selected.getSlot())) {
									this.sendError(sender, "The selected slot is already empty.");
									return true;
								}
								// Nulling the slot section removes its type, amount, name,
								// description and command together.
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot(), null);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Removed item in slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory());
								return true;
							}
							this.sendArgsError(sender, Commands.slotRemove);
							return true;
						}
						if (args[1].equalsIgnoreCase("removedescription")) {
							if (args.length == 2) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								if (!this.getInventoryConfig().contains(selected.getInventory() + "." + selected.getSlot() + ".description")) {
									this.sendError(sender, "The selected slot does not have a description.");
									return true;
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".description", null);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Removed description in slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory());
								return true;
							}
							this.sendArgsError(sender, Commands.slotRemoveDescription);
							return true;
						}
						if (args[1].equalsIgnoreCase("removename")) {
							if (args.length == 2) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								if (!this.getInventoryConfig().contains(selected.getInventory() + "." + selected.getSlot() + ".name")) {
									this.sendError(sender, "The selected slot does not have a name.");
									return true;
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".name", null);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Removed name in slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory());
								return true;
							}
							this.sendArgsError(sender, Commands.slotRemoveName);
							return true;
						}
						if (args[1].equalsIgnoreCase("removecommand")) {
							if (args.length == 2) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								if (!this.getInventoryConfig().contains(selected.getInventory() + "." + selected.getSlot() + ".command")) {
									this.sendError(sender, "The selected slot does not have a command.");
									return true;
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".command", null);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Removed command in slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory());
								return true;
							}
							this.sendArgsError(sender, Commands.slotRemoveCommand);
							return true;
						}
						if (args[1].equalsIgnoreCase("select")) {
							this.sendCommandInfo(sender, Commands.slotSelect);
							return true;
						}
					}
					// Value-taking subcommands check the exact count where one token is expected,
					// such as type and amount, and accept any count for free text, such as name,
					// description and command.
					if (args.length >= 3) {
						if (args[1].equalsIgnoreCase("settype")) {
							if (args.length == 3) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								// "35:14" stores "35:14"; a bare "35" stores "35:0", so the saved
								// value always has both parts.
								String[] material = args[2].split(":");
								int matID = Integer.parseInt(material[0]);
								int matType = 0;
								if (material.length > 1) {
									matType = Integer.parseInt(material[1]);
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".type", matID + ":" + matType);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Set ID of slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory() + " to " + matID + ":" + matType);
								return true;
							}
							this.sendArgsError(sender, Commands.slotSetType);
							return true;
						}
						if (args[1].equalsIgnoreCase("setname")) {
							if (args.length >= 3) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								// Prefixes a reset code so the item's default italic styling is
								// cleared, then translates '&' codes; "&aHello" becomes a green
								// "Hello " with a trailing space.
								String name = ChatColor.RESET + "";
								for (int i = 2; i < args.length; i++) {
									name = name + args[i] + " ";
								}
								name = ChatColor.translateAlternateColorCodes('&', name);
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".name", name);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Set name of slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory() + " to " + name);
								return true;
							}
							this.sendArgsError(sender, Commands.slotSetName);
							return true;
						}
						if (args[1].equalsIgnoreCase("setcommand")) {
							if (args.length >= 3) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								String cmd = "";
								for (int i = 2; i < args.length; i++) {
									cmd = cmd + args[i] + " ";
								}
								// Strips one leading slash: "/spawn now" is stored as "spawn now
								// ". The success message adds the slash back for display.
								if (cmd.charAt(0) == '/') {
									cmd = cmd.substring(1, cmd.length());
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".command", cmd);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Set command of slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory() + " to /" + cmd);
								return true;
							}
							this.sendArgsError(sender, Commands.slotSetCommand);
							return true;
						}
						if (args[1].equalsIgnoreCase("setamount")) {
							if (args.length == 3) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								int amount = Integer.parseInt(args[2]);
								// Amounts must be between 1 and 64 inclusive.
								if ((amount > 64) || (amount < 1)) {
									this.sendError(sender, "Invalid amount, the amount must be bigger than 0, and it must NOT be bigger than 64.");
									return true;
								}
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".amount", amount);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Set amount of slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory() + " to " + amount);
								return true;
							}
							this.sendArgsError(sender, Commands.slotSetAmount);
							return true;
						}
						if (args[1].equalsIgnoreCase("setdescription")) {
							if (args.length >= 3) {
								Slot selected = this.getSelectedSlot(sender);
								if (selected == null) {
									this.sendNoSelectedError(sender);
									return true;
								}
								String description = ChatColor.RESET + "";
								for (int i = 2; i < args.length; i++) {
									description = description + args[i] + " ";
								}
								description = ChatColor.translateAlternateColorCodes('&', description);
								this.getInventoryConfig().set(selected.getInventory() + "." + selected.getSlot() + ".description", description);
								this.saveInventoryConfig();
								this.sendSuccuessMessage(sender, "Set description of slot " + (selected.getSlot() + 1) + " in inventory " + selected.getInventory() + " to " + description);
								return true;
							}
							this.sendArgsError(sender, Commands.slotSetDescription);
							return true;
						}
						// Selects a slot by inventory name and a 1-based slot number, so
						// non-players can also pick slots without opening the editor.
						if (args[1].equalsIgnoreCase("select")) {
							if (args.length == 4) {
								if (!this.getInventoryConfig().contains(args[2] + ".size")) {
									this.sendNoInventoryError(sender, args[2]);
									return true;
								}
								String inventory = args[2];
								int size = this.getInventoryConfig().getInt(inventory + ".size");
								int slot = Integer.parseInt(args[3]);
								// Valid input is 1 to size; with size 27, "select shop 27" passes
								// and is stored as index 26, while 0 and 28 are rejected.
								if ((slot > size) || (slot < 1)) {
									this.sendError(sender, "The slot that you wish to select is out of the bounds of the inventory.");
									return true;
								}
								// Players get their own entry, while every other sender writes the
								// single shared console selection.
								if(sender instanceof Player) {
									this.setSelectedSlotInInventory(slot - 1, inventory, (Player) sender);
								}else {
									this.setConsoleSelectedSlot(slot - 1, inventory, sender);
								}
								return true;
							}
							this.sendArgsError(sender, Commands.slotSelect);
							return true;
						}
					}
				}else if(args[0].equalsIgnoreCase("open")) {
					//custominv open [invName] 
						if(args.length <=1){
							this.sendCommandInfo(sender, Commands.open);
							return true;
						}else if (args.length == 2){
							String inventory = args[1];
							if(!(sender instanceof Player)){
								this.sendError(sender, "You can not open an inventory in console.");
								return true;
							}
							if(!this.getInventoryConfig().contains(inventory + ".size")){
								this.sendNoInventoryError(sender, inventory);
								return true;
							}
							Player p = (Player) sender;
							// Uses hasPermission directly rather than checkPermissions, so ops
							// pass only if their permissions grant these nodes.
							if((!p.hasPermission("custominv.open." + inventory))&&(!p.hasPermission("custominv.open.*"))){
								this.sendPermError(p);
								return true;
							}
							int size = this.getInventoryConfig().getInt(inventory + ".size");
							String title = "Inventory";
							if(this.getInventoryConfig().contains(inventory + ".title")){
								title = this.getInventoryConfig().getString(inventory + ".title");
							}
							Inventory inv = Bukkit.createInventory(null, size, title);
							// Builds the same items as the editor, but unconfigured slots stay
							// empty and no command lore line is added.
							for(int i=0; i<size;i++){
								if (this.getInventoryConfig().contains(inventory + "." + i + ".type")) {
									String configext = inventory + "." + i;
									String[] type = this.getInventoryConfig().getString(configext + ".type").split(":");
									int id = Integer.parseInt(type[0]);
									int state = Integer.parseInt(type[1]);
									int amount = 1;
									if (this.getInventoryConfig().contains(configext + ".amount")) {
										amount = this.getInventoryConfig().getInt(configext + ".amount");
									}
									ItemStack item = new ItemStack(id, amount, (byte) state);
									ItemMeta meta = item.getItemMeta();
									if (this.getInventoryConfig().contains(configext + ".name")) {
										meta.setDisplayName(this.getInventoryConfig().getString(configext + ".name"));
									}
									List<String> desc = new ArrayList<String>();
									if (this.getInventoryConfig().contains(configext + ".description")) {
										desc.add(this.getInventoryConfig().getString(configext + ".description"));
									}									
									meta.setLore(desc);
									item.setItemMeta(meta);
									inv.setItem(i, item);
									
								}
								
							}
							// Recorded so the opened inventory can later be matched back to its
							// config name.
							this.inventoryOpened.put(p, inventory);
							p.openInventory(inv);
							return true;
						}
						this.sendArgsError(sender, Commands.open);
						return true;
				}

				// Reached by any unrecognised first argument and by slot subcommands that match no
				// branch above.
				this.sendMessage(sender, "Unknown command, type /custominv for help");
				return false;
			}
		} else {
			// Labels other than custominv are left to other handlers.
			return false;
		}
	}

	void sendNoInventoryError(CommandSender sender, String inventory) {
		this.sendError(sender, "The inventory " + inventory + " does not exist.");
	}

	void sendNoSelectedError(CommandSender sender) {
		this.sendError(sender, "You did not select a slot.");
	}

	/**
	 * Prints a group's help lines between two banner lines, in HashMap iteration order rather than
	 * insertion order.
	 */
	void sendCommandListInfo(CommandSender sender, CommandList list) {
		HashMap<Commands, String> map = this.commandlistInfo.get(list);
		Iterator it = map.entrySet().iterator();
		this.print(sender, ChatColor.DARK_PURPLE + "#### " + "/custominv " + list.toString() + " ####");
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			this.print(sender, (String) entry.getValue());
		}
		this.print(sender, ChatColor.DARK_PURPLE + "#########################");
	}

	/**
	 * Returns the selection for this sender, or null when none was made.
	 */
	Slot getSelectedSlot(CommandSender sender) {
		if(sender instanceof Player){
			Player p = (Player) sender;
			if (this.selectedSlot.containsKey(p)) {
				return this.selectedSlot.get(p);
			} else {
				return null;
			}
		}else{
			// Every non-player sender shares this one field, which stays null until one of them
			// runs "slot select".
			return consoleSelectedSlot;
		}
	}

	void sendPermError(CommandSender sender) {
		this.sendError(sender, "You do not have permission to do that.");
	}

	/**
	 * Shows only the usage part of the help line: "/custominv list: Lists all inventories" is
	 * stored with color codes as "§d/custominv list§7: Lists…", and splitting at ':' keeps
	 * "§d/custominv list§7".
	 */
	void sendArgsError(CommandSender sender, Commands command) {
		this.sendError(sender, "Incorrect use of command, correct use: \n" + this.commandsInfoColor.get(command).split(":")[0]);
	}

	/**
	 * Prints the whole colored help line for one command; a command with no entry would print
	 * null.
	 */
	void sendCommandInfo(CommandSender sender, Commands command) {
		this.sendMessage(sender, commandsInfoColor.get(command));
	}

	void sendSuccuessMessage(CommandSender sender, String message) {
		this.sendMessage(sender, ChatColor.GREEN + message);
	}

	void sendError(CommandSender sender, String message) {
		this.sendMessage(sender, ChatColor.RED + message);
	}

	/**
	 * Every plugin message goes through here to get the purple "[CustomInventory]" prefix and gray
	 * body.
	 */
	void sendMessage(CommandSender sender, String message) {
		this.print(sender, ChatColor.DARK_PURPLE + "[CustomInventory] " + ChatColor.GRAY + message);
	}

	/**
	 * Sends chat text to players; any other sender, console or not, has its text written to
	 * standard output.
	 */
	void print(CommandSender sender, String message) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			player.sendMessage(message);
		}else{
			this.printToConsole(message);
		}
	}
	
	void printToConsole(String message){
		System.out.println(message);
	}

	void printInfo(Player p) {
		p.sendMessage(this.info);
	}

	/**
	 * Uses print so the help reaches the console as well as players.
	 */
	void printInfo(CommandSender s) {
		this.print(s, this.info);
	}

	/**
	 * Fixes the file to inventory.yml in the plugin's data folder on first use; loadConfiguration
	 * yields an empty configuration when the file is missing.
	 */
	void reloadInventoryConfig() {
		if (this.inventoryConfigFile == null) {
			this.inventoryConfigFile = new File(this.getDataFolder(), "inventory.yml");
		}
		this.inventoryConfig = YamlConfiguration.loadConfiguration(this.inventoryConfigFile);
	}

	/**
	 * Selects a slot in the inventory the player currently has in the editing map; if the player
	 * has no entry, the stored inventory name is null.
	 */
	void setSelectedSlot(int slot, Player p) {
		this.selectedSlot.put(p, new Slot(slot, this.inventoryEditing.get(p)));
		this.sendSuccuessMessage(p, "Selected slot " + (slot + 1) + " in inventory: " + this.inventoryEditing.get(p));
		this.print(p, ChatColor.GREEN + " - For editing help type: " + this.commandsInfoColor.get(Commands.slot).split(":")[0]);
	}
	
	/**
	 * Same as setSelectedSlot but with an explicit inventory name, used by "slot select" for
	 * players.
	 */
	void setSelectedSlotInInventory(int slot, String inventory,Player p) {
		this.selectedSlot.put(p, new Slot(slot, inventory));
		this.sendSuccuessMessage(p, "Selected slot " + (slot + 1) + " in inventory: " + inventory);
		this.print(p, ChatColor.GREEN + " - For editing help type: " + this.commandsInfoColor.get(Commands.slot).split(":")[0]);
	}
	
	/**
	 * Writes the shared non-player selection and sends no editing hint, unlike the player
	 * versions.
	 */
	void setConsoleSelectedSlot(int slot,String inventory,CommandSender sender){
		this.consoleSelectedSlot = new Slot(slot,inventory);
		this.sendSuccuessMessage(sender,"Selected slot " + (slot + 1) + " in inventory " + inventory);
	}

	/**
	 * Lazy loader: the first call reads inventory.yml, and later calls return the same in-memory
	 * object, so edits accumulate until saveInventoryConfig writes them.
	 */
	public FileConfiguration getInventoryConfig() {
		if (this.inventoryConfig == null) {
			this.reloadInventoryConfig();
		}
		return this.inventoryConfig;
	}

	/**
	 * Writes the in-memory config back to inventory.yml; an IOException is logged at SEVERE and
	 * not rethrown, so callers still report success.
	 */
	public void saveInventoryConfig() {
		// Does nothing if the config was never loaded, which also means nothing was changed.
		if ((this.inventoryConfig == null) || (this.inventoryConfigFile == null)) {
			return;
		}
		try {
			this.getInventoryConfig().save(this.inventoryConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + this.inventoryConfigFile, ex);
		}
	}

	/**
	 * Colors a help line by inserting a color code before each '[', '/' and ':' character:
	 * brackets turn aqua, slashes light purple and colons gray, and each color lasts until the
	 * next marker.
	 */
	String parseCommand(String old) {
		String command = "";
		for (int i = 0; i < old.length(); i++) {
			if (old.charAt(i) == '[') {
				command = command + ChatColor.AQUA;
			} else if (old.charAt(i) == '/') {
				command = command + ChatColor.LIGHT_PURPLE;
			} else if (old.charAt(i) == ':') {
				command = command + ChatColor.GRAY;
			}
			command = command + old.charAt(i);
		}
		return command;
	}

	/**
	 * Console always passes, ops always pass, other players need the node, and any other sender
	 * type, such as a command block, is refused.
	 */
	boolean checkPermissions(CommandSender sender, String permission) {
		if (sender instanceof ConsoleCommandSender) {
			return true;
		}
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (p.isOp()) {
				return true;
			}
			return p.hasPermission(permission);
		} else {
			return false;
		}
	}

	/**
	 * Builds the colored help lines for the top-level commands, then the slot group, then copies
	 * the slot group into commandsInfoColor so sendCommandInfo and sendArgsError find slot
	 * commands too.
	 */
	void generateInfo() {
		this.commandsInfoColor = new HashMap<Commands, String>();
		this.commandsInfoColor.put(Commands.create, this.parseCommand("/custominv create [name] [size]: Used to create an inventory, the size is the number of slots you wish to have"));
		this.commandsInfoColor.put(Commands.setsize, this.parseCommand("/custominv setsize [name] [size]: Used to create an inventory, the name is used so you can reffer to it later"));
		this.commandsInfoColor.put(Commands.edit, this.parseCommand("/custominv edit [name]: Used to edit the inventory contents"));
		this.commandsInfoColor.put(Commands.list, this.parseCommand("/custominv list: Lists all inventories"));
		this.commandsInfoColor.put(Commands.delete, this.parseCommand("/custominv delete [name]: Used to delete an inventory"));
		this.commandsInfoColor.put(Commands.settitle, this.parseCommand("/custominv settitle [name] [title]: Used to set the inventory title"));
		this.commandsInfoColor.put(Commands.slot, this.parseCommand("/custominv slot: Type this command for more information and help"));
		this.commandsInfoColor.put(Commands.open, this.parseCommand("/custominv open [inventory]: Opens the inventory you specified"));
		// Slot help is kept as its own group so "/custominv slot" can list only the slot
		// subcommands.
		this.commandlistInfo = new HashMap<CommandList, HashMap<Commands, String>>();
		HashMap<Commands, String> slot = new HashMap<Commands, String>();
		slot.put(Commands.slotSetType, this.parseCommand("/custominv slot settype [material id]: Used to set type of the item in the slot you selected"));
		slot.put(Commands.slotSetAmount, this.parseCommand("/custominv slot setamount [amount]: Used to set amount of the item in the slot you selected"));
		slot.put(Commands.slotSetName, this.parseCommand("/custominv slot setname [name]: Used to set name of the item in the slot you selected"));
		slot.put(Commands.slotSetDescription, this.parseCommand("/custominv slot setdescription [description]: Used to set description of the item in the slot you selected"));
		slot.put(Commands.slotSetCommand, this.parseCommand("/custominv slot setcommand [command]: Sets the command that is executed when the item is clicked"));
		slot.put(Commands.slotRemove, this.parseCommand("/custominv slot remove: Removes the item in the slot"));
		slot.put(Commands.slotRemoveName, this.parseCommand("/custominv slot removename: Removes the item name in the slot"));
		slot.put(Commands.slotRemoveCommand, this.parseCommand("/custominv slot removecommand: Removes the item command in the slot"));
		slot.put(Commands.slotRemoveDescription, this.parseCommand("/custominv slot removedescription: Removes the item description in the slot"));
		slot.put(Commands.slotSelect, this.parseCommand("/custominv slot select [inventory] [slot]: Selects a slot in the inventory"));
		this.commandlistInfo.put(CommandList.slot, slot);

		// Copies every group's entries into the flat map; a key present in both would take the
		// group's text.
		Iterator it = this.commandlistInfo.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Iterator it2 = ((HashMap) entry.getValue()).entrySet().iterator();
			while (it2.hasNext()) {
				Map.Entry entry2 = (Map.Entry) it2.next();
				this.commandsInfoColor.put((Commands) entry2.getKey(), (String) entry2.getValue());
			}
		}

		// The help text lists every line in commandsInfoColor, top-level and slot commands alike,
		// in HashMap iteration order, framed by bold purple header and footer lines.
		this.info += "" + ChatColor.BOLD + ChatColor.DARK_PURPLE + "-- CustomInventory Help --\n";
		Iterator it3 = this.commandsInfoColor.entrySet().iterator();
		while (it3.hasNext()) {
			Map.Entry entry = (Map.Entry) it3.next();
			this.parseCommand((String) entry.getValue());
			this.info += entry.getValue() + "\n";
		}
		this.info += ChatColor.BOLD + "" + ChatColor.DARK_PURPLE + "------------------------";
	}
}
