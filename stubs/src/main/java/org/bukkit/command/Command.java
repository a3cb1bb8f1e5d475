// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit.command;

public class Command {
	private final String usage;
	private CommandExecutor executor;

	public Command(final String usage) {
		this.usage = usage;
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor;
	}

	// Runs the executor; when it returns false the sender gets the command's usage.
	public boolean execute(final CommandSender sender, final String label, final String[] args) {
		final boolean success = executor.onCommand(sender, this, label, args);
		if (!success) {
			sender.sendMessage(usage);
		}
		return success;
	}
}
