package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's PluginDescriptionFile: what a plug-in's plugin.yml says.
public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		values = new Yaml().load(stream);
	}

	/**
	 * A missing key gives the text "null", where Bukkit throws InvalidDescriptionException.
	 */
	public String getName() {
		return String.valueOf(values.get("name"));
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	public String getMain() {
		return String.valueOf(values.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return (Map<String, Object>) values.get("commands");
	}
}
