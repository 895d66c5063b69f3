// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.command;

import java.util.List;

public interface TabExecutor extends CommandExecutor {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
