/*
 * Declares an enumeration whose only constant is slot.
 */
package me.ixvirio.custominv;

public enum CommandList {
	slot
}
