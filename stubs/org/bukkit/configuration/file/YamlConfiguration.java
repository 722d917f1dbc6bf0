package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for Bukkit's YamlConfiguration, backed by SnakeYAML.
public class YamlConfiguration extends FileConfiguration {
	// Replaces what was loaded before; an empty file holds no keys
	public void load(File file) throws IOException {
		Map<?, ?> loaded = new Yaml().load(Files.readString(file.toPath()));
		values = loaded == null ? new LinkedHashMap<>() : loaded;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}
}
