// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();
}
