/*
 * Handles inventory clicks and closes for players tracked in Main's inventoryEditing and
 * inventoryOpened maps, reading the config keys <name>.size and <name>.<slot>.command. An editing
 * player's click inside the sized area is cancelled, passed to setSelectedSlot and closes the
 * inventory. An opened-inventory click there is cancelled, runs the slot's command if one is set,
 * then closes. Any close removes the player from both maps.
 */
package me.ixvirio.custominv;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class EventListener implements Listener {
	
	private Main main;
	
	public EventListener(Main main) {
		this.main = main;
	}
    
	@EventHandler
	public void onClickEvent(InventoryClickEvent e) {
		
		Player p = (Player) e.getWhoClicked();
		
		if (main.inventoryEditing.containsKey(p)) {
			if (main.getInventoryConfig().contains(main.inventoryEditing.get(p) + ".size")) {
				int slot = e.getRawSlot();
				// Raw slots count the top inventory from 0, so with size 27 only 0–26 match, and
				// clicks in the player's own inventory are ignored.
				if (slot >= 0 && slot < main.getInventoryConfig().getInt(main.inventoryEditing.get(p) + ".size")) {
					e.setCancelled(true);
					main.setSelectedSlot(slot, p);
					p.closeInventory();
				} else {return;}
			}
		} 
		
		if (main.inventoryOpened.containsKey(p)) {
			String inventory = main.inventoryOpened.get(p);
			if (main.getInventoryConfig().contains(inventory + ".size")) {
				
				int slot = e.getRawSlot();
				if (slot >= 0 && slot < main.getInventoryConfig().getInt(inventory + ".size")) {
					e.setCancelled(true);
				} else {return;}
				
				if (main.getInventoryConfig().contains(inventory + "." + slot + ".command")) {
			    	p.performCommand(main.getInventoryConfig().getString(inventory + "." + slot + ".command"));
			    }
				
				p.closeInventory();
			}
		}
	}
    
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (main.inventoryEditing.containsKey(p)) {
			main.inventoryEditing.remove(p);
		}
		if (main.inventoryOpened.containsKey(p)) {
			main.inventoryOpened.remove(p);
		}
	}
	
}
