/*
 * Enumerates command names: inventory-level actions, then slot-level actions, then open.
 */
package me.ixvirio.custominv;

public enum Commands {
	
	create,
	setsize,
	edit,
	list,
	delete,
	settitle,
	
	slot,
	slotSetType,
	slotSetAmount,
	slotSetName,
	slotSetDescription,
	slotSetCommand,
	slotRemove,
	slotRemoveCommand,
	slotRemoveName,
	slotRemoveDescription,
	slotSelect,
	open
	
}
