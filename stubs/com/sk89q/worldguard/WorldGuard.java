/*
 * Stand-in for WorldGuard's WorldGuard class: the one instance, and the platform it runs on.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard;

public class WorldGuard {
    private static final WorldGuard instance = new WorldGuard();
    private WorldGuardPlatform platform;

    public static WorldGuard getInstance() {
        return instance;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(WorldGuardPlatform platform) {
        this.platform = platform;
    }
}
