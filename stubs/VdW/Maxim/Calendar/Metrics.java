package VdW.Maxim.Calendar;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the MCStats Metrics class that plug-ins carry in their own package. Its stats server
 * can't be reached from here, so it sends nothing.
 */
public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
