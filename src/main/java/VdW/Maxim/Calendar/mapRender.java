/*
 * Paints a stored image onto a map the first time the server asks it to render, then leaves the
 * canvas as it is on later calls.
 */
package VdW.Maxim.Calendar;

import java.awt.Image;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class mapRender extends MapRenderer {

	//Contructor:
	public static plugin plugin;
	public mapRender(plugin pluginClass, Image img) {
		plugin = pluginClass;
		imgRender = img;
	}
	
	Image imgRender;
	/**
	 * Set after the one draw, so later render calls skip drawing.
	 */
	boolean rendered = false;
	
	//Render the map:
	@Override
	public void render(MapView map, MapCanvas canvas, Player player) {
		try {
			if(imgRender != null && !rendered) {
				canvas.drawImage(0, 0, imgRender);
				rendered = true;
			}
		} catch (Exception e) {
			//Failed...
		}
	}
}
