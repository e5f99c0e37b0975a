// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory;

/** The hand that an interaction comes from. */
public enum EquipmentSlot {
	HAND, OFF_HAND
}
