/*
 * Asks Bukkit's plugin manager, by name, whether another plug-in is enabled, or hands back its
 * Plugin object, or null when no plug-in has that name.
 */
package it.mivirix.life.bukkit;

import it.mivirix.life.common.platform.PlatformPluginManager;

import org.bukkit.Bukkit;

/**
 * Looks other plug-ins up in the server's plugin manager.
 */
public class BukkitPluginManager implements PlatformPluginManager {
    @Override
    public boolean isPluginEnabled(String name) {
        return Bukkit.getPluginManager().isPluginEnabled(name);
    }

    @Override
    public Object getPlugin(String name) {
        return Bukkit.getPluginManager().getPlugin(name);
    }
}
