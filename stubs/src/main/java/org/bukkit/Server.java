// Stand-in for a Bukkit server: loads one plug-in jar through its plugin.yml, then reads console lines until end of input:
//   a plain line          a console command, such as: custominv list
//   NAME: /command args   the command as player NAME, who joins on first use (not an op)
//   NAME: click N         NAME clicks raw slot N of the view that they have open
//   NAME: close           NAME closes that view
//   op NAME               makes NAME an op
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final Pattern PLAYER_LINE = Pattern.compile("(\\w{1,16}): (.*)");

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, Player> players = new HashMap<String, Player>();

	// The server's folder; each plug-in's data folder is plugins/<its name> in it.
	public Server(File folder) {
		this.folder = folder;
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public Player getPlayer(String name) {
		// An unknown name joins here, unlike Bukkit, where getPlayer gives null for a player who
		// is not online.
		if (!this.players.containsKey(name)) {
			this.players.put(name, new Player(name, this));
			System.out.println(name + " joined the game");
		}
		return this.players.get(name);
	}

	// Loads a plug-in jar (or classes folder): its plugin.yml names it, its main class and its commands.
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(this.folder, "plugins/" + name));
		for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
			this.commands.put(command.toLowerCase(), plugin);
		}
		System.out.println("Enabling " + name + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	// The label is the first word, as typed; the arguments are the words after it.
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		JavaPlugin plugin = this.commands.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		Command command = new Command(words[0].toLowerCase());
		try {
			return plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			System.err.println("Unhandled exception executing command '" + command.getName() + "'");
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
	}

	// One console line, in one of the forms at the top of this file.
	public void handle(String line) {
		Matcher matcher = PLAYER_LINE.matcher(line);
		if (line.startsWith("op ")) {
			this.getPlayer(line.substring(3).trim()).setOp(true);
			System.out.println("Made " + line.substring(3).trim() + " a server operator");
		} else if (matcher.matches()) {
			Player player = this.getPlayer(matcher.group(1));
			String action = matcher.group(2).trim();
			if (action.startsWith("/")) {
				player.performCommand(action.substring(1));
			} else if (action.startsWith("click ") && player.getOpenInventory() != null) {
				this.pluginManager.callEvent(new InventoryClickEvent(player, Integer.parseInt(action.substring(6).trim())));
			} else if (action.equals("close")) {
				player.closeInventory();
			} else {
				System.out.println(player.getName() + " has no open view, or that is not a player line: " + action);
			}
		} else if (!line.isBlank()) {
			this.dispatchCommand(this.console, line.startsWith("/") ? line.substring(1) : line);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.loadPlugin(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
		System.out.println("End of input: stopping the server");
	}
}
