/*
 * Stand-in for WorldGuard's ProtectedRegion: here a cuboid between two corners, both included.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard.protection;

import com.sk89q.worldedit.math.BlockVector3;

/**
 * Unlike WorldGuard, where ProtectedRegion is abstract and cuboid regions are
 * ProtectedCuboidRegion, this stub builds a cuboid itself.
 */
public class ProtectedRegion {
    private final String id;
    private final BlockVector3 min;
    private final BlockVector3 max;

    public ProtectedRegion(String id, BlockVector3 corner1, BlockVector3 corner2) {
        this.id = id.toLowerCase();
        this.min = BlockVector3.at(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
            Math.min(corner1.getZ(), corner2.getZ()));
        this.max = BlockVector3.at(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()),
            Math.max(corner1.getZ(), corner2.getZ()));
    }

    public String getId() {
        return id;
    }

    public boolean contains(BlockVector3 point) {
        return point.getX() >= min.getX() && point.getX() <= max.getX()
            && point.getY() >= min.getY() && point.getY() <= max.getY()
            && point.getZ() >= min.getZ() && point.getZ() <= max.getZ();
    }
}
