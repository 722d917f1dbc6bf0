package org.bukkit.inventory;

// Stand-in for Bukkit's PlayerInventory: what the player is given prints.
public class PlayerInventory {
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			System.out.println("[Player] received " + item);
		}
	}
}
