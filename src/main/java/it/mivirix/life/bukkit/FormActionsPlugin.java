package it.mivirix.life.bukkit;

import it.mivirix.life.common.actions.ActionContext;
import it.mivirix.life.common.actions.ActionHandler;
import it.mivirix.life.common.actions.ActionResult;
import it.mivirix.life.common.actions.handlers.CoreProtectActionHandler;
import it.mivirix.life.common.actions.handlers.EssentialsActionHandler;
import it.mivirix.life.common.actions.handlers.LuckPermsActionHandler;
import it.mivirix.life.common.actions.handlers.MythicMobsActionHandler;
import it.mivirix.life.common.actions.handlers.VaultActionHandler;
import it.mivirix.life.common.actions.handlers.WorldGuardActionHandler;
import it.mivirix.life.common.platform.PlatformCommandExecutor;
import it.mivirix.life.common.platform.PlatformPlayerManager;
import it.mivirix.life.common.platform.PlatformPluginManager;
import it.mivirix.life.common.utils.PlaceholderProcessor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class on a Bukkit server. It builds the six action handlers on the Bukkit
 * platform and runs them through "/action <type> <value...>" for the player who types it.
 */
public class FormActionsPlugin extends JavaPlugin {
    private static final Logger logger = Logger.getLogger(FormActionsPlugin.class.getName());
    /**
     * The key is each handler's action type; a second handler with the same type would replace the
     * first.
     */
    private final Map<String, ActionHandler> handlers = new HashMap<>();

    /**
     * The handlers look their plug-ins up once, when they are built, so this runs after the
     * plug-ins listed under softdepend in plugin.yml are enabled.
     */
    @Override
    public void onEnable() {
        PlatformCommandExecutor commandExecutor = new BukkitCommandExecutor();
        PlatformPluginManager pluginManager = new BukkitPluginManager();
        PlatformPlayerManager playerManager = new BukkitPlayerManager();
        PlaceholderProcessor placeholderProcessor = new PlaceholderProcessor();

        // MythicMobsActionHandler takes its arguments in a different order from the other five.
        ActionHandler[] all = {
            new CoreProtectActionHandler(commandExecutor, placeholderProcessor, pluginManager, playerManager),
            new EssentialsActionHandler(commandExecutor, placeholderProcessor, pluginManager, playerManager),
            new LuckPermsActionHandler(commandExecutor, placeholderProcessor, pluginManager, playerManager),
            new MythicMobsActionHandler(commandExecutor, pluginManager, playerManager, placeholderProcessor),
            new VaultActionHandler(commandExecutor, placeholderProcessor, pluginManager, playerManager),
            new WorldGuardActionHandler(commandExecutor, placeholderProcessor, pluginManager, playerManager)
        };
        for (ActionHandler handler : all) {
            handlers.put(handler.getActionType(), handler);
        }
        logger.info("Registered action handlers: " + handlers.keySet());
    }

    /**
     * The value is the rest of the arguments joined by spaces, and the result's message goes back
     * to the player.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handlers run for a FormPlayer, so the console and command blocks are refused first.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can run actions.");
            // Returning true on every path keeps Bukkit from also printing the plugin.yml usage
            // text.
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage("Usage: /action <type> <value...>");
            return true;
        }

        // The type must equal getActionType exactly; "LuckPerms" is unknown where "luckperms" is
        // found.
        ActionHandler handler = handlers.get(args[0]);
        if (handler == null) {
            sender.sendMessage("Unknown action type: " + args[0]);
            return true;
        }

        // "/action luckperms operation:add_group;group:vip" gives the value
        // "operation:add_group;group:vip"; with only a type, the value is "".
        String actionValue = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        if (!handler.isValidAction(actionValue)) {
            sender.sendMessage("Invalid action value: " + actionValue);
            return true;
        }

        // Each command gets a fresh ActionContext, so nothing carries over from one /action to the
        // next.
        ActionResult result = handler.execute(new BukkitFormPlayer((Player) sender), actionValue, new ActionContext());
        // The message is sent whether the action succeeded or failed.
        sender.sendMessage(result.getMessage());
        return true;
    }
}
