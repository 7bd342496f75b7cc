// Stand-in for the Bukkit API: a player on the stand-in server; what they are told and the views they open are printed.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {

	private final String name;
	private final Server server;
	private boolean op;
	private Inventory view;

	public Player(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + this.name + "] " + message);
	}

	public boolean isOp() {
		return this.op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// With no permissions plug-in, a permission that no plugin.yml declares is held by ops only.
	public boolean hasPermission(String permission) {
		return this.op;
	}

	public void openInventory(Inventory inventory) {
		this.view = inventory;
		System.out.println("[" + this.name + "] view " + inventory);
	}

	/**
	 * Gives null with no view open, unlike Bukkit, whose view is never null.
	 */
	public Inventory getOpenInventory() {
		return this.view;
	}

	public void closeInventory() {
		if (this.view != null) {
			this.view = null;
			System.out.println("[" + this.name + "] view closed");
			this.server.getPluginManager().callEvent(new InventoryCloseEvent(this));
		}
	}

	public boolean performCommand(String command) {
		return this.server.dispatchCommand(this, command);
	}
}
