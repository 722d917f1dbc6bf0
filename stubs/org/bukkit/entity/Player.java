package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

// Stand-in for Bukkit's Player: the stand-in server's one player, whose chat prints as "[Player] text".
public class Player implements CommandSender {
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean op;

	public void setOp(boolean value) {
		op = value;
	}

	// plugin.yml gives no permission to everyone, so only an operator holds one
	public boolean hasPermission(String name) {
		return op;
	}

	public void sendMessage(String message) {
		System.out.println("[Player] " + message.replace("\n", "\n[Player] "));
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
