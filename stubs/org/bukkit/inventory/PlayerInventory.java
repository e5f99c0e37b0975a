// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory;

/** The 36 slots of a player's inventory; slot 0 is the one in hand. */
public class PlayerInventory {
	private static final int MAX_STACK = 64;
	private final ItemStack[] slots = new ItemStack[36];

	public ItemStack getItemInHand() {
		return slots[0];
	}

	public void setItemInHand(ItemStack item) {
		slots[0] = item;
	}

	/** The first empty slot, or -1 when all are full. */
	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Fills the stacks of the same item, then the empty slots; what has no room is lost. */
	public void addItem(ItemStack item) {
		int left = item.getAmount();
		for (boolean fillEmpty : new boolean[] { false, true }) {
			for (int i = 0; i < slots.length && left > 0; i++) {
				int has = slots[i] == null ? 0 : slots[i].getAmount();
				if (fillEmpty ? slots[i] == null : item.isSimilar(slots[i])) {
					int moved = Math.min(left, MAX_STACK - has);
					slots[i] = item.withAmount(has + moved);
					left -= moved;
				}
			}
		}
	}

	/** Takes away up to the item's amount of the same item; stacks are replaced, not changed. */
	public void removeItem(ItemStack item) {
		int left = item.getAmount();
		for (int i = 0; i < slots.length && left > 0; i++) {
			if (item.isSimilar(slots[i])) {
				int has = slots[i].getAmount();
				int taken = Math.min(left, has);
				slots[i] = has == taken ? null : slots[i].withAmount(has - taken);
				left -= taken;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (ItemStack slot : slots) {
			if (slot != null) {
				text.append(text.length() > 0 ? ", " : "").append(slot);
			}
		}
		return text.length() > 0 ? text.toString() : "empty";
	}
}
