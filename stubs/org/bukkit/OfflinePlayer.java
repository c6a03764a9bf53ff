/*
 * Stand-in for the Bukkit API's OfflinePlayer interface: a player known by name, online or not.
 * Not part of the plug-in jar.
 */
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
