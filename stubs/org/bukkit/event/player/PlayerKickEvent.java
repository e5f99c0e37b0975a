// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player player) {
		super(player);
	}
}
