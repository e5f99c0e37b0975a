// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, SKELETON, WITCH, SHEEP, SPIDER, ZOMBIE, ZOMBIE_VILLAGER, PIG, CREEPER, BAT, CHICKEN, SQUID, COW, WOLF,
	ENDERMAN, SLIME
}
