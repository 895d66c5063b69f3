// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.command;

/** A command that plugin.yml names. */
public class Command {
	private CommandExecutor executor;

	public CommandExecutor getExecutor() { return executor; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
