package VdW.Maxim.Calendar;

import java.awt.Image;

import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginDescriptionFile;

public class mapGenerator {
	
	//Contructor: 
	
	public static plugin plugin;
	
	/**
	 * The plugin field is static, so each new mapGenerator replaces the reference shared by every
	 * instance.
	 */
	public mapGenerator(plugin pluginClass) {
		plugin = pluginClass;
	}
	
	//Cal info:
	public static String[] cal_descriptionList;
	public static int[] cal_intervalList;
	
	//Load the maps:
	public void loadMaps() {
		try {
			PluginDescriptionFile pdfFile = plugin.getDescription();
			final String cmdFormat = "[" + pdfFile.getName() + "] ";
			Object[] callendars_list = (Configuration.callendars.getConfigurationSection("callendars")).getKeys(false).toArray();
			// Both arrays are sized to the calendar count; index i always matches the i-th key of
			// the "callendars" section.
			cal_descriptionList = new String[callendars_list.length];
			cal_intervalList = new int[callendars_list.length];
			for(int i = 0; i < callendars_list.length; i++) {
				imageDraw imgD = new imageDraw(plugin);
				imgD.loadConfig(i);
				// The final copy lets the anonymous task capture the current index; the loop
				// counter itself cannot be captured.
				final int type = i;
				cal_descriptionList[i] = imgD.cal_description;
				cal_intervalList[i] = imgD.cal_interval;
				plugin.logger.info(cmdFormat + "Calendar '" + callendars_list[i] + "' will render every " + cal_intervalList[type] + " sec.");
				// The interval is in seconds and the scheduler counts ticks at 20 per second (60
				// sec gives 1200 ticks); a 0 delay renders right away. The task runs on the server's
				// thread, which draws the maps, as it swaps their renderers.
				plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
						public void run() {
							renderMap(type);
					  }
				}, 0L, cal_intervalList[type] * 20);
			}
		} catch(Exception e) {
			//Failed...
			plugin.logger.severe("[" + plugin.getDescription().getName() + "] Unable to load the calendars!");
		}
	}
	
	//Re-render all maps:
	public void reloadMaps() {
		try {
			Object[] callendars_list = (Configuration.callendars.getConfigurationSection("callendars")).getKeys(false).toArray();
			for(int i = 0; i < callendars_list.length; i++) {
				renderMap(i);
			}
		} catch(Exception e) {
			//Failed...
		}
	}
	
	//Update map:
	public void reloadMap(int id) {
		try {
			renderMap(id);
		} catch(Exception e) {
			//Failed...
		}
	}
	
	//Render a map:
	@SuppressWarnings("deprecation")
	private void renderMap(int mapid) {
		try {
			imageDraw imgD = new imageDraw(plugin);
			Image tempimg = imgD.loadConfig(mapid);
			// Calendar i always draws onto the map whose id equals i.
			MapView map = plugin.getServer().getMap((short) mapid);
			try {
				// Only the first renderer is removed; if there is none, the exception is swallowed
				// and the new renderer is still added.
				map.removeRenderer(map.getRenderers().get(0));
			} catch (Exception e) {
				//Failed...
			}
			map.addRenderer(new mapRender(plugin, tempimg));
		} catch(Exception e) {
			//Failed...
			plugin.logger.warning("[" + plugin.getDescription().getName() + "] Unable to render map " + mapid + "!");
		}
	}
}
