/*
 * Builds the help and about texts for the calendar command. For a player holding calendar.help or
 * calendar.about the text goes through chatColor.stringtodata and is sent in chat; without the
 * permission the player gets the permission error instead. A null player stands for the console:
 * the text goes through chatColor.stringtodelete and is logged after the plugin-name prefix.
 */
package VdW.Maxim.Calendar;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class help {
	public final Logger logger = Logger.getLogger("Minecraft");

	/**
	 * Static, so every new help instance replaces the plugin that all instances read.
	 */
	public static plugin plugin;

	public help(plugin plugin_n) {
		plugin = plugin_n;
	}

	static String error_permissions = "&cYou do not have permission!";
	static String error_console = "This function is only available ingame!";

	static String _help_str = "&6----[ Calendar ]----"
			+ "\n&a/calendar give <ID>&f - Gives you a calendar ID"
			+ "\n&a/calendar refresh (<ID>)&f - Force a refresh on (all) calendars"
			+ "";

	/**
	 * The about text is split so the version from the plugin description can be placed between the
	 * two halves.
	 */
	static String _about_str = "&6----------[ Calendar About ]----------"
			+ "\n&6Name: Calendar - Put a calendar on the wall" + "\n&6Version: ";
	static String _about_str2 = "\n&6Author: Jan Jansen (jjansen)"
			+ "\n&6Site: plugins.example/calendar"
			+ "\n&6------------------------------------";

	public void _help(Player player) {

		final PluginDescriptionFile pdfFile = plugin.getDescription();
		final String PR = "[" + pdfFile.getName() + "] ";

		String Permission = "calendar.help";

		String HelpTxt = chatColor.stringtodata(_help_str);
		String HelpTxt_console = chatColor.stringtodelete(_help_str);
		if (player == null) {
			logger.info(PR + "Console peformed 'Help'" + "\n" + HelpTxt_console);
		} else {
			if (player.hasPermission(Permission)) {
				player.sendMessage(HelpTxt);
			} else {
				player.sendMessage(chatColor.stringtodata(error_permissions));
			}
		}

	}

	public void _about(Player player) {

		final PluginDescriptionFile pdfFile = plugin.getDescription();
		final String PR = "[" + pdfFile.getName() + "] ";

		String Permission = "calendar.about";

		String AboutTxt = chatColor.stringtodata(_about_str + pdfFile.getVersion()
				+ _about_str2);
		String AboutTxt_console = chatColor.stringtodelete(_about_str
				+ pdfFile.getVersion() + _about_str2);
		if (player == null) {
			logger.info(PR + "Console peformed 'About'" + "\n" + AboutTxt_console);
		} else {
			if (player.hasPermission(Permission)) {
				player.sendMessage(AboutTxt);
			} else {
				player.sendMessage(chatColor.stringtodata(error_permissions));
			}
		}

	}
}
