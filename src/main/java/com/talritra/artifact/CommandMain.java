/*
 * Handles the artifact command and its tab completion. onCommand lets a player with
 * artifacts.player see their stats, then requires artifacts.admin for the help, reload, create,
 * modifier, ability, clear and generate subcommands. Each subcommand checks its argument count and
 * passes the held item or the typed values to Main.plugin(). onTabComplete suggests subcommand
 * names for the first argument. For the second argument it suggests modifier or ability names from
 * Main's shared lists, which it also sorts in place.
 */
package com.talritra.artifact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class CommandMain implements CommandExecutor, TabExecutor{
	
	/**
	 * Senders that are not players fall through to return true with no output. A player without
	 * artifacts.admin gets false, which makes Bukkit print the command's usage text. Each branch
	 * lowercases args[0], so subcommand names match in any case.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player){
			Player player = (Player)sender;
			
			// Only the single argument stats is handled here. Any other input from such a player,
			// or stats from a player without artifacts.player, goes on to the admin check.
			if (player.hasPermission("artifacts.player")){
				if (args.length == 1){
					if (args[0].toLowerCase().equals("stats")){
						Main.plugin().SetStats(player, true);
						return true;
					}
				}
			}
			// Everything below needs artifacts.admin.
			if (!player.hasPermission("artifacts.admin")) return false;
			
			// With no arguments the help list is shown. A first argument that matches no branch
			// sends nothing but still returns true.
			if (args.length == 0){
				DisplayHelp(player);
			}
			if (args.length > 0){
				if (args[0].toLowerCase().equals("help")){
					DisplayHelp(player);
				}
				else if (args[0].toLowerCase().equals("reload")){
					Main.plugin().ReloadConfig(player);
				}
				else if (args[0].toLowerCase().equals("create")){
					// Everything after create becomes the display name, joined by single spaces:
					// /artifact create Old Sword gives "Old Sword".
					if (args.length >= 2){
						String display = "";
						for (int i=1; i<args.length; ++i){
							if (display == "") display += args[i];
							else display += " " + args[i];
						}
						Main.plugin().CreateArtifact(player, display);
						return true;
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact create <displayname>"));
					}
				}
				else if (args[0].toLowerCase().equals("removemodifier")){
					if (args.length == 2){
						// Modifier and ability commands act on the item in the player's hand. The
						// name goes to Main as typed, without being checked against
						// Main.artifactModifiers or Main.artifactAbilities here.
						Main.plugin().RemoveModifier(player.getItemInHand(), args[1], player);
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact removeModifier <modifier>"));
					}
				}
				else if (args[0].toLowerCase().equals("addmodifier")){
					if (args.length == 3){
						// A value that is not a number gets the syntax hint.
						try {
							// Float.parseFloat accepts forms such as 2.5 or -1, and the value goes
							// to AddModifier without a range check.
							Main.plugin().AddModifier(player.getItemInHand(), args[1], Float.parseFloat(args[2]), player);
						}
						catch (NumberFormatException e) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact addModifier <modifier> <value>"));
						}
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact addModifier <modifier> <value>"));
					}
				}
				else if (args[0].toLowerCase().equals("removeability")){
					if (args.length == 2){
						Main.plugin().RemoveAbility(player.getItemInHand(), args[1], player);
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact removeAbility <ability>"));
					}
				}
				else if (args[0].toLowerCase().equals("addability")){
					if (args.length == 2){
						Main.plugin().AddAbility(player.getItemInHand(), args[1], player);
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact addAbility <ability>"));
					}
				}
				else if (args[0].toLowerCase().equals("clear")){
					if (args.length == 1){
						// clear takes no further arguments, and only the player is passed to
						// clearModifiers.
						Main.plugin().clearModifiers(player);
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact clear"));
					}
				}
				else if (args[0].toLowerCase().equals("generate")){
					if (args.length == 1){
						// Each call puts one newly generated artifact into the sender's inventory.
						player.getInventory().addItem(Main.plugin().CreateRandomArtifact());
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYou recieved an artifact."));
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid Syntax. &3Try /artifact generate"));
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Sends the whole help list as one message; & codes become colours and each \n starts a new
	 * chat line.
	 */
	void DisplayHelp(Player p){
		p.sendMessage(ChatColor.translateAlternateColorCodes('&',
			"----------&3&lArtifact Command Tree&r----------\n" +
			"&b&oVersion 1.0\n" + 
			"&c>&a Use /art(s) as a shortcut to /artifact(s)\n" +
			"&c>&a /artifacts &3(Opens your artifact inventory)\n" +
			"&c>&a /artifact stats &3(displays your stats)\n" +
			"&c>&a /artifact help &3(displays help)\n" +
			"&c>&a /artifact reload &3(reloads configuration)\n" +
			"&c>&a /artifact create <lvl> <displayname> &3(Creates an artifact)\n" + 
			"&c>&a /artifact addModifier <modifier> <value> &3(add modifier to artifact)\n" + 
			"&c>&a /artifact removeModifier <modifier> &3(remove modifier from artifact)\n" + 
			"&c>&a /artifact addAbility &3(Adds ability to artifact)\n" +
			"&c>&a /artifact removeAbility <modifier> &3(Removes ability from artifact)\n" + 
			"&c>&a /artifact clear &3(clears all modifiers from artifact)\n" + 
			"&c>&a /artifact generate &3(Generates artifact with random stats)\n" 
					));
	}
	
	/**
	 * Subcommand names offered for the first argument. Matching lowercases both sides, so the
	 * mixed case here only affects how suggestions are shown.
	 */
	List<String> commandTree = Arrays.asList("help", "reload", "generate", "create", "addAbility", "removeAbility", "addModifier", "removeModifier", "clear");
	
	/**
	 * Returning null, both for players without artifacts.admin and for argument positions not
	 * handled here, leaves Bukkit to its default suggestions of online player names. Senders that
	 * are not players skip the permission check.
	 */
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		if (sender instanceof Player){
			Player player = (Player)sender;
			if (!player.hasPermission("artifacts.admin")) return null;
		}
		// Keeps names that start with the typed text, ignoring case: typing ad yields addAbility
		// and addModifier. An empty argument matches every name.
		if (args.length == 1){
			ArrayList<String> values = new ArrayList<String>();
			if (!args[0].equals(" ")){
				for (String s : commandTree){
					if (s.toLowerCase().startsWith(args[0].toLowerCase())){
						values.add(s);
					}
				}
			}
			else {
				for (String s : commandTree)
				{
					if (s.toLowerCase().startsWith(args[0].toLowerCase()))
					{
						values.add(s);
					}
				}
			}
			// The sort runs after values is filled, so the new order shows only in later
			// completions.
			Collections.sort(commandTree);
			return values;
		}
		else if (args.length == 2 && (args[0].toLowerCase().equals("addmodifier") || (args.length == 2 && args[0].toLowerCase().equals("removemodifier")))){
			ArrayList<String> values = new ArrayList<String>();
			if (!args[0].equals(" ")){
				for (String s : Main.artifactModifiers){
					if (s.toLowerCase().startsWith(args[1].toLowerCase())){
						values.add(s);
					}
				}
			}
			else {
				for (String s : Main.artifactModifiers)
				{
					if (s.toLowerCase().startsWith(args[1].toLowerCase()))
					{
						values.add(s);
					}
				}
			}
			// Sorts Main's shared modifier list in place, which also changes the order for any
			// other code that reads it.
			Collections.sort(Main.artifactModifiers);
			return values;
		}
		else if (args.length == 2 && (args[0].toLowerCase().equals("addability") || (args.length == 2 && args[0].toLowerCase().equals("removeability")))){
			ArrayList<String> values = new ArrayList<String>();
			if (!args[0].equals(" ")){
				for (String s : Main.artifactAbilities){
					if (s.toLowerCase().startsWith(args[1].toLowerCase())){
						values.add(s);
					}
				}
			}
			else {
				for (String s : Main.artifactAbilities)
				{
					if (s.toLowerCase().startsWith(args[1].toLowerCase()))
					{
						values.add(s);
					}
				}
			}
			Collections.sort(Main.artifactAbilities);
			return values;
		}
		else return null;
	}

}
