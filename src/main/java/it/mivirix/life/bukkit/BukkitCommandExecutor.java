package it.mivirix.life.bukkit;

import it.mivirix.life.common.platform.PlatformCommandExecutor;

import org.bukkit.Bukkit;

/**
 * Runs commands through the server's console sender.
 */
public class BukkitCommandExecutor implements PlatformCommandExecutor {
    @Override
    public void executeAsConsole(String command) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
