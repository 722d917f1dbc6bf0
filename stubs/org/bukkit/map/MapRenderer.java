package org.bukkit.map;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's MapRenderer: draws a map's canvas.
public abstract class MapRenderer {
	public abstract void render(MapView map, MapCanvas canvas, Player player);
}
