package it.mivirix.life.common.platform;

/**
 * Abstraction over the server platform for looking up other plug-ins by name.
 */
public interface PlatformPluginManager {
    /**
     * On Bukkit, a loaded but disabled plug-in gives false.
     */
    boolean isPluginEnabled(String name);

    /**
     * Returns the platform's own plug-in object, or null when no plug-in has that name.
     */
    Object getPlugin(String name);
}
