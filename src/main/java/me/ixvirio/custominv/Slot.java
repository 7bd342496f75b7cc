/*
 * Immutable pairing of a slot index with the name of its inventory.
 */
package me.ixvirio.custominv;

public class Slot {

	private int slot;
	private String invName;
	
	public Slot(int slot, String inventoryName) {
		this.slot = slot;
		this.invName = inventoryName;
	}
	
	public int getSlot() {
		return this.slot;
	}
	
	public String getInventory() {
		return this.invName;
	}
}
