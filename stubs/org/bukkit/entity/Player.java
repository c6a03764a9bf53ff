/*
 * Stand-in for the Bukkit API's Player interface: an online player.
 * Not part of the plug-in jar.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    World getWorld();

    Location getLocation();
}
