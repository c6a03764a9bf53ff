/*
 * Stand-in for WorldEdit's BukkitAdapter: it turns a Bukkit world into WorldEdit's world.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    /**
     * WorldEdit's adapter keeps the Bukkit world; this keeps only its name.
     */
    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}
