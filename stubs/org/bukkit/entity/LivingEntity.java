// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.entity;

public class LivingEntity {
	private final EntityType type;
	/** The player who dealt the last blow, set by the host before a death. */
	public Player killer;

	public LivingEntity(EntityType type) {
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}

	public Player getKiller() {
		return killer;
	}
}
