// Stand-in for the Bukkit API: only the material that CustomInventory uses, with its item id.
package org.bukkit;

public enum Material {

	PAPER(339);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
