package VdW.Maxim.Calendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Configuration Utils
 */

public class Configuration {
	/**
	 * These fields are static, so every Configuration instance shares the same files and parsed
	 * configs. They must be set before firstRun or loadYamls run, because neither method assigns
	 * them.
	 */
	public static File configFile;
	public static FileConfiguration config;

	public static File callendarsFile;
	public static FileConfiguration callendars;

	public static plugin plugin; // Plugin Main

	public Configuration(plugin pluginClass) {
		plugin = pluginClass;
	}

	/**
	 * Runs the first time to generate the config files;
	 */
	public void firstRun() throws Exception {
		final PluginDescriptionFile pdfFile = plugin.getDescription();
		final String PR = "[" + pdfFile.getName() + "] ";

		try {
			// /*** CONFIG FILE ***/
			if (!configFile.exists()) {

				// Parent folders are created first so that the FileOutputStream in copy can open
				// the target file.
				configFile.getParentFile().mkdirs();
				plugin.logger.info(PR + "Copying config.yml file!");
				copy(plugin.getResource("config.yml"), configFile);

			}
			// Callendars file
			if (!callendarsFile.exists()) {

				callendarsFile.getParentFile().mkdirs();
				plugin.logger.info(PR + "Copying callendars.yml file!");
				// The calendars file is seeded from the bundled types.yml resource, not from a
				// resource of its own name.
				copy(plugin.getResource("types.yml"), callendarsFile);

			}
		} catch (Exception e) {
			// The config file needs to be generated or a custom config is
			// missing
			plugin.logger.severe(PR + "Unable to copy the config files!");
		}
	}

	/**
	 * COPY function
	 */
	void copy(InputStream in, File file) {
		// Both streams are closed when the copy ends or fails.
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, so copying stops at the first count that is not
			// positive.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load configs
	 */
	public void loadYamls() {
		// Load All configuration files (config, callendars);
		final PluginDescriptionFile pdfFile = plugin.getDescription();
		final String PR = "[" + pdfFile.getName() + "] ";
		// Both files load inside one try. If config fails, callendars is not loaded either, and
		// only one severe line is logged.
		try {
			// Looks for the config files
			config.load(configFile);
			callendars.load(callendarsFile);

		} catch (Exception e) {
			// Something went wrong!
			plugin.logger.severe(PR + "An error ocured while loading the config!");
		}

	}

	public void saveYamls() {
		try {
			config.save(configFile);
			callendars.save(callendarsFile);
		} catch (IOException e) {
			e.printStackTrace();
		} // Saves all the configuration files
	}
}
