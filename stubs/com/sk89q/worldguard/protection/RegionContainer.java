/*
 * Stand-in for WorldGuard's RegionContainer: a region manager for each WorldEdit world.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard.protection;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.world.World;

public class RegionContainer {
    private final Map<String, RegionManager> managers = new HashMap<>();

    public RegionManager get(World world) {
        // Never null here, unlike WorldGuard, which can return null.
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }
}
