/*
 * Stand-in for the Bukkit API's PluginManager interface: the enabled plug-ins, by name.
 * Not part of the plug-in jar.
 */
package org.bukkit.plugin;

public interface PluginManager {
    boolean isPluginEnabled(String name);

    Plugin getPlugin(String name);
}
