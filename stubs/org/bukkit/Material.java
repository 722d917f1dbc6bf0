package org.bukkit;

// Stand-in for Bukkit's Material: only the item the plug-in gives.
public enum Material {
	MAP
}
