/*
 * Stand-in for WorldGuard's ApplicableRegionSet: the regions at one point.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard.protection;

import java.util.List;

public class ApplicableRegionSet {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public int size() {
        return regions.size();
    }
}
