/*
 * Stand-in for the Bukkit API's World interface: a world known by its name.
 * Not part of the plug-in jar.
 */
package org.bukkit;

public interface World {
    String getName();
}
