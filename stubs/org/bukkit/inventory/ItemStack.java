package org.bukkit.inventory;

import org.bukkit.Material;

// Stand-in for Bukkit's ItemStack: a number of items of one type and durability.
public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public String toString() {
		return amount + " " + type + " (durability " + durability + ")";
	}
}
