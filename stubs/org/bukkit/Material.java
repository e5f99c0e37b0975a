// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR, WALL_SIGN, STONE, DIRT, COBBLESTONE, LOG, WOOD, COAL, IRON_INGOT, DIAMOND, WHEAT, BREAD
}
