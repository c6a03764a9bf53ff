package it.mivirix.life.common.utils;

/**
 * The player an action runs for, as the common code sees it.
 */
public interface FormPlayer {
    String getName();

    /**
     * The name of the world the player is in, or null when it is not known.
     */
    String getWorldName();

    /**
     * These are whole block coordinates, as filled into %x%, %y% and %z%.
     */
    int getBlockX();

    int getBlockY();

    int getBlockZ();
}
