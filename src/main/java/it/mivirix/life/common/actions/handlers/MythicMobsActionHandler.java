/*
 * Turns a semicolon-separated "key:value" action string into one MythicMobs console command and
 * reports the outcome as an ActionResult. The execute method parses the string into a parameter
 * map, picks a handler by the lowercased "operation" value, and that handler expands placeholders,
 * checks its required keys, builds an "mm ..." command line and runs it through the console
 * executor. Each handler that supports it sends a player message only when a success_message key
 * was supplied. The result text is built from the same expanded values that went into the command.
 */
package it.mivirix.life.common.actions.handlers;

import it.mivirix.life.common.actions.ActionContext;
import it.mivirix.life.common.actions.ActionHandler;
import it.mivirix.life.common.actions.ActionResult;
import it.mivirix.life.common.platform.PlatformCommandExecutor;
import it.mivirix.life.common.platform.PlatformPlayerManager;
import it.mivirix.life.common.platform.PlatformPluginManager;
import it.mivirix.life.common.utils.FormPlayer;
import it.mivirix.life.common.utils.PlaceholderProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Each operation is a private handler with the same shape: read keys, expand placeholders,
 * validate, build the command, run it, optionally message the player, then return success.
 * Handlers do not check whether the command worked; success means only that the command string was
 * handed to the executor.
 */
public class MythicMobsActionHandler implements ActionHandler {
    
    /**
     * Shared by all instances; the constructor and execute log through it.
     */
    private static final Logger logger = Logger.getLogger(MythicMobsActionHandler.class.getName());
    
    /**
     * Every handler that reaches the command step runs its command through this executor as the
     * console.
     */
    private final PlatformCommandExecutor commandExecutor;
    private final PlatformPluginManager pluginManager;
    private final PlatformPlayerManager playerManager;
    private final PlaceholderProcessor placeholderProcessor;
    
    /**
     * Set once during construction by initializeMythicMobs; it becomes true only when the plugin
     * manager reports the plugin enabled and the lookup does not throw.
     */
    private boolean mythicMobsEnabled = false;
    /**
     * Holds whatever getPlugin returned for "MythicMobs", kept as Object so no MythicMobs type is
     * referenced here.
     */
    private Object mythicMobs;
    
    /**
     * All four collaborators are stored before initializeMythicMobs runs, because that method
     * reads pluginManager.
     */
    public MythicMobsActionHandler(PlatformCommandExecutor commandExecutor, 
                                  PlatformPluginManager pluginManager,
                                  PlatformPlayerManager playerManager,
                                  PlaceholderProcessor placeholderProcessor) {
        this.commandExecutor = commandExecutor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        this.placeholderProcessor = placeholderProcessor;
        
        // Runs once per instance; a later enable or disable of the plugin is not seen by this
        // handler.
        initializeMythicMobs();
    }
    
    /**
     * Probes the plugin manager and records the result in the two fields above; any exception from
     * the probe is logged and leaves the integration marked disabled instead of failing
     * construction.
     */
    private void initializeMythicMobs() {
        try {
            // The check uses the exact name "MythicMobs", so the lookup depends on the plugin
            // manager matching that spelling.
            if (pluginManager.isPluginEnabled("MythicMobs")) {
                mythicMobs = pluginManager.getPlugin("MythicMobs");
                mythicMobsEnabled = true;
                logger.info("MythicMobs integration initialized successfully.");
            } else {
                logger.warning("MythicMobs plugin not found. MythicMobsActionHandler will use fallback commands.");
            }
        } catch (Exception e) {
            // Resetting the flag here covers the case where isPluginEnabled passed but getPlugin
            // threw after it.
            logger.warning("Failed to initialize MythicMobs integration: " + e.getMessage());
            mythicMobsEnabled = false;
        }
    }
    
    /**
     * The key under which this handler is registered; action strings aimed at it carry no prefix
     * of their own, only the parameters parsed below.
     */
    @Override
    public String getActionType() {
        return "mythicmobs";
    }
    
    /**
     * Builds the parameter map for one call. For example "operation:kill_mob; radius : 5" gives
     * {operation=kill_mob, radius=5}, since keys and values are trimmed.
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        Map<String, Object> parameters = new HashMap<>();
        
        // Null, empty or blank input yields an empty map, which execute then rejects for lacking
        // an operation.
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }
        
        // A semicolon always ends a pair, so values cannot contain one; everything after it starts
        // the next pair.
        String[] pairs = actionValue.split(";");
        for (String pair : pairs) {
            // The limit of 2 splits only at the first colon, so "location:world:0" keeps the value
            // "world:0" intact.
            String[] keyValue = pair.split(":", 2);
            // Pieces without a colon are dropped silently. A repeated key keeps its last value
            // because each put replaces the earlier entry.
            if (keyValue.length == 2) {
                parameters.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        
        return parameters;
    }
    
    /**
     * Entry point for every call: parse, dispatch, and turn any exception thrown along the way
     * into a failure result rather than letting it escape.
     */
    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        // Parsing happens outside the try block, but it cannot throw for a null or ordinary
        // string.
        Map<String, Object> parameters = parseActionValue(actionValue);
        
        try {
            // Every value in the map is a String, so this cast and the casts in the handlers hold
            // for parsed input.
            String operation = (String) parameters.get("operation");
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }
            
            // Only the operation value is case-folded, so "Spawn_Mob" works, while parameter keys
            // such as mob_type must match exactly.
            operation = operation.toLowerCase();
            
            // The default branch returns a failure for any operation not listed here.
            switch (operation) {
                case "spawn_mob":
                    return handleSpawnMob(parameters, player);
                case "kill_mob":
                    return handleKillMob(parameters, player);
                case "reload_config":
                    return handleReloadConfig(parameters, player);
                case "list_mobs":
                    return handleListMobs(parameters, player);
                case "mob_info":
                    return handleMobInfo(parameters, player);
                case "spawn_egg":
                    return handleSpawnEgg(parameters, player);
                case "set_level":
                    return handleSetLevel(parameters, player);
                case "cast_skill":
                    return handleCastSkill(parameters, player);
                case "signal_mob":
                    return handleSignalMob(parameters, player);
                case "teleport_mob":
                    return handleTeleportMob(parameters, player);
                case "heal_mob":
                    return handleHealMob(parameters, player);
                case "damage_mob":
                    return handleDamageMob(parameters, player);
                case "set_target":
                    return handleSetTarget(parameters, player);
                case "clear_target":
                    return handleClearTarget(parameters, player);
                case "add_tag":
                    return handleAddTag(parameters, player);
                case "remove_tag":
                    return handleRemoveTag(parameters, player);
                case "get_health":
                    return handleGetHealth(parameters, player);
                case "set_health":
                    return handleSetHealth(parameters, player);
                case "freeze_mob":
                    return handleFreezeMob(parameters, player);
                case "invisible_mob":
                    return handleInvisibleMob(parameters, player);
                default:
                    return ActionResult.failure("Unknown operation: " + operation);
            }
        } catch (Exception e) {
            // Catches runtime failures from handlers and collaborators, for example a
            // NullPointerException from a missing player, and reports the message in both the log
            // and the result.
            logger.severe("Error executing mythicmobs action: " + e.getMessage());
            return ActionResult.failure("Failed to execute mythicmobs action: " + e.getMessage());
        }
    }
    
    /**
     * Spawns mobs via "mm spawn <type> [amount] <x,y,z,world> [level]". With mob_type Skeleton,
     * amount 3, location "world,0,64,0" and level 2 the command is "mm spawn Skeleton 3
     * 0,64,0,world 2".
     */
    private ActionResult handleSpawnMob(Map<String, Object> parameters, FormPlayer player) {
        String mobType = (String) parameters.get("mob_type");
        // Placeholder expansion runs before the null check, so the check sees the value returned
        // by processPlaceholders.
        mobType = placeholderProcessor.processPlaceholders(mobType, player);
        
        if (mobType == null) {
            return ActionResult.failure("mob_type parameter is required");
        }
        
        String location = (String) parameters.get("location");
        location = placeholderProcessor.processPlaceholders(location, player);
        String level = (String) parameters.get("level");
        level = placeholderProcessor.processPlaceholders(level, player);
        // Amount defaults to "1" when the key is absent, so the message and result always have a
        // count to show.
        String amount = (String) parameters.getOrDefault("amount", "1");
        amount = placeholderProcessor.processPlaceholders(amount, player);
        
        String command = "mm spawn " + mobType;
        // An amount of exactly "1" is left off the command. Any other text, even "01", is passed
        // through as it is.
        if (amount != null && !amount.equals("1")) {
            command += " " + amount;
        }
        // The location is reordered into the x,y,z,world form used in the command.
        if (location != null) {
            String[] coords = location.split(",");
            // Four or more parts are read as world,x,y,z. "world,10,64,-5" becomes
            // "10,64,-5,world", and any fifth or later part is ignored.
            if (coords.length >= 4) {
                command += " " + coords[1] + "," + coords[2] + "," + coords[3] + "," + coords[0];
            } else if (coords.length >= 3) {
                String playerWorld = placeholderProcessor.processPlaceholders("%world%", player);
                command += " " + coords[0] + "," + coords[1] + "," + coords[2] + "," + playerWorld;
            } else {
                // One or two parts fail here, before any command runs.
                return ActionResult.failure("Invalid location format. Use 'x,y,z' or 'world,x,y,z'");
            }
        } else {
            // With no location the mob spawns at the player's position, built from coordinate and
            // world placeholders in the same x,y,z,world order.
            String playerLocation = placeholderProcessor.processPlaceholders("%x%,%y%,%z%,%world%", player);
            command += " " + playerLocation;
        }
        // Level is appended last and only when given; it is not checked as a number.
        if (level != null) {
            command += " " + level;
        }
        
        // The command runs before the message step, so a failure while messaging still leaves the
        // mobs spawned.
        commandExecutor.executeAsConsole(command);
        
        // The default text is expanded but only sent when the key was present; without
        // success_message the player gets no message.
        String message = (String) parameters.getOrDefault("success_message", "MythicMob spawned successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        // {mob_type} and {amount} are replaced after the general placeholders, using the already
        // expanded values.
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{mob_type}", mobType).replace("{amount}", amount));
        }
        
        // A level of "5" adds " at level 5" to the result text; no level gives just "Spawned 1
        // Skeleton".
        return ActionResult.success("Spawned " + amount + " " + mobType + (level != null ? " at level " + level : ""));
    }
    
    /**
     * Kills mobs via "mm kill [type] <radius>". Leaving mob_type out gives "mm kill 10", with no
     * type filter in the command.
     */
    private ActionResult handleKillMob(Map<String, Object> parameters, FormPlayer player) {
        String mobType = (String) parameters.get("mob_type");
        mobType = placeholderProcessor.processPlaceholders(mobType, player);
        // Radius defaults to "10" and is always appended, so the command always ends with a radius
        // value.
        String radius = (String) parameters.getOrDefault("radius", "10");
        radius = placeholderProcessor.processPlaceholders(radius, player);
        
        String command = "mm kill";
        if (mobType != null) {
            command += " " + mobType;
        }
        command += " " + radius;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMobs killed successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        // Only {radius} is substituted in the player message, even when a mob type was given.
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{radius}", radius));
        }
        
        return ActionResult.success("Killed MythicMobs" + (mobType != null ? " of type " + mobType : "") + " in radius " + radius);
    }
    
    /**
     * Runs "mm reload" with no parameters; an optional success_message is still honoured.
     */
    private ActionResult handleReloadConfig(Map<String, Object> parameters, FormPlayer player) {
        String command = "mm reload";
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMobs configuration reloaded successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }
        
        return ActionResult.success("Reloaded MythicMobs configuration");
    }
    
    /**
     * Runs "mm mobs list". The command's output goes to the console, not back into the result, and
     * no player message is sent.
     */
    private ActionResult handleListMobs(Map<String, Object> parameters, FormPlayer player) {
        String command = "mm mobs list";
        
        commandExecutor.executeAsConsole(command);
        
        return ActionResult.success("Listed available MythicMobs");
    }
    
    /**
     * Runs "mm mobs info <type>". As with listing, the result only confirms that the command was
     * issued.
     */
    private ActionResult handleMobInfo(Map<String, Object> parameters, FormPlayer player) {
        String mobType = (String) parameters.get("mob_type");
        mobType = placeholderProcessor.processPlaceholders(mobType, player);
        
        if (mobType == null) {
            return ActionResult.failure("mob_type parameter is required");
        }
        
        String command = "mm mobs info " + mobType;
        
        commandExecutor.executeAsConsole(command);
        
        return ActionResult.success("Retrieved info for MythicMob " + mobType);
    }
    
    /**
     * Gives spawn eggs via "mm egg give <player> <type> <amount>". All three values are always
     * present, because player and amount have defaults.
     */
    private ActionResult handleSpawnEgg(Map<String, Object> parameters, FormPlayer player) {
        // player.getName() runs even when a player key is present, because getOrDefault evaluates
        // its argument first; a null player therefore throws here, and execute turns that into a
        // failure.
        String targetPlayer = (String) parameters.getOrDefault("player", player.getName());
        targetPlayer = placeholderProcessor.processPlaceholders(targetPlayer, player);
        String mobType = (String) parameters.get("mob_type");
        mobType = placeholderProcessor.processPlaceholders(mobType, player);
        
        if (mobType == null) {
            return ActionResult.failure("mob_type parameter is required");
        }
        
        // Unlike spawn_mob, an amount of "1" is still written into the command here.
        String amount = (String) parameters.getOrDefault("amount", "1");
        amount = placeholderProcessor.processPlaceholders(amount, player);
        
        String command = "mm egg give " + targetPlayer + " " + mobType + " " + amount;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob spawn egg given successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        // Three tokens are replaced in the message: {mob_type}, {amount} and {player}, the last
        // being the target, which may differ from the player who receives the message.
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{mob_type}", mobType).replace("{amount}", amount).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Gave " + amount + " " + mobType + " spawn egg(s) to " + targetPlayer);
    }
    
    /**
     * Needs both mob_uuid and level; the command is "mm setlevel <uuid> <level>". Neither value is
     * checked for format.
     */
    private ActionResult handleSetLevel(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String level = (String) parameters.get("level");
        level = placeholderProcessor.processPlaceholders(level, player);
        
        if (mobUuid == null || level == null) {
            return ActionResult.failure("mob_uuid and level parameters are required");
        }
        
        String command = "mm setlevel " + mobUuid + " " + level;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob level set successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{level}", level));
        }
        
        return ActionResult.success("Set level " + level + " for MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm cast <uuid> <skill> [target]". For example, skill Fireball with target Steve
     * becomes "mm cast <uuid> Fireball Steve".
     */
    private ActionResult handleCastSkill(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String skill = (String) parameters.get("skill");
        skill = placeholderProcessor.processPlaceholders(skill, player);
        
        if (mobUuid == null || skill == null) {
            return ActionResult.failure("mob_uuid and skill parameters are required");
        }
        
        // Target is optional and is read only after the required pair has passed its check.
        String target = (String) parameters.get("target");
        target = placeholderProcessor.processPlaceholders(target, player);
        
        String command = "mm cast " + mobUuid + " " + skill;
        if (target != null) {
            command += " " + target;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob skill cast successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{skill}", skill));
        }
        
        return ActionResult.success("Cast skill " + skill + " from MythicMob " + mobUuid);
    }
    
    /**
     * Sends a named signal via "mm signal <uuid> <signal>"; {signal} is the only message token.
     */
    private ActionResult handleSignalMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String signal = (String) parameters.get("signal");
        signal = placeholderProcessor.processPlaceholders(signal, player);
        
        if (mobUuid == null || signal == null) {
            return ActionResult.failure("mob_uuid and signal parameters are required");
        }
        
        String command = "mm signal " + mobUuid + " " + signal;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "Signal sent to MythicMob successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{signal}", signal));
        }
        
        return ActionResult.success("Sent signal " + signal + " to MythicMob " + mobUuid);
    }
    
    /**
     * The location is passed to the command as written, unlike spawn_mob, which validates it and
     * reorders world,x,y,z.
     */
    private ActionResult handleTeleportMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String location = (String) parameters.get("location");
        location = placeholderProcessor.processPlaceholders(location, player);
        
        // Both values must be non-null after expansion; an empty location string still passes this
        // check.
        if (mobUuid == null || location == null) {
            return ActionResult.failure("mob_uuid and location parameters are required");
        }
        
        String command = "mm teleport " + mobUuid + " " + location;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob teleported successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }
        
        return ActionResult.success("Teleported MythicMob " + mobUuid + " to " + location);
    }
    
    /**
     * Amount is optional. Without it the command is just "mm heal <uuid>" and the result reads
     * "fully".
     */
    private ActionResult handleHealMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String amount = (String) parameters.get("amount");
        amount = placeholderProcessor.processPlaceholders(amount, player);
        
        if (mobUuid == null) {
            return ActionResult.failure("mob_uuid parameter is required");
        }
        
        String command = "mm heal " + mobUuid;
        if (amount != null) {
            command += " " + amount;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob healed successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }
        
        return ActionResult.success("Healed MythicMob " + mobUuid + (amount != null ? " by " + amount : " fully"));
    }
    
    /**
     * Unlike healing, damage requires an amount, so the command always has three parts.
     */
    private ActionResult handleDamageMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String amount = (String) parameters.get("amount");
        amount = placeholderProcessor.processPlaceholders(amount, player);
        
        if (mobUuid == null || amount == null) {
            return ActionResult.failure("mob_uuid and amount parameters are required");
        }
        
        String command = "mm damage " + mobUuid + " " + amount;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob damaged successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{amount}", amount));
        }
        
        return ActionResult.success("Damaged MythicMob " + mobUuid + " by " + amount);
    }
    
    /**
     * Runs "mm settarget <uuid> <target>"; {target} in the message receives the expanded target
     * value.
     */
    private ActionResult handleSetTarget(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String target = (String) parameters.get("target");
        target = placeholderProcessor.processPlaceholders(target, player);
        
        if (mobUuid == null || target == null) {
            return ActionResult.failure("mob_uuid and target parameters are required");
        }
        
        String command = "mm settarget " + mobUuid + " " + target;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob target set successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{target}", target));
        }
        
        return ActionResult.success("Set target " + target + " for MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm cleartarget <uuid>", which needs only the mob id.
     */
    private ActionResult handleClearTarget(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        
        if (mobUuid == null) {
            return ActionResult.failure("mob_uuid parameter is required");
        }
        
        String command = "mm cleartarget " + mobUuid;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob target cleared successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }
        
        return ActionResult.success("Cleared target for MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm addtag <uuid> <tag>"; it mirrors remove_tag except for the command word and the
     * wording.
     */
    private ActionResult handleAddTag(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String tag = (String) parameters.get("tag");
        tag = placeholderProcessor.processPlaceholders(tag, player);
        
        if (mobUuid == null || tag == null) {
            return ActionResult.failure("mob_uuid and tag parameters are required");
        }
        
        String command = "mm addtag " + mobUuid + " " + tag;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "Tag added to MythicMob successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{tag}", tag));
        }
        
        return ActionResult.success("Added tag " + tag + " to MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm removetag <uuid> <tag>" with the same required keys and {tag} token as add_tag.
     */
    private ActionResult handleRemoveTag(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String tag = (String) parameters.get("tag");
        tag = placeholderProcessor.processPlaceholders(tag, player);
        
        if (mobUuid == null || tag == null) {
            return ActionResult.failure("mob_uuid and tag parameters are required");
        }
        
        String command = "mm removetag " + mobUuid + " " + tag;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "Tag removed from MythicMob successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{tag}", tag));
        }
        
        return ActionResult.success("Removed tag " + tag + " from MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm gethealth <uuid>". The health value is not read back, and no player message is
     * sent.
     */
    private ActionResult handleGetHealth(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        
        if (mobUuid == null) {
            return ActionResult.failure("mob_uuid parameter is required");
        }
        
        String command = "mm gethealth " + mobUuid;
        
        commandExecutor.executeAsConsole(command);
        
        return ActionResult.success("Retrieved health for MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm sethealth <uuid> <health>"; {health} in the message receives the expanded value.
     */
    private ActionResult handleSetHealth(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String health = (String) parameters.get("health");
        health = placeholderProcessor.processPlaceholders(health, player);
        
        if (mobUuid == null || health == null) {
            return ActionResult.failure("mob_uuid and health parameters are required");
        }
        
        String command = "mm sethealth " + mobUuid + " " + health;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob health set successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{health}", health));
        }
        
        return ActionResult.success("Set health " + health + " for MythicMob " + mobUuid);
    }
    
    /**
     * Runs "mm freeze <uuid> <freeze>", passing the freeze value to the command exactly as it
     * arrives.
     */
    private ActionResult handleFreezeMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        // Defaults to "true", so leaving the key out freezes the mob.
        String freeze = (String) parameters.getOrDefault("freeze", "true");
        freeze = placeholderProcessor.processPlaceholders(freeze, player);
        
        if (mobUuid == null) {
            return ActionResult.failure("mob_uuid parameter is required");
        }
        
        String command = "mm freeze " + mobUuid + " " + freeze;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob freeze status updated successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{freeze}", freeze));
        }
        
        // Boolean.parseBoolean accepts only "true", ignoring case, so "yes" goes into the command
        // unchanged but the result reads "Unfroze".
        return ActionResult.success((Boolean.parseBoolean(freeze) ? "Froze" : "Unfroze") + " MythicMob " + mobUuid);
    }
    
    /**
     * Same pattern as freeze_mob: "mm invisible <uuid> <invisible>", with "true" as the default.
     */
    private ActionResult handleInvisibleMob(Map<String, Object> parameters, FormPlayer player) {
        String mobUuid = (String) parameters.get("mob_uuid");
        mobUuid = placeholderProcessor.processPlaceholders(mobUuid, player);
        String invisible = (String) parameters.getOrDefault("invisible", "true");
        invisible = placeholderProcessor.processPlaceholders(invisible, player);
        
        if (mobUuid == null) {
            return ActionResult.failure("mob_uuid parameter is required");
        }
        
        String command = "mm invisible " + mobUuid + " " + invisible;
        
        commandExecutor.executeAsConsole(command);
        
        String message = (String) parameters.getOrDefault("success_message", "MythicMob visibility updated successfully");
        message = placeholderProcessor.processPlaceholders(message, player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{invisible}", invisible));
        }
        
        // Only a case-insensitive "true" reports "invisible"; any other text, such as "1", reports
        // "visible".
        return ActionResult.success("Made MythicMob " + mobUuid + " " + (Boolean.parseBoolean(invisible) ? "invisible" : "visible"));
    }
    
    /**
     * A quick syntax check only: it does not parse pairs or confirm that an operation is present.
     */
    @Override
    public boolean isValidAction(String actionValue) {
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return false;
        }
        
        // Any colon is enough, so "radius:5" passes here and then fails in execute with "Operation
        // parameter is required".
        return actionValue.contains("operation") || actionValue.contains(":");
    }
    
    /**
     * Plain text describing what this handler covers; no state is read.
     */
    @Override
    public String getDescription() {
        return "Handles MythicMobs operations like spawning mobs, casting skills, and managing mob behaviors.";
    }
    
    /**
     * Each example follows the key:value;key:value format that parseActionValue splits.
     */
    @Override
    public String[] getUsageExamples() {
        // The spawn example uses the four-part world,x,y,z form, which handleSpawnMob reorders
        // before building the command.
        return new String[] {
            "operation:spawn_mob;mob_type:Skeleton;location:world,0,64,0",
            "operation:kill_mob;mob_type:Skeleton;radius:10",
            "operation:cast_skill;skill:Fireball;mob_uuid:%mob_uuid%;target:%player%",
            "operation:spawn_egg;mob_type:SkeletonKing;player:%player%;amount:1"
        };
    }
}
