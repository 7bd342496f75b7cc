// Stand-in for the Bukkit API: the base of a plug-in's main class, given its server and data folder when loaded.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	// The host's part: the stand-in server calls this once, before onEnable.
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.logger = Logger.getLogger(dataFolder.getName());
	}

	public Server getServer() {
		return this.server;
	}

	public File getDataFolder() {
		return this.dataFolder;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public void reloadConfig() {
		// Unlike Bukkit, no defaults from the jar's config.yml are added.
		this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
