package org.bukkit.map;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's MapView: a map, its renderers and its canvas.
public class MapView {
	private final short id;
	private final List<MapRenderer> renderers = new CopyOnWriteArrayList<>();
	private final MapCanvas canvas = new MapCanvas();

	public MapView(short id) {
		this.id = id;
	}

	public List<MapRenderer> getRenderers() {
		return renderers;
	}

	public void addRenderer(MapRenderer renderer) {
		serverThread();
		renderers.add(renderer);
	}

	public boolean removeRenderer(MapRenderer renderer) {
		serverThread();
		return renderers.remove(renderer);
	}

	// The server draws the maps on its thread, so a change from another thread is refused where a real
	// server's list of renderers would break
	private static void serverThread() {
		if (!Thread.currentThread().getName().equals("Server thread")) {
			throw new IllegalStateException("A map is changed only on the server's thread");
		}
	}

	// The server's part: the renderers draw on the canvas, and a canvas drawn on is written out
	public void render(Player player) throws IOException {
		for (MapRenderer renderer : renderers) {
			renderer.render(this, canvas, player);
		}
		canvas.writeIfDrawn(new File("maps", "map_" + id + ".png"));
	}
}
