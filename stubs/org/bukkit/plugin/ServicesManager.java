/*
 * Stand-in for the Bukkit API's ServicesManager interface: the services that plug-ins provide.
 * Not part of the plug-in jar.
 */
package org.bukkit.plugin;

public interface ServicesManager {
    /**
     * Returns the registration of a service, or null when no provider is registered for it.
     */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
