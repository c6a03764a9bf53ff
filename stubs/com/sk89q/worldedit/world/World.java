/*
 * Stand-in for WorldEdit's World: a world known by its name, apart from the Bukkit World.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldedit.world;

/**
 * In WorldEdit, World is an interface; here it is a class.
 */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
