/*
 * Turns a semicolon-separated "key:value" action string into a single Essentials server command
 * and dispatches it. execute parses the string with parseActionValue, lowercases the "operation"
 * value and routes it to one handler per operation. Most handlers resolve placeholders against the
 * acting player and reject values that contain whitespace or control characters through
 * containsSeparator. They then build a command line and run it as the acting player, as another
 * online player or as the console, and send the configured success_message only when one was
 * supplied. The constructor asks the plugin manager once whether Essentials is enabled and records
 * the answer in two fields. Each call works only on its own parsed map plus the injected
 * collaborators.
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
 * Action handler for Essentials plugin operations.
 * Handles Essentials-specific actions like home management, teleportation, and player commands.
 */
public class EssentialsActionHandler implements ActionHandler {
    
    /**
     * Static, so every handler instance logs through the same named logger.
     */
    private static final Logger logger = Logger.getLogger(EssentialsActionHandler.class.getName());
    
    private final PlatformCommandExecutor commandExecutor;
    private final PlaceholderProcessor placeholderProcessor;
    private final PlatformPluginManager pluginManager;
    private final PlatformPlayerManager playerManager;
    /**
     * Becomes true only when initializeEssentials finds the plugin enabled and fetches it without
     * an exception; otherwise it stays false.
     */
    private boolean essentialsEnabled = false;
    /**
     * Holds whatever getPlugin returned. It is declared as Object, so no platform plugin type is
     * referenced here, and it stays null when the plugin is not enabled.
     */
    private Object essentials;
    
    /**
     * Constructor for EssentialsActionHandler.
     * @param commandExecutor Platform command executor
     * @param placeholderProcessor Placeholder processor
     * @param pluginManager Platform plugin manager
     * @param playerManager Platform player manager
     */
    public EssentialsActionHandler(PlatformCommandExecutor commandExecutor, 
                                  PlaceholderProcessor placeholderProcessor, 
                                  PlatformPluginManager pluginManager,
                                  PlatformPlayerManager playerManager) {
        this.commandExecutor = commandExecutor;
        this.placeholderProcessor = placeholderProcessor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        // Must run after the four assignments above, because initializeEssentials reads
        // pluginManager; called earlier, it would hit a null field and end in the catch branch.
        initializeEssentials();
    }
    

    /**
     * Parse action value into parameters map.
     * @param actionValue The action value string
     * @return Map of parameters
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        // A null or blank action yields an empty map, which execute then reports as a missing
        // operation.
        Map<String, Object> parameters = new HashMap<>();
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }
        // Example: "operation:set_home; home : base;junk" splits into three pieces. "junk" has no
        // colon and is dropped, and " home : base" becomes home=base after trimming both sides. A
        // repeated key keeps its last value, because put overwrites.
        String[] pairs = actionValue.split(";");
        for (String pair : pairs) {
            // The limit of 2 keeps later colons inside the value, so "warp:a:b" gives warp="a:b".
            // This is what lets teleport_home values or placeholders carry colons.
            String[] keyValue = pair.split(":", 2);
            if (keyValue.length == 2) {
                // Only String values are stored, so the (String) casts in execute and the handlers
                // always succeed.
                parameters.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return parameters;
    }
    

    /**
     * Initializes the Essentials integration.
     */
    private void initializeEssentials() {
        // Any exception from the plugin manager is logged and the flag is forced false, so
        // constructing the handler never fails because of Essentials.
        try {
            if (!pluginManager.isPluginEnabled("Essentials")) {
                // Returning here leaves essentials null and essentialsEnabled false.
                logger.warning("Essentials plugin not found. EssentialsActionHandler will use fallback commands.");
                return;
            }
            
            this.essentials = pluginManager.getPlugin("Essentials");
            this.essentialsEnabled = true;
            logger.info("Essentials integration initialized successfully.");
            
        } catch (Exception e) {
            logger.warning("Failed to initialize Essentials integration: " + e.getMessage());
            this.essentialsEnabled = false;
        }
    }
    
    @Override
    public String getActionType() {
        return "essentials";
    }
    
    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        // Parsing sits outside the try because it only splits and trims strings and cannot throw
        // for any input.
        Map<String, Object> parameters = parseActionValue(actionValue);
        try {
            String operation = (String) parameters.get("operation");
            // An action with no "operation" key, or one whose pair lacked a colon, fails here
            // before any command is built.
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }
            
            // Only the operation name is case-folded, so "Set_Home" matches "set_home", while
            // home, warp and player values keep their case.
            operation = operation.toLowerCase();
            
            switch (operation) {
                case "set_home":
                    return handleSetHome(parameters, player);
                case "delete_home":
                    return handleDeleteHome(parameters, player);
                case "teleport_home":
                    return handleTeleportHome(parameters, player);
                case "list_homes":
                    return handleListHomes(parameters, player);
                case "set_warp":
                    return handleSetWarp(parameters, player);
                case "delete_warp":
                    return handleDeleteWarp(parameters, player);
                case "teleport_warp":
                    return handleTeleportWarp(parameters, player);
                case "list_warps":
                    return handleListWarps(parameters, player);
                case "give_kit":
                    return handleGiveKit(parameters, player);
                case "list_kits":
                    return handleListKits(parameters, player);
                case "set_nickname":
                    return handleSetNickname(parameters, player);
                case "clear_nickname":
                    return handleClearNickname(parameters, player);
                case "mute_player":
                    return handleMutePlayer(parameters, player);
                case "unmute_player":
                    return handleUnmutePlayer(parameters, player);
                case "jail_player":
                    return handleJailPlayer(parameters, player);
                case "unjail_player":
                    return handleUnjailPlayer(parameters, player);
                case "heal_player":
                    return handleHealPlayer(parameters, player);
                case "feed_player":
                    return handleFeedPlayer(parameters, player);
                case "fly_toggle":
                    return handleFlyToggle(parameters, player);
                case "god_toggle":
                    return handleGodToggle(parameters, player);
                case "vanish_toggle":
                    return handleVanishToggle(parameters, player);
                default:
                    // The failure message shows the lowercased name, so "Foo" is reported as
                    // "foo".
                    return ActionResult.failure("Unknown operation: " + operation);
            }
        } catch (Exception e) {
            // Exceptions thrown by a handler or by the command executor are logged at severe and
            // turned into a failure result, so no exception escapes execute.
            logger.severe("Error executing essentials action: " + e.getMessage());
            return ActionResult.failure("Failed to execute essentials action: " + e.getMessage());
        }
    }
    
    /**
     * Handles setting a home.
     */
    private ActionResult handleSetHome(Map<String, Object> parameters, FormPlayer player) {
        // "player" defaults to the acting player's name and "home" to "home". Both are
        // placeholder-processed with the acting player as context, so placeholders resolve for the
        // caller, not the target.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        String homeName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("home", "home"), player);
        // Keeps each value one command argument. A home named "my home" would otherwise produce
        // "sethome my home" and shift the arguments.
        if (containsSeparator(targetPlayer) || containsSeparator(homeName)) {
            return ActionResult.failure("Invalid player or home name");
        }
        
        // The comparison is exact and case-sensitive, so player "steve" for a caller named "Steve"
        // takes the console branch with an explicit target.
        if (targetPlayer.equals(player.getName())) {
            // The caller's own command names no target, so it runs as the player.
            String command = "sethome " + homeName;
            commandExecutor.executeAsPlayer(player, command);
        } else {
            // The namespaced console form takes the target before the home, e.g.
            // "essentials:sethome Alex base".
            String command = "essentials:sethome " + targetPlayer + " " + homeName;
            commandExecutor.executeAsConsole(command);
        }
        
        // The default text is placeholder-processed but sent only when success_message was given.
        // The {home} and {player} tokens are replaced after placeholder processing, using the
        // already resolved values.
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Home set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{home}", homeName).replace("{player}", targetPlayer));
        }
        
        // Success is returned once the command has been dispatched; the outcome of the command
        // itself is not inspected.
        return ActionResult.success("Set home " + homeName + " for " + targetPlayer);
    }
    
    /**
     * Handles deleting a home.
     */
    private ActionResult handleDeleteHome(Map<String, Object> parameters, FormPlayer player) {
        // Same defaults and resolution as set_home: the target falls back to the caller and the
        // home to "home".
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        String homeName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("home", "home"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(homeName)) {
            return ActionResult.failure("Invalid player or home name");
        }
        
        // For the caller's own home, "delhome <home>" runs as the player; for anyone else,
        // "essentials:delhome <player> <home>" runs as the console.
        if (targetPlayer.equals(player.getName())) {
            String command = "delhome " + homeName;
            commandExecutor.executeAsPlayer(player, command);
        } else {
            String command = "essentials:delhome " + targetPlayer + " " + homeName;
            commandExecutor.executeAsConsole(command);
        }
        
        // Sent only when success_message was configured, with {home} and {player} filled from the
        // resolved values.
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Home deleted successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{home}", homeName).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Deleted home " + homeName + " for " + targetPlayer);
    }
    
    /**
     * Handles teleporting to a home.
     */
    private ActionResult handleTeleportHome(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        String homeName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("home", "home"), player);
        // "home_owner" has no default, so get returns null when it is absent.
        String homeOwner = placeholderProcessor.processPlaceholders((String) parameters.get("home_owner"), player);
        // containsSeparator treats null as valid, so a missing home_owner passes this check.
        if (containsSeparator(targetPlayer) || containsSeparator(homeName) || containsSeparator(homeOwner)) {
            return ActionResult.failure("Invalid player or home name");
        }
        
        String command;
        if (homeOwner != null) {
            // Example: home_owner=Alex and home=base give "home Alex:base", addressing a home that
            // belongs to Alex.
            command = "home " + homeOwner + ":" + homeName;
        } else {
            command = "home " + homeName;
        }
        
        if (targetPlayer.equals(player.getName())) {
            commandExecutor.executeAsPlayer(player, command);
        } else {
            // The home command runs as the target player, so without home_owner the home is the
            // target player's own.
            Object platformTargetPlayer = playerManager.getPlayer(targetPlayer);
            // An offline or unknown target ends with a failure before any command runs.
            if (platformTargetPlayer == null) {
                return ActionResult.failure("Target player not found: " + targetPlayer);
            }
            // The platform player is converted to a FormPlayer so the command runs under the
            // target's identity and teleports that player.
            commandExecutor.executeAsPlayer(playerManager.toFormPlayer(platformTargetPlayer), command);
        }
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Teleported to home successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{home}", homeName).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Teleported " + targetPlayer + " to home " + homeName);
    }
    
    /**
     * Handles listing homes.
     */
    private ActionResult handleListHomes(Map<String, Object> parameters, FormPlayer player) {
        // list_homes reads no success_message; it only dispatches the command and reports success.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        if (targetPlayer.equals(player.getName())) {
            String command = "homes";
            commandExecutor.executeAsPlayer(player, command);
        } else {
            // Other players' homes are listed through the console with an explicit target, e.g.
            // "essentials:homes Alex".
            String command = "essentials:homes " + targetPlayer;
            commandExecutor.executeAsConsole(command);
        }
        
        return ActionResult.success("Listed homes for " + targetPlayer);
    }
    
    /**
     * Handles setting a warp.
     */
    private ActionResult handleSetWarp(Map<String, Object> parameters, FormPlayer player) {
        // The separator check comes first, but a null warp passes it and is then rejected by the
        // required-parameter check below.
        String warpName = placeholderProcessor.processPlaceholders((String) parameters.get("warp"), player);
        if (containsSeparator(warpName)) {
            return ActionResult.failure("Invalid warp name");
        }
        if (warpName == null) {
            return ActionResult.failure("Warp parameter is required");
        }
        
        // Runs as the acting player whatever the "player" parameter says; this handler never reads
        // that key.
        String command = "setwarp " + warpName;
        commandExecutor.executeAsPlayer(player, command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Warp set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{warp}", warpName));
        }
        
        return ActionResult.success("Set warp " + warpName);
    }
    
    /**
     * Handles deleting a warp.
     */
    private ActionResult handleDeleteWarp(Map<String, Object> parameters, FormPlayer player) {
        String warpName = placeholderProcessor.processPlaceholders((String) parameters.get("warp"), player);
        if (containsSeparator(warpName)) {
            return ActionResult.failure("Invalid warp name");
        }
        if (warpName == null) {
            return ActionResult.failure("Warp parameter is required");
        }
        
        String command = "delwarp " + warpName;
        // Unlike set_warp, deletion always runs as the console, so the caller's own permissions
        // are not involved.
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Warp deleted successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{warp}", warpName));
        }
        
        return ActionResult.success("Deleted warp " + warpName);
    }
    
    /**
     * Handles teleporting to a warp.
     */
    private ActionResult handleTeleportWarp(Map<String, Object> parameters, FormPlayer player) {
        // A target that is not the caller turns the warp into a console teleport instead of
        // running the warp command as them.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        String warpName = placeholderProcessor.processPlaceholders((String) parameters.get("warp"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(warpName)) {
            return ActionResult.failure("Invalid player or warp name");
        }
        
        if (warpName == null) {
            return ActionResult.failure("Warp parameter is required");
        }
        
        if (targetPlayer.equals(player.getName())) {
            String command = "warp " + warpName;
            commandExecutor.executeAsPlayer(player, command);
        } else {
            // Example: target Alex and warp spawn give the console command "tp Alex warp:spawn".
            String command = "tp " + targetPlayer + " warp:" + warpName;
            commandExecutor.executeAsConsole(command);
        }
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Teleported to warp successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{warp}", warpName).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Teleported " + targetPlayer + " to warp " + warpName);
    }
    
    /**
     * Handles listing warps.
     */
    private ActionResult handleListWarps(Map<String, Object> parameters, FormPlayer player) {
        // Takes no arguments; the command always runs as the console and the result is the same
        // for every input.
        String command = "warps";
        commandExecutor.executeAsConsole(command);
        
        return ActionResult.success("Listed all warps");
    }
    
    /**
     * Handles giving a kit.
     */
    private ActionResult handleGiveKit(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // "kit" has no default, so an absent kit passes the separator check and fails at the null
        // check below.
        String kitName = placeholderProcessor.processPlaceholders((String) parameters.get("kit"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(kitName)) {
            return ActionResult.failure("Invalid player or kit name");
        }
        
        if (kitName == null) {
            return ActionResult.failure("Kit parameter is required");
        }
        
        if (targetPlayer.equals(player.getName())) {
            String command = "kit " + kitName;
            commandExecutor.executeAsPlayer(player, command);
        } else {
            // The console form puts the kit before the player, e.g. "essentials:kit starter Alex",
            // the reverse of the home commands.
            String command = "essentials:kit " + kitName + " " + targetPlayer;
            commandExecutor.executeAsConsole(command);
        }
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Kit given successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{kit}", kitName).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Gave kit " + kitName + " to " + targetPlayer);
    }
    
    /**
     * Handles listing kits.
     */
    private ActionResult handleListKits(Map<String, Object> parameters, FormPlayer player) {
        // Follows the same self-versus-other split as list_homes and reads no success_message.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        if (targetPlayer.equals(player.getName())) {
            String command = "kits";
            commandExecutor.executeAsPlayer(player, command);
        } else {
            String command = "essentials:kits " + targetPlayer;
            commandExecutor.executeAsConsole(command);
        }
        
        return ActionResult.success("Listed kits for " + targetPlayer);
    }
    
    /**
     * Handles setting a nickname.
     */
    private ActionResult handleSetNickname(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // "nickname" is required; a null value passes the separator check but is rejected just
        // after it.
        String nickname = placeholderProcessor.processPlaceholders((String) parameters.get("nickname"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(nickname)) {
            return ActionResult.failure("Invalid player name or nickname");
        }
        
        if (nickname == null) {
            return ActionResult.failure("Nickname parameter is required");
        }
        
        // Always a console command naming the target, even when the target is the caller, e.g.
        // "nick Alex Builder".
        String command = "nick " + targetPlayer + " " + nickname;
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Nickname set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{nickname}", nickname).replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Set nickname " + nickname + " for " + targetPlayer);
    }
    
    /**
     * Handles clearing a nickname.
     */
    private ActionResult handleClearNickname(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        // Clearing reuses the nick command with the literal "off" argument, e.g. "nick Alex off".
        String command = "nick " + targetPlayer + " off";
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Nickname cleared successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Cleared nickname for " + targetPlayer);
    }
    
    /**
     * Handles muting a player.
     */
    private ActionResult handleMutePlayer(Map<String, Object> parameters, FormPlayer player) {
        // Only the target name goes through containsSeparator in this handler. When "player" is
        // omitted, the default target is the caller.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        // duration and reason are optional and appended only when present, duration first.
        // Example: Alex, 10m and spam give "mute Alex 10m spam".
        String duration = placeholderProcessor.processPlaceholders((String) parameters.get("duration"), player);
        String reason = placeholderProcessor.processPlaceholders((String) parameters.get("reason"), player);
        
        String command = "mute " + targetPlayer;
        if (duration != null) {
            command += " " + duration;
        }
        if (reason != null) {
            command += " " + reason;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player muted successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Muted player " + targetPlayer);
    }
    
    /**
     * Handles unmuting a player.
     */
    private ActionResult handleUnmutePlayer(Map<String, Object> parameters, FormPlayer player) {
        // The default target is the caller; the unmute always runs through the console.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        String command = "unmute " + targetPlayer;
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player unmuted successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Unmuted player " + targetPlayer);
    }
    
    /**
     * Handles jailing a player.
     */
    private ActionResult handleJailPlayer(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // "jail" defaults to "jail", so an action without it sends the target to a jail of that
        // name.
        String jailName = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("jail", "jail"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(jailName)) {
            return ActionResult.failure("Invalid player or jail name");
        }
        // duration is optional and comes after the jail name. Example: Alex and 1h give "jail Alex
        // jail 1h".
        String duration = placeholderProcessor.processPlaceholders((String) parameters.get("duration"), player);
        
        String command = "jail " + targetPlayer + " " + jailName;
        if (duration != null) {
            command += " " + duration;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player jailed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer).replace("{jail}", jailName));
        }
        
        return ActionResult.success("Jailed player " + targetPlayer + " in " + jailName);
    }
    
    /**
     * Handles unjailing a player.
     */
    private ActionResult handleUnjailPlayer(Map<String, Object> parameters, FormPlayer player) {
        // Always console, e.g. "unjail Alex"; no jail name is needed.
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        String command = "unjail " + targetPlayer;
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player unjailed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Unjailed player " + targetPlayer);
    }
    
    /**
     * Handles healing a player.
     */
    private ActionResult handleHealPlayer(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        // Healing oneself runs the bare command as the player. Healing someone else runs "heal
        // <player>" as the console, so it does not depend on the caller's permissions.
        if (targetPlayer.equals(player.getName())) {
            String command = "heal";
            commandExecutor.executeAsPlayer(player, command);
        } else {
            String command = "heal " + targetPlayer;
            commandExecutor.executeAsConsole(command);
        }
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player healed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Healed player " + targetPlayer);
    }
    
    /**
     * Handles feeding a player.
     */
    private ActionResult handleFeedPlayer(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        if (containsSeparator(targetPlayer)) {
            return ActionResult.failure("Invalid player name");
        }
        
        // Same split as heal: the bare "feed" runs as the player for oneself, and "feed <player>"
        // runs as the console for anyone else.
        if (targetPlayer.equals(player.getName())) {
            String command = "feed";
            commandExecutor.executeAsPlayer(player, command);
        } else {
            String command = "feed " + targetPlayer;
            commandExecutor.executeAsConsole(command);
        }
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Player fed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Fed player " + targetPlayer);
    }
    
    /**
     * Handles toggling fly mode.
     */
    private ActionResult handleFlyToggle(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // "state" is optional and is passed through unchanged, with no check of its value beyond
        // the separator test.
        String state = placeholderProcessor.processPlaceholders((String) parameters.get("state"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(state)) {
            return ActionResult.failure("Invalid player name or state");
        }
        
        // Always a console command naming the target, e.g. "fly Alex on" when a state is given, or
        // "fly Alex" otherwise.
        String command = "fly " + targetPlayer;
        if (state != null) {
            command += " " + state;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Fly mode toggled successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Toggled fly mode for " + targetPlayer);
    }
    
    /**
     * Handles toggling god mode.
     */
    private ActionResult handleGodToggle(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // Mirrors fly_toggle: the optional state goes after the target, and the command runs as
        // the console.
        String state = placeholderProcessor.processPlaceholders((String) parameters.get("state"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(state)) {
            return ActionResult.failure("Invalid player name or state");
        }
        
        String command = "god " + targetPlayer;
        if (state != null) {
            command += " " + state;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "God mode toggled successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Toggled god mode for " + targetPlayer);
    }
    
    /**
     * Handles toggling vanish mode.
     */
    private ActionResult handleVanishToggle(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("player", player.getName()), player);
        // Mirrors fly_toggle with the vanish command, e.g. "vanish Alex off".
        String state = placeholderProcessor.processPlaceholders((String) parameters.get("state"), player);
        if (containsSeparator(targetPlayer) || containsSeparator(state)) {
            return ActionResult.failure("Invalid player name or state");
        }
        
        String command = "vanish " + targetPlayer;
        if (state != null) {
            command += " " + state;
        }
        
        commandExecutor.executeAsConsole(command);
        
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Vanish mode toggled successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{player}", targetPlayer));
        }
        
        return ActionResult.success("Toggled vanish mode for " + targetPlayer);
    }
    
    /**
     * Checks whether a command argument would split into several arguments.
     */
    private static boolean containsSeparator(String value) {
        // A null value counts as valid so optional parameters pass; each handler checks its
        // required values for null separately. An empty string also returns false.
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Any whitespace or ISO control character, such as a space, tab or newline, flags the
            // value. So "my home" and "a\nb" are rejected and "spawn" is accepted.
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isValidAction(String actionValue) {
        // A null or blank action is rejected, matching how parseActionValue would yield no
        // operation.
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return false;
        }
        // Check if it's in colon format or contains operation
        return actionValue.contains("operation") || actionValue.contains(":");
    }
    
    @Override
    public String getDescription() {
        return "Handles Essentials plugin operations like homes, warps, teleportation, and player management.";
    }
    
    @Override
    public String[] getUsageExamples() {
        // A new array is built on each call, so callers may modify the returned array without
        // affecting later calls.
        return new String[]{
            "operation:set_home;home:myhome;player:playerName",
            "operation:teleport_home;home:myhome;player:playerName",
            "operation:set_warp;warp:spawn;location:world,0,64,0",
            "operation:teleport_warp;warp:spawn;player:playerName",
            "operation:heal;player:playerName",
            "operation:feed;player:playerName",
            "operation:fly;player:playerName;state:true",
            "operation:vanish;player:playerName;state:true"
        };
    }
}
