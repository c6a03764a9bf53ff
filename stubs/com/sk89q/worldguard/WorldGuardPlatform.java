/*
 * Stand-in for WorldGuard's platform: it holds the region container.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.RegionContainer;

public class WorldGuardPlatform {
    private final RegionContainer regionContainer = new RegionContainer();

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
