package org.bukkit.map;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

// Stand-in for Bukkit's MapCanvas: the 128x128 pixels of a map.
public class MapCanvas {
	private final BufferedImage pixels = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
	private boolean drawn;

	// The image's pixels, transparent ones too, replace the canvas's
	public void drawImage(int x, int y, Image image) {
		Graphics2D g = pixels.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(image, x, y, null);
		g.dispose();
		drawn = true;
	}

	// The server's part: writes the canvas when it was drawn on since the last write
	void writeIfDrawn(File file) throws IOException {
		if (drawn) {
			drawn = false;
			file.getParentFile().mkdirs();
			ImageIO.write(pixels, "png", file);
		}
	}
}
