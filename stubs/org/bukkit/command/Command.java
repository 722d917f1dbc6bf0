package org.bukkit.command;

// Stand-in for Bukkit's command of a plug-in, as plugin.yml declares it.
public class Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// The server's part: hands a typed command to its executor
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
