// Stand-in for the Bukkit API: a chest inventory with a title; its text is what the console shows of a player's view.
package org.bukkit.inventory;

public class Inventory {

	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	public int getSize() {
		return this.items.length;
	}

	public void setItem(int index, ItemStack item) {
		this.items[index] = item;
	}

	@Override
	public String toString() {
		String text = "\"" + this.title + "\", " + this.items.length + " slots";
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null) {
				text += "\n  slot " + i + ": " + this.items[i];
			}
		}
		return text;
	}
}
