// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** A block of a world; in this stand-in a block holds at most the four lines of a sign. */
public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	final String[] lines = { "", "", "", "" };

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** Places a wall sign with these lines, or AIR with none. */
	public void setSign(Material type, String[] lines) {
		this.type = type;
		for (int i = 0; i < 4; i++) {
			this.lines[i] = (type == Material.WALL_SIGN && i < lines.length) ? lines[i] : "";
		}
	}

	/** A copy of the sign's lines, written back by {@link Sign#update()}. */
	public Sign getState() {
		return new Sign(this);
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}
