package it.mivirix.life.common.platform;

/**
 * Abstraction over the server platform for running commands.
 */
public interface PlatformCommandExecutor {
    /**
     * Runs a command line, without the leading '/', as the server console.
     */
    void executeAsConsole(String command);
}
