// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
	private static final long DAY = 24000;
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();
	private long fullTime;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getFullTime() {
		return fullTime;
	}

	public void setFullTime(long time) {
		fullTime = time;
	}

	/** The time of day, from 0 to 23999. */
	public long getTime() {
		return Math.floorMod(fullTime, DAY);
	}

	/** Moves forward to the next moment that has this time of day. */
	public void setTime(long time) {
		fullTime += Math.floorMod(time - fullTime, DAY);
	}

	public List<Player> getPlayers() {
		return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
	}

	public void dropItem(Location location, ItemStack item) {
		Bukkit.getServer().print("[drop] " + item + " at " + location);
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
	}
}
