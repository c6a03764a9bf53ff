/*
 * Turns a form action string into WorldGuard region operations for a player. execute splits the
 * string into key and value parameters and picks a handler by the lower-cased operation. Each
 * handler resolves placeholders, defaults the world to the acting player's world and the target to
 * the acting player, and rejects names that would not form one console argument. It then
 * dispatches an rg console command and, when success_message is given, messages the player. Only
 * check_region reads WorldGuard directly, through reflection on the region container that the
 * constructor looks up once; when that path cannot run it reports success.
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
 * Universal WorldGuard action handler for all platforms.
 * Handles WorldGuard operations like region management, flags, and members.
 */
public class WorldGuardActionHandler implements ActionHandler {
    /**
     * Static, so it is shared by all instances. Initialization problems and failed API region
     * checks are only logged here, while errors caught by execute are both logged and returned as
     * failures.
     */
    private static final Logger logger = Logger.getLogger(WorldGuardActionHandler.class.getName());

    /**
     * Runs every rg command with console rights. Each handler's name checks run before its call
     * here, so no value that fails them reaches the command line.
     */
    private final PlatformCommandExecutor commandExecutor;
    /**
     * Applied to every string parameter except priority, and to the world and player defaults as
     * well. It always runs before the name checks, so those checks see the same text that ends up
     * in the command.
     */
    private final PlaceholderProcessor placeholderProcessor;
    private final PlatformPluginManager pluginManager;
    private final PlatformPlayerManager playerManager;

    // WorldGuard API references
    private boolean worldGuardEnabled = false;
    /**
     * Set when WorldGuard.getInstance succeeds and read only during initialization, to reach the
     * platform object.
     */
    private Object worldGuard;
    /**
     * Stays null unless the whole reflection chain ran. handleCheckRegion tests it alongside the
     * flag, because the flag can be true while this is null.
     */
    private Object regionContainer;

    /**
     * Resolves the WorldGuard integration once, and nothing else calls initializeWorldGuard. The
     * command-based operations never need the API, so only check_region depends on what this
     * finds.
     */
    public WorldGuardActionHandler(PlatformCommandExecutor commandExecutor,
                                   PlaceholderProcessor placeholderProcessor,
                                   PlatformPluginManager pluginManager,
                                   PlatformPlayerManager playerManager) {
        this.commandExecutor = commandExecutor;
        this.placeholderProcessor = placeholderProcessor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        // Must run after pluginManager is assigned, because initialization queries it.
        initializeWorldGuard();
    }

    /**
     * Parses action value string in format "key1:value1;key2:value2" into a map
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        // Splits on every semicolon, then on the first colon only, so a value may hold colons but
        // never a semicolon. For example, "operation:set_flag;flag:greeting;value:Hi: all" gives
        // the value "Hi: all". A null or blank input yields an empty map, which execute reports as
        // a missing operation.
        Map<String, Object> parameters = new HashMap<>();
        
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }
        
        String[] pairs = actionValue.split(";");
        for (String pair : pairs) {
            String[] keyValue = pair.split(":", 2);
            // A piece with no colon, such as a trailing empty piece after a final semicolon, is
            // dropped silently.
            if (keyValue.length == 2) {
                // Keys and values are trimmed. A repeated key keeps its last value, because put
                // overwrites the earlier one.
                parameters.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        
        return parameters;
    }

    /**
     * Checks that a value forms exactly one argument of a console command:
     * not empty, no whitespace or control characters, and not starting with a command flag.
     */
    private static boolean isCommandArgument(String value) {
        // "spawn_1" passes. "my region" fails on the space, and "-w" fails on the leading dash;
        // either would otherwise add words to the rg command or be read as one of its flags.
        if (value == null || value.isEmpty() || value.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Whitespace covers tabs and line breaks. Control characters catch anything else that
            // could end or alter the console line.
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that a free-text value stays on a single console command line.
     */
    private static boolean isCommandText(String value) {
        // Unlike isCommandArgument, spaces and leading dashes pass, so a flag value such as
        // "Welcome to spawn" is accepted. Only control characters such as a newline are refused.
        // The caller must rule out null first, as handleSetFlag does.
        for (int i = 0; i < value.length(); i++) {
            if (Character.isISOControl(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Initialize WorldGuard integration
     */
    private void initializeWorldGuard() {
        try {
            // Each early return and the catch below leave worldGuardEnabled false, which sends
            // handleCheckRegion to its fallback result. The other operations issue their commands
            // either way.
            if (!pluginManager.isPluginEnabled("WorldGuard")) {
                logger.warning("WorldGuard plugin not found. WorldGuardActionHandler will use fallback commands.");
                return;
            }

            // Try to get WorldGuard plugin instance
            Object wgPlugin = pluginManager.getPlugin("WorldGuard");
            // A plugin reported as enabled can still come back null here; that case is treated
            // like an absent plugin.
            if (wgPlugin == null) {
                logger.warning("WorldGuard plugin not found. WorldGuardActionHandler will use fallback commands.");
                return;
            }

            // Get WorldGuard API using reflection
            Class<?> wgClass = Class.forName("com.sk89q.worldguard.WorldGuard");
            // getInstance is static, hence the null receiver. A missing class or method throws
            // here and lands in the catch.
            worldGuard = wgClass.getMethod("getInstance").invoke(null);

            if (worldGuard != null) {
                // The container is the only API object used later, and only by handleCheckRegion.
                // Every other operation issues console commands whether or not this succeeds.
                Object platform = worldGuard.getClass().getMethod("getPlatform").invoke(worldGuard);
                // If getPlatform returns null, this line throws a NullPointerException that is
                // caught below. The flag then stays false, even though worldGuard is already set.
                regionContainer = platform.getClass().getMethod("getRegionContainer").invoke(platform);

                // Set even when getRegionContainer returned null, which is why handleCheckRegion
                // also tests regionContainer.
                worldGuardEnabled = true;
                logger.info("WorldGuard integration initialized successfully.");
            }

        } catch (Exception e) {
            // Catches reflection failures of any kind, for example a WorldGuard build without
            // these classes or methods. The handler keeps working through console commands.
            logger.warning("Failed to initialize WorldGuard integration: " + e.getMessage());
            worldGuardEnabled = false;
        }
    }

    /**
     * Matches the "action: worldguard" entry used in getUsageExamples.
     */
    @Override
    public String getActionType() {
        return "worldguard";
    }

    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        // Kept outside the try because parsing cannot throw for any input: null is handled, and
        // split works on any non-null string.
        Map<String, Object> parameters = parseActionValue(actionValue);
        try {
            // Every parsed value is a String, so this cast cannot fail.
            String operation = (String) parameters.get("operation");
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }

            // Makes the operation case-insensitive, so "Set_Flag" dispatches to handleSetFlag.
            operation = operation.toLowerCase();

            // Handlers report bad parameters as failure results themselves. Only unexpected
            // exceptions reach the catch below.
            switch (operation) {
                case "create_region":
                    return handleCreateRegion(parameters, player);
                case "delete_region":
                    return handleDeleteRegion(parameters, player);
                case "add_member":
                    return handleAddMember(parameters, player);
                case "remove_member":
                    return handleRemoveMember(parameters, player);
                case "add_owner":
                    return handleAddOwner(parameters, player);
                case "remove_owner":
                    return handleRemoveOwner(parameters, player);
                case "set_flag":
                    return handleSetFlag(parameters, player);
                case "remove_flag":
                    return handleRemoveFlag(parameters, player);
                case "set_priority":
                    return handleSetPriority(parameters, player);
                case "teleport_region":
                    return handleTeleportToRegion(parameters, player);
                case "list_regions":
                    return handleListRegions(parameters, player);
                case "region_info":
                    return handleGetRegionInfo(parameters, player);
                case "check_region":
                    return handleCheckRegion(parameters, player);
                default:
                    return ActionResult.failure("Unknown operation: " + operation);
            }

        } catch (Exception e) {
            // Anything thrown by placeholder processing, the player manager or the command
            // executor is turned into a failure result here, so it does not propagate to the
            // caller.
            logger.severe("Error executing worldguard action: " + e.getMessage());
            return ActionResult.failure("Failed to execute worldguard action: " + e.getMessage());
        }
    }

    /**
     * Builds rg define from two corners and a world. For example, region myregion, pos1
     * "100,64,100", pos2 "200, 100 ,200" and a default world named world give "rg define myregion
     * 100,64,100 200,100,200 -w world". Success means the command was dispatched; its outcome is
     * not read.
     */
    private ActionResult handleCreateRegion(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        // The default is the acting player's current world, or the literal "world" when no world
        // is found. A supplied world key takes precedence, and it is placeholder-processed just
        // like the default.
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String pos1Str = placeholderProcessor.processPlaceholders((String) parameters.get("pos1"), player);
        String pos2Str = placeholderProcessor.processPlaceholders((String) parameters.get("pos2"), player);

        // Tested after placeholder processing, so it checks the processed value rather than the
        // raw key.
        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (pos1Str == null || pos2Str == null) {
            return ActionResult.failure("pos1 and pos2 parameters are required");
        }

        // isCommandArgument also rejects a null world, which is why worldName has no separate null
        // check.
        if (!isCommandArgument(regionName) || !isCommandArgument(worldName)) {
            return ActionResult.failure("Invalid region or world name");
        }

        // Parse coordinates
        String[] pos1Parts = pos1Str.split(",");
        String[] pos2Parts = pos2Str.split(",");

        if (pos1Parts.length != 3 || pos2Parts.length != 3) {
            return ActionResult.failure("Invalid coordinate format. Use 'x,y,z'");
        }

        try {
            // A part that is not an int, including one beyond the int range such as 3000000000,
            // throws NumberFormatException and is reported by the catch below.
            int x1 = Integer.parseInt(pos1Parts[0].trim());
            int y1 = Integer.parseInt(pos1Parts[1].trim());
            int z1 = Integer.parseInt(pos1Parts[2].trim());
            int x2 = Integer.parseInt(pos2Parts[0].trim());
            int y2 = Integer.parseInt(pos2Parts[1].trim());
            int z2 = Integer.parseInt(pos2Parts[2].trim());

            // Coordinates reach the command only as formatted ints, so they need no argument
            // check; the region and world were already checked above.
            String command = String.format("rg define %s %d,%d,%d %d,%d,%d -w %s",
                    regionName, x1, y1, z1, x2, y2, z2, worldName);

            commandExecutor.executeAsConsole(command);

            String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("success_message", "Region created successfully"), player);

            // The player is messaged only when success_message was supplied. {region} is replaced
            // after placeholder processing, so the region name is inserted as it stands.
            if (parameters.containsKey("success_message")) {
                playerManager.sendMessage(player, message.replace("{region}", regionName));
            }

            return ActionResult.success("Created region: " + regionName);

        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid coordinate values");
        }
    }

    /**
     * Follows the same flow as create: placeholders, default world, name checks, then rg remove.
     * Region old_plot in world survival gives "rg remove old_plot -w survival".
     */
    private ActionResult handleDeleteRegion(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName)) {
            return ActionResult.failure("Invalid region or world name");
        }

        String command = "rg remove " + regionName + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Region deleted successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName));
        }

        // Reported as soon as the command has been dispatched, whether or not the region existed.
        return ActionResult.success("Deleted region: " + regionName);
    }

    /**
     * Adds a region member, defaulting to the acting player. With region farm and no player key,
     * it runs "rg addmember farm <acting player's name> -w <world>".
     */
    private ActionResult handleAddMember(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        // The acting player's name is used as the default and goes through placeholder processing,
        // just like a supplied value.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        // All three values become separate words of the command. A target such as "a b" would
        // otherwise split into two arguments.
        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(targetPlayer)) {
            return ActionResult.failure("Invalid region, world or player name");
        }

        String command = "rg addmember " + regionName + " " + targetPlayer + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Member added successfully"), player);

        if (parameters.containsKey("success_message")) {
            // {player} is replaced with the resolved target, which may not be the player receiving
            // the message.
            playerManager.sendMessage(player, message.replace("{region}", regionName).replace("{player}", targetPlayer));
        }

        return ActionResult.success("Added " + targetPlayer + " as member to " + regionName);
    }

    /**
     * Mirrors handleAddMember but issues rg removemember, with the same defaults and checks.
     */
    private ActionResult handleRemoveMember(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(targetPlayer)) {
            return ActionResult.failure("Invalid region, world or player name");
        }

        String command = "rg removemember " + regionName + " " + targetPlayer + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Member removed successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName).replace("{player}", targetPlayer));
        }

        return ActionResult.success("Removed " + targetPlayer + " as member from " + regionName);
    }

    /**
     * Mirrors handleAddMember but issues rg addowner, so the owner also defaults to the acting
     * player.
     */
    private ActionResult handleAddOwner(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(targetPlayer)) {
            return ActionResult.failure("Invalid region, world or player name");
        }

        String command = "rg addowner " + regionName + " " + targetPlayer + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Owner added successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName).replace("{player}", targetPlayer));
        }

        return ActionResult.success("Added " + targetPlayer + " as owner to " + regionName);
    }

    /**
     * Mirrors handleAddMember but issues rg removeowner, with the same defaults and checks.
     */
    private ActionResult handleRemoveOwner(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(targetPlayer)) {
            return ActionResult.failure("Invalid region, world or player name");
        }

        String command = "rg removeowner " + regionName + " " + targetPlayer + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Owner removed successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName).replace("{player}", targetPlayer));
        }

        return ActionResult.success("Removed " + targetPlayer + " as owner from " + regionName);
    }

    /**
     * The flag name must be one argument, while the value may contain spaces. For example, flag
     * greeting with value "Welcome home" on region spawn gives "rg flag spawn greeting Welcome
     * home -w world".
     */
    private ActionResult handleSetFlag(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String flag = placeholderProcessor.processPlaceholders((String) parameters.get("flag"), player);
        String value = placeholderProcessor.processPlaceholders((String) parameters.get("value"), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (flag == null) {
            return ActionResult.failure("Flag parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(flag)) {
            return ActionResult.failure("Invalid region, world or flag name");
        }

        // A null value skips this check and takes the no-value command below.
        if (value != null && !isCommandText(value)) {
            return ActionResult.failure("Invalid flag value");
        }

        String command;
        // Without a value, the command has the same form as the one handleRemoveFlag sends.
        if (value != null) {
            command = "rg flag " + regionName + " " + flag + " " + value + " -w " + worldName;
        } else {
            command = "rg flag " + regionName + " " + flag + " -w " + worldName;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Flag set successfully"), player);

        if (parameters.containsKey("success_message")) {
            // {value} reads "default" when no value was given.
            playerManager.sendMessage(player, message.replace("{region}", regionName)
                    .replace("{flag}", flag).replace("{value}", value != null ? value : "default"));
        }

        return ActionResult.success("Set flag " + flag + " for region " + regionName);
    }

    /**
     * Clears a flag by issuing rg flag with no value. This is the same text handleSetFlag sends
     * when the value is missing.
     */
    private ActionResult handleRemoveFlag(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String flag = placeholderProcessor.processPlaceholders((String) parameters.get("flag"), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (flag == null) {
            return ActionResult.failure("Flag parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(flag)) {
            return ActionResult.failure("Invalid region, world or flag name");
        }

        String command = "rg flag " + regionName + " " + flag + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Flag removed successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName).replace("{flag}", flag));
        }

        return ActionResult.success("Removed flag " + flag + " from region " + regionName);
    }

    /**
     * Priority is the only parameter here that skips placeholder processing. A placeholder such as
     * %level% therefore fails to parse instead of being resolved.
     */
    private ActionResult handleSetPriority(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        Object priorityObj = parameters.get("priority");

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (priorityObj == null) {
            return ActionResult.failure("Priority parameter is required");
        }

        int priority;
        try {
            // "10" gives 10 and "-5" gives -5, while "high" or "10.5" fail. The command receives
            // the parsed int, so "+7" is sent as 7.
            priority = Integer.parseInt(priorityObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid priority value: " + priorityObj);
        }

        // Checked after the priority, so a bad priority is reported even when the names are also
        // invalid.
        if (!isCommandArgument(regionName) || !isCommandArgument(worldName)) {
            return ActionResult.failure("Invalid region or world name");
        }

        String command = "rg setpriority " + regionName + " " + priority + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Priority set successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName)
                    .replace("{priority}", String.valueOf(priority)));
        }

        return ActionResult.success("Set priority " + priority + " for region " + regionName);
    }

    /**
     * The target player is the word before -w, as in "rg teleport spawn <player> -w world". The
     * success message fills only {region}.
     */
    private ActionResult handleTeleportToRegion(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName) || !isCommandArgument(targetPlayer)) {
            return ActionResult.failure("Invalid region, world or player name");
        }

        String command = "rg teleport " + regionName + " " + targetPlayer + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
                (String) parameters.getOrDefault("success_message", "Teleported to region successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{region}", regionName));
        }

        return ActionResult.success("Teleported " + targetPlayer + " to region " + regionName);
    }

    /**
     * Needs only a world. The result names that world but carries none of the command's output.
     */
    private ActionResult handleListRegions(Map<String, Object> parameters, FormPlayer player) {
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);

        if (!isCommandArgument(worldName)) {
            return ActionResult.failure("Invalid world name");
        }

        String command = "rg list -w " + worldName;
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Listed regions for world " + worldName);
    }

    /**
     * The result confirms only that the command was sent; the region details it produces are not
     * returned.
     */
    private ActionResult handleGetRegionInfo(Map<String, Object> parameters, FormPlayer player) {
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);
        Object platformPlayer = playerManager.fromFormPlayer(player);
        Object world = playerManager.getPlayerWorld(platformPlayer);
        String defaultWorldName = world != null ? playerManager.getWorldName(world) : "world";
        String worldName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("world", defaultWorldName), player);

        if (regionName == null) {
            return ActionResult.failure("Region parameter is required");
        }

        if (!isCommandArgument(regionName) || !isCommandArgument(worldName)) {
            return ActionResult.failure("Invalid region or world name");
        }

        String command = "rg info " + regionName + " -w " + worldName;
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved info for region " + regionName);
    }

    /**
     * Reads WorldGuard directly and issues no console command, so its names need no argument
     * check. A player inside the region yields success and one outside yields failure, which lets
     * callers branch on the result. Whenever the API path cannot finish, it reports success
     * instead.
     */
    private ActionResult handleCheckRegion(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayerName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        String regionName = placeholderProcessor.processPlaceholders((String) parameters.get("region"), player);

        // The target is looked up by name through the player manager. An unknown name fails before
        // any WorldGuard work is done.
        Object platformTargetPlayer = playerManager.getPlayer(targetPlayerName);
        if (platformTargetPlayer == null) {
            return ActionResult.failure("Target player not found: " + targetPlayerName);
        }

        // Use WorldGuard API if available
        if (worldGuardEnabled && regionContainer != null) {
            // Any reflective call below may throw. A failure is logged and execution falls through
            // to the fallback result.
            try {
                // RegionContainer.get takes WorldEdit's World, so the platform's world is adapted
                // with WorldEdit's BukkitAdapter first.
                Object world = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter")
                        .getMethod("adapt", Class.forName("org.bukkit.World"))
                        .invoke(null, playerManager.getPlayerWorld(platformTargetPlayer));
                Object regionManager = regionContainer.getClass().getMethod("get", Class.forName("com.sk89q.worldedit.world.World"))
                        .invoke(regionContainer, world);

                // A null manager skips the check and also ends at the fallback success.
                if (regionManager != null) {
                    Object loc = playerManager.getPlayerLocation(platformTargetPlayer);
                    Class<?> blockVector3Class = Class.forName("com.sk89q.worldedit.math.BlockVector3");
                    
                    // Block coordinates are whole numbers: a position at x 10.7 lies in block 10,
                    // and one at -0.5 in block -1.
                    int x = (int) loc.getClass().getMethod("getBlockX").invoke(loc);
                    int y = (int) loc.getClass().getMethod("getBlockY").invoke(loc);
                    int z = (int) loc.getClass().getMethod("getBlockZ").invoke(loc);
                    
                    // A single vector serves both the named-region check and the any-region check.
                    Object blockVector = blockVector3Class.getMethod("at", int.class, int.class, int.class)
                            .invoke(null, x, y, z);

                    Object applicableRegions = regionManager.getClass().getMethod("getApplicableRegions", blockVector3Class)
                            .invoke(regionManager, blockVector);

                    boolean inRegion = false;
                    // A named region is tested directly. An unknown name leaves inRegion false
                    // rather than producing an error.
                    if (regionName != null) {
                        Object region = regionManager.getClass().getMethod("getRegion", String.class)
                                .invoke(regionManager, regionName);
                        if (region != null) {
                            inRegion = (boolean) region.getClass().getMethod("contains", blockVector3Class)
                                    .invoke(region, blockVector);
                        }
                    } else {
                        // With no region name, standing in any region counts: one or more
                        // applicable regions gives true.
                        inRegion = (int) applicableRegions.getClass().getMethod("size")
                                .invoke(applicableRegions) > 0;
                    }

                    // The message key holds one text for both outcomes. {in_region} becomes true
                    // or false, and {region} becomes "any" when no name was given. Nothing is sent
                    // without the key.
                    String message = placeholderProcessor.processPlaceholders(
                            (String) parameters.getOrDefault("message", inRegion ? "Player is in region" : "Player is not in region"), player);

                    if (parameters.containsKey("message")) {
                        playerManager.sendMessage(player, message.replace("{in_region}", String.valueOf(inRegion))
                                .replace("{region}", regionName != null ? regionName : "any"));
                    }

                    return inRegion ? ActionResult.success("Player is in region") : ActionResult.failure("Player is not in region");
                }
            } catch (Exception e) {
                logger.warning("Failed to check region via WorldGuard API: " + e.getMessage());
            }
        }

        // Fallback - assume true
        return ActionResult.success("Region check completed (fallback)");
    }

    /**
     * Only a coarse pre-check: any non-blank text containing a colon passes, such as
     * "region:spawn". Whether an operation is present and known is decided later by execute.
     */
    @Override
    public boolean isValidAction(String actionValue) {
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return false;
        }

        return actionValue.contains("operation") || actionValue.contains(":");
    }

    @Override
    public String getDescription() {
        return "WorldGuard integration for region management and protection";
    }

    /**
     * Each example lists one parameter per line as key: value, and values containing commas or
     * percent signs are quoted.
     */
    @Override
    public String[] getUsageExamples() {
        return new String[]{
                "action: worldguard\noperation: create_region\nregion: myregion\npos1: '100,64,100'\npos2: '200,100,200'",
                "action: worldguard\noperation: delete_region\nregion: myregion",
                "action: worldguard\noperation: add_member\nregion: myregion\nplayer: '%player%'",
                "action: worldguard\noperation: set_flag\nregion: myregion\nflag: pvp\nvalue: deny",
                "action: worldguard\noperation: teleport_region\nregion: spawn"
        };
    }
}
