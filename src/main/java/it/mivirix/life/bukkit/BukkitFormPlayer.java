/*
 * Wraps a Bukkit Player so common code can read its name, world name and block coordinates; each
 * getter asks the live player, so the values follow it as it moves.
 */
package it.mivirix.life.bukkit;

import it.mivirix.life.common.utils.FormPlayer;

import org.bukkit.entity.Player;

/**
 * A Bukkit player as the common code sees it.
 */
public class BukkitFormPlayer implements FormPlayer {
    private final Player player;

    public BukkitFormPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getWorldName() {
        return player.getWorld().getName();
    }

    @Override
    public int getBlockX() {
        // Block coordinates round down to whole blocks, so a player at x -4.3 gives -5, not -4.
        return player.getLocation().getBlockX();
    }

    @Override
    public int getBlockY() {
        return player.getLocation().getBlockY();
    }

    @Override
    public int getBlockZ() {
        return player.getLocation().getBlockZ();
    }
}
