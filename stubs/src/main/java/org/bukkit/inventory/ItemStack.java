// Stand-in for the Bukkit API: an item by its numeric id and data value, as before Minecraft 1.13.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final int type;
	private final int amount;
	private final short damage;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public ItemStack(Material type) {
		this(type.getId(), 1, (short) 0);
	}

	// A copy: changes count once they are handed back with setItemMeta.
	public ItemMeta getItemMeta() {
		return this.meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	@Override
	public String toString() {
		return "id " + this.type + ":" + this.damage + " x" + this.amount + this.meta;
	}
}
