/*
 * Stand-in for the Bukkit API's RegisteredServiceProvider class: one registered provider of a service.
 * Not part of the plug-in jar.
 */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
