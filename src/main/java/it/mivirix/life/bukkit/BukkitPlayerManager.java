/*
 * Adapts Bukkit players and worlds to the common player manager, handing Bukkit objects out as
 * Object and casting them back on the way in; fromFormPlayer unwraps what toFormPlayer wrapped,
 * giving back the same Player.
 */
package it.mivirix.life.bukkit;

import it.mivirix.life.common.platform.PlatformPlayerManager;
import it.mivirix.life.common.utils.FormPlayer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Players, worlds and locations on a Bukkit server. The platform objects are Bukkit's Player,
 * OfflinePlayer, World and Location.
 */
public class BukkitPlayerManager implements PlatformPlayerManager {
    @Override
    public void sendMessage(FormPlayer player, String message) {
        ((Player) fromFormPlayer(player)).sendMessage(message);
    }

    @Override
    public Object getOfflinePlayer(String name) {
        return Bukkit.getOfflinePlayer(name);
    }

    @Override
    public Object getPlayer(String name) {
        // Only a full name matches, so a prefix such as "Ste" gives null rather than Steve.
        return Bukkit.getPlayerExact(name);
    }

    @Override
    public Object fromFormPlayer(FormPlayer player) {
        return ((BukkitFormPlayer) player).getPlayer();
    }

    @Override
    public FormPlayer toFormPlayer(Object platformPlayer) {
        // Each call makes a new wrapper, so two results for one player are distinct objects.
        return new BukkitFormPlayer((Player) platformPlayer);
    }

    @Override
    public Object getPlayerWorld(Object platformPlayer) {
        return ((Player) platformPlayer).getWorld();
    }

    @Override
    public String getWorldName(Object world) {
        return ((World) world).getName();
    }

    @Override
    public Object getPlayerLocation(Object platformPlayer) {
        return ((Player) platformPlayer).getLocation();
    }
}
