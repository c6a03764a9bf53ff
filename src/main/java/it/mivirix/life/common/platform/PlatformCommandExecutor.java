package it.mivirix.life.common.platform;

import it.mivirix.life.common.utils.FormPlayer;

/**
 * Abstraction over the server platform for running commands.
 */
public interface PlatformCommandExecutor {
    /**
     * Runs a command line, without the leading '/', as the server console.
     */
    void executeAsConsole(String command);

    /**
     * Runs a command line, without the leading '/', as the given player, as if that player had
     * typed it.
     */
    void executeAsPlayer(FormPlayer player, String command);
}
