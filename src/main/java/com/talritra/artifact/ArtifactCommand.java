/*
 * Opens the artifact inventory the plug-in keeps under the sending player's UUID; any other sender
 * gets a true result and nothing else.
 */
package com.talritra.artifact;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ArtifactCommand implements CommandExecutor {
	
	/**
	 * Opens the player's artifact inventory; PlayerListener saves it when it is closed.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player){
			Player player = (Player)sender;
			
			// False here makes the server reply with the command's usage instead.
			if (!player.hasPermission("artifacts.player")) return false;
			
			player.openInventory(Main.plugin().getInventory(player.getUniqueId()));
		}
		return true;
	}
}
