// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;
	private final Map<String, Integer> enchantments = new HashMap<>();

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public MaterialData getData() {
		return new MaterialData(type, durability);
	}

	/** Enchantment names and levels; none unless given. */
	public Map<String, Integer> getEnchantments() {
		return enchantments;
	}

	public boolean hasItemMeta() {
		return !enchantments.isEmpty();
	}

	/** The same material, durability and enchantments, whatever the amount. */
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability
				&& enchantments.equals(other.enchantments);
	}

	/** A copy with another amount. */
	ItemStack withAmount(int amount) {
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.enchantments.putAll(enchantments);
		return copy;
	}

	@Override
	public String toString() {
		return amount + " " + type + ":" + durability + (enchantments.isEmpty() ? "" : " " + enchantments.keySet());
	}
}
