/*
 * Runs command lines on a Bukkit server through dispatchCommand, with the console as sender or
 * with the Bukkit player held inside a BukkitFormPlayer.
 */
package it.mivirix.life.bukkit;

import it.mivirix.life.common.platform.PlatformCommandExecutor;
import it.mivirix.life.common.utils.FormPlayer;

import org.bukkit.Bukkit;

/**
 * Runs commands through the server's console sender or as a player.
 */
public class BukkitCommandExecutor implements PlatformCommandExecutor {
    @Override
    public void executeAsConsole(String command) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }

    @Override
    public void executeAsPlayer(FormPlayer player, String command) {
        // Only a BukkitFormPlayer can be passed here; any other FormPlayer fails the cast.
        Bukkit.dispatchCommand(((BukkitFormPlayer) player).getPlayer(), command);
    }
}
