/*
 * Stand-in for the Bukkit API's Plugin interface: what a server enables and hands commands to.
 * Not part of the plug-in jar.
 */
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
    void onEnable();

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
