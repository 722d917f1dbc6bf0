/*
 * Handles the calendar command for players and the console. With no arguments it shows the help
 * text; refresh reloads every map or, given a number, only that one; give adds one map item whose
 * damage value is the given ID; about shows the plugin details. A console sender leaves player
 * null, which the help methods send to the log instead of chat.
 */
package VdW.Maxim.Calendar;

import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Calendar Commands 
 */
public class CommandClass implements CommandExecutor {

	public final Logger logger = Logger.getLogger("Minecraft"); // Minecraft logger

	public CommandClass(plugin pluginClass) {
		plugin = pluginClass;
	}

	public static plugin plugin;

	public boolean onCommand(CommandSender sender, Command cmd,
			String cmdLabel, String[] args) {

		// General variables
		Player player = null;
		// Is the sender a player?
		if (sender instanceof Player) {
			player = (Player) sender;

		}

		String argument = null;

		if (cmdLabel.equalsIgnoreCase("calendar")) {
			if (args.length == 0) {
				help help = new help(plugin);
				help._help(player);
			} else {
				if (args[0].equalsIgnoreCase("refresh")) {
					if (args.length == 1) {
						mapGenerator mapgen = new mapGenerator(plugin);
						mapgen.reloadMaps();
					} else {
						try {
							mapGenerator mapgen = new mapGenerator(plugin);
							// A non-numeric ID throws here and falls back to the help text.
							mapgen.reloadMap(Integer.parseInt(args[1]));
						} catch (Exception ex) {
							help help = new help(plugin);
							help._help(player);
						}
					}
				} else if (args[0].equalsIgnoreCase("give")) {
					if (player == null) {
						logger.info(help.error_console);
					} else {
						// A missing or non-numeric ID falls back to the help text, as refresh does.
						try {
							player.getInventory().addItem(new ItemStack(Material.MAP, 1, (short) Integer.parseInt(args[1])));
						} catch (Exception ex) {
							help help = new help(plugin);
							help._help(player);
						}
					}
				} else if (args[0].equalsIgnoreCase("about")) {
					help help = new help(plugin);
					help._about(player);
				}
			}

		}

		// Returning true even for unknown subcommands keeps Bukkit from printing the command's
		// usage line.
		return true;
	}

}
