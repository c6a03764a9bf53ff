/*
 * Stand-in for WorldGuard's RegionManager: the regions of one world, by name. Region names are
 * case-insensitive.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard.protection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public void removeRegion(String id) {
        regions.remove(id.toLowerCase());
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    /**
     * Returns the regions that contain the point.
     */
    public ApplicableRegionSet getApplicableRegions(BlockVector3 point) {
        List<ProtectedRegion> applicable = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(point)) {
                applicable.add(region);
            }
        }
        return new ApplicableRegionSet(applicable);
    }
}
