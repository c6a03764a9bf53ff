/*
 * Stand-in for the Bukkit API's ConsoleCommandSender interface: the server console.
 * Not part of the plug-in jar.
 */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
