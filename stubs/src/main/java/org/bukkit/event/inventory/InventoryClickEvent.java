// Stand-in for the Bukkit API: a player clicks a raw slot of the view that they have open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryClickEvent {

	private final Player whoClicked;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, int rawSlot) {
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
	}

	public Player getWhoClicked() {
		return this.whoClicked;
	}

	public int getRawSlot() {
		return this.rawSlot;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
