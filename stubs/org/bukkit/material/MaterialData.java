// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MaterialData {
	private final Material type;
	private final short data;

	public MaterialData(Material type, short data) {
		this.type = type;
		this.data = data;
	}

	public ItemStack toItemStack(int amount) {
		return new ItemStack(type, amount, data);
	}
}
