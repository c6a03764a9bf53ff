/*
 * Stand-in for a Minecraft server running the Bukkit API. It enables the other plug-ins named on
 * its command line, loads this plug-in from plugin.yml on the classpath as a server does, then reads
 * standard input line by line:
 *   join <player> <world> <x> <y> <z>   puts that player online there;
 *   <player> <command> [args...]        runs the command as if that player had typed it.
 * It prints "[console] <command line>" for each console command dispatched, "[<player>]
 * /<command line>" for each command dispatched as a player and "[<player>] <message>" for each
 * message sent to a player. Every player counts as an operator. The plug-ins
 * named are empty, but for WorldGuard (com.sk89q.worldguard.bukkit.WorldGuardPlugin) and Vault,
 * for which the server registers the Vault services standin.VaultEconomy and
 * standin.VaultPermission.
 * Not part of the plug-in jar.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private final PrintStream out;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, Plugin> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.err.println("Cannot run line: " + line + " (" + e + ")");
            }
        }
    }

    /**
     * Enables a stand-in for each plug-in named, then this plug-in, as a server does.
     */
    @SuppressWarnings("unchecked")
    public void start(String... otherPlugins) throws Exception {
        for (String name : otherPlugins) {
            if (name.equals("WorldGuard")) {
                enable(name, new WorldGuardPlugin(), Set.of("rg"));
            } else {
                enable(name, new JavaPlugin() {
                }, Set.of());
            }
            if (name.equals("Vault")) {
                services.put(Economy.class, new RegisteredServiceProvider<>(new VaultEconomy()));
                services.put(Permission.class, new RegisteredServiceProvider<>(new VaultPermission()));
            }
        }
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            Plugin plugin = (Plugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            enable((String) description.get("name"), plugin, ((Map<String, Object>) description.get("commands")).keySet());
        }
    }

    private void enable(String name, Plugin plugin, Set<String> pluginCommands) {
        plugins.put(name, plugin);
        for (String command : pluginCommands) {
            commands.put(command, plugin);
        }
        plugin.onEnable();
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 2);
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("join")) {
            String[] args = words[1].split("\\s+");
            World world = worlds.computeIfAbsent(args[1], worldName -> () -> worldName);
            Location location = new Location(world, Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                Double.parseDouble(args[4]));
            players.put(args[0], new OnlinePlayer(args[0], location));
        } else if (players.containsKey(words[0]) && words.length == 2) {
            run(players.get(words[0]), words[1]);
        } else {
            System.err.println("Not an online player or a join: " + line);
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.println(sender == console ? "[console] " + commandLine : "[" + sender.getName() + "] /" + commandLine);
        return run(sender, commandLine);
    }

    private boolean run(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Labels match case-sensitively here; Bukkit lowercases the label before the lookup.
        Plugin plugin = commands.get(words[0]);
        // Gives onCommand's result; Bukkit returns true for any known command and sends its usage
        // on false.
        return plugin != null
            && plugin.onCommand(sender, new Command() {
            }, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Player getPlayerExact(String name) {
        // Names match case-sensitively here; Bukkit's getPlayerExact ignores case.
        return players.get(name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name);
        return player != null ? player : () -> name;
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    private class OnlinePlayer implements Player {
        private final String name;
        private final Location location;

        OnlinePlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public World getWorld() {
            return location.getWorld();
        }

        public Location getLocation() {
            return location;
        }
    }
}
