// Stand-in for the Bukkit API: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta implements Cloneable {

	private String displayName;
	private List<String> lore = new ArrayList<String>();

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * A null lore throws here, unlike Bukkit, where null removes the lore.
	 */
	public void setLore(List<String> lore) {
		this.lore = new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta meta = (ItemMeta) super.clone();
			meta.lore = new ArrayList<String>(this.lore);
			return meta;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// Prints the name and lore in a form that the tests match; Bukkit's item meta prints
		// differently.
		return (this.displayName == null ? "" : ", name \"" + this.displayName + "\"") + ", lore " + this.lore;
	}
}
