/*
 * Stand-in for the WorldGuard plug-in on a Bukkit server. When enabled it gives WorldGuard a new
 * platform, and of the console's region commands it carries out two:
 *   rg define <name> x1,y1,z1 x2,y2,z2 -w <world>
 *   rg remove <name> -w <world>
 * Any other rg command is only printed by the stand-in server.
 * Not part of the plug-in jar.
 */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.WorldGuardPlatform;
import com.sk89q.worldguard.protection.ProtectedRegion;
import com.sk89q.worldguard.protection.RegionManager;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        WorldGuard.getInstance().setPlatform(new WorldGuardPlatform());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 4 || !args[args.length - 2].equals("-w")) {
            return false;
        }
        RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer()
            .get(new World(args[args.length - 1]));
        if (args[0].equals("define") && args.length == 6) {
            // Redefining an existing name replaces that region here, unlike WorldGuard, which
            // refuses and tells the sender.
            regions.addRegion(new ProtectedRegion(args[1], point(args[2]), point(args[3])));
        } else if (args[0].equals("remove")) {
            regions.removeRegion(args[1]);
        }
        return true;
    }

    private static BlockVector3 point(String text) {
        String[] coordinates = text.split(",");
        return BlockVector3.at(Integer.parseInt(coordinates[0]), Integer.parseInt(coordinates[1]),
            Integer.parseInt(coordinates[2]));
    }
}
