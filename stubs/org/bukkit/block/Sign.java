// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.block;

public class Sign {
	private final Block block;
	private final String[] lines;

	Sign(Block block) {
		this.block = block;
		this.lines = block.lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public boolean update() {
		block.setSign(block.getType(), lines);
		return true;
	}

	public String[] getLines() {
		return lines.clone();
	}
}
