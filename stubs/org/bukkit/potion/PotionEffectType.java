// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.potion;

public enum PotionEffectType {
	INVISIBILITY
}
