/*
 * Stand-in for the Bukkit API's Server interface, with only the members that Bukkit's static calls hand on.
 * Not part of the plug-in jar.
 */
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(String name);
}
