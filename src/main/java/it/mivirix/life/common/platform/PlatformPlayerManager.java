package it.mivirix.life.common.platform;

import it.mivirix.life.common.utils.FormPlayer;

/**
 * Abstraction over the server platform for players, worlds and locations. Platform objects are
 * passed as Object so that the common code compiles without the platform's types.
 */
public interface PlatformPlayerManager {
    void sendMessage(FormPlayer player, String message);

    /**
     * Returns the platform's offline player for a name, whether or not that player is online.
     */
    Object getOfflinePlayer(String name);

    /**
     * Returns the online platform player with this name, or null when no such player is online.
     */
    Object getPlayer(String name);

    /**
     * fromFormPlayer and toFormPlayer convert between FormPlayer and the platform player; each
     * platform casts to its own types.
     */
    Object fromFormPlayer(FormPlayer player);

    FormPlayer toFormPlayer(Object platformPlayer);

    /**
     * The returned world is meant for getWorldName of the same manager.
     */
    Object getPlayerWorld(Object platformPlayer);

    String getWorldName(Object world);

    Object getPlayerLocation(Object platformPlayer);
}
