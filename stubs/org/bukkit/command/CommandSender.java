/*
 * Stand-in for the Bukkit API's CommandSender interface: whoever runs a command.
 * Not part of the plug-in jar.
 */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
