/*
 * Turns a semicolon-separated key:value action string into a LuckPerms console command and runs it
 * as the server console. execute parses the string into a parameter map and picks a handler by the
 * lower-cased operation value. Each handler resolves placeholders for the acting player, checks
 * its required values, screens them with the token checks, builds one "lp" command, dispatches it
 * and may send a feedback message. The only non-final state is the enabled flag, set once by the
 * constructor from the plugin manager; while it is false, every execute call fails before any
 * parsing.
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
 * Action handler for LuckPerms operations, executed as console commands.
 * Supports permission, group and meta management with optional contexts and durations.
 */
public class LuckPermsActionHandler implements ActionHandler {

    /**
     * Shared by all instances; records initialization outcome and exceptions caught in execute.
     */
    private static final Logger logger = Logger.getLogger(LuckPermsActionHandler.class.getName());
    /**
     * Runs every built "lp" command with console authority, so the validation before each call is
     * what keeps a parameter from adding extra arguments or text to the command.
     */
    private final PlatformCommandExecutor commandExecutor;
    /**
     * Resolves placeholders in each parameter value for the acting player at handler time, after
     * parsing, so text a placeholder expands to is never re-split on ';' or ':'.
     */
    private final PlaceholderProcessor placeholderProcessor;
    /**
     * Consulted only once, from the constructor, to decide whether LuckPerms is present.
     */
    private final PlatformPluginManager pluginManager;
    /**
     * Used only to send the optional success_message feedback to the acting player.
     */
    private final PlatformPlayerManager playerManager;
    /**
     * Written only by initializeLuckPerms; stays false if the plugin is absent or the check
     * throws, and execute then rejects every action.
     */
    private boolean luckPermsEnabled = false;

    public LuckPermsActionHandler(PlatformCommandExecutor commandExecutor, PlaceholderProcessor placeholderProcessor,
                                  PlatformPluginManager pluginManager, PlatformPlayerManager playerManager) {
        this.commandExecutor = commandExecutor;
        this.placeholderProcessor = placeholderProcessor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        // Must run after the field assignments above, because it reads pluginManager; the flag it
        // sets is never re-evaluated later.
        initializeLuckPerms();
    }

    /**
     * Builds the raw parameter map without touching placeholders; every value is stored as a
     * trimmed String, which is why handlers can cast with (String) safely.
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        Map<String, Object> parameters = new HashMap<>();

        // Null or blank input yields an empty map, so execute then fails with "Operation parameter
        // is required".
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }

        // Pairs are separated by ';', so a value cannot itself contain a semicolon; e.g.
        // "operation:add_group;user:Steve;group:vip" gives three pairs.
        String[] pairs = actionValue.split(";");

        for (String pair : pairs) {
            // The limit of 2 keeps later colons inside the value: "context:server:lobby" becomes
            // key "context" and value "server:lobby".
            String[] keyValue = pair.split(":", 2); // Split on first colon only
            // Pairs with no colon, including empty ones from ";;" or a trailing ';', are silently
            // skipped.
            if (keyValue.length == 2) {
                String key = keyValue[0].trim();
                String value = keyValue[1].trim(); // Don't process placeholders here
                // A repeated key overwrites the earlier one, so the last occurrence wins.
                parameters.put(key, value);
            }
        }

        return parameters;
    }

    /**
     * Accepts a value only if it is a single non-empty command token: no whitespace, control
     * characters or double quotes. Null passes, so an absent optional parameter is not rejected
     * here; required ones are null-checked beforehand. E.g. "example.permission" passes, "a b" and
     * "" fail.
     */
    private static boolean isArgument(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || c == '"') {
                return false;
            }
        }
        // Reached only when every character was allowed, so this just rejects the empty string.
        return !value.isEmpty();
    }

    /**
     * Checks text that handlers wrap in double quotes: spaces are allowed, but a quote, backslash
     * or control character is rejected because it could end or alter the quoted section. Null
     * passes; callers null-check the text first.
     */
    private static boolean isQuotedText(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isISOControl(c) || c == '"' || c == '\\') {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows several space-separated tokens, used for trailing context and expiry values, e.g.
     * "server=lobby world=nether", but rejects quotes and control characters. Unlike isArgument,
     * the empty string and null both pass.
     */
    private static boolean isArgumentList(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isISOControl(c) || c == '"') {
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception from the plugin lookup is logged and treated the same as the plugin being
     * absent.
     */
    private void initializeLuckPerms() {
        try {
            if (!pluginManager.isPluginEnabled("LuckPerms")) {
                logger.warning("LuckPerms plugin not found. LuckPermsActionHandler will use fallback commands.");
                return;
            }

            luckPermsEnabled = true;
            logger.info("LuckPerms integration initialized successfully.");
        } catch (Exception e) {
            logger.warning("Failed to initialize LuckPerms integration: " + e.getMessage());
            luckPermsEnabled = false;
        }
    }

    /**
     * The key under which this handler is registered for "luckperms" actions, matching the prefix
     * used in the usage examples.
     */
    @Override
    public String getActionType() {
        return "luckperms";
    }

    /**
     * Only a coarse pre-check: any non-blank text containing "operation" or a colon is accepted.
     * Parameter presence and content are validated later in execute and the handlers.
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
        return "Handles LuckPerms operations like managing user permissions, groups, and permission checks.";
    }

    /**
     * Each example uses the same format parseActionValue reads: key:value pairs joined by ';',
     * with operation selecting the handler.
     */
    @Override
    public String[] getUsageExamples() {
        return new String[]{"luckperms operation:add_permission;user:PlayerName;permission:example.permission",
                "luckperms operation:remove_permission;user:PlayerName;permission:example.permission",
                "luckperms operation:add_group;user:PlayerName;group:vip",
                "luckperms operation:set_primary_group;user:PlayerName;group:admin"};
    }

    /**
     * Returns a failure result rather than throwing; exceptions raised while dispatching are
     * caught below and turned into a failure carrying the exception message.
     */
    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        // Checked before parsing, so a disabled handler fails the same way for valid and invalid
        // input alike.
        if (!luckPermsEnabled) {
            return ActionResult.failure("LuckPerms plugin is disabled.");
        }

        Map<String, Object> parameters = parseActionValue(actionValue);

        try {
            // Get operation parameter
            String operation = (String) parameters.get("operation");
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }
            // Lower-casing makes dispatch case-insensitive, so "Add_Permission" selects the same
            // handler as "add_permission".
            operation = operation.toLowerCase();

            // Handle different operations
            switch (operation) {
                case "add_permission":
                    return handleAddPermission(parameters, player);
                case "remove_permission":
                    return handleRemovePermission(parameters, player);
                case "check_permission":
                    return handleCheckPermission(parameters, player);
                case "add_group":
                    return handleAddGroup(parameters, player);
                case "remove_group":
                    return handleRemoveGroup(parameters, player);
                case "set_primary_group":
                    return handleSetPrimaryGroup(parameters, player);
                case "get_groups":
                    return handleGetGroups(parameters, player);
                case "create_group":
                    return handleCreateGroup(parameters, player);
                case "delete_group":
                    return handleDeleteGroup(parameters, player);
                case "set_group_permission":
                    return handleSetGroupPermission(parameters, player);
                case "remove_group_permission":
                    return handleRemoveGroupPermission(parameters, player);
                case "set_prefix":
                    return handleSetPrefix(parameters, player);
                case "set_suffix":
                    return handleSetSuffix(parameters, player);
                case "get_info":
                    return handleGetInfo(parameters, player);
                case "set_weight":
                    return handleSetWeight(parameters, player);
                case "set_meta":
                    return handleSetMeta(parameters, player);
                case "remove_meta":
                    return handleRemoveMeta(parameters, player);
                case "reload_config":
                    return handleReloadConfig(parameters, player);
                case "sync_data":
                    return handleSyncData(parameters, player);
                default:
                    return ActionResult.failure("Unknown operation: " + operation);
            }

        } catch (Exception e) {
            // Logged at severe level and also returned, so both the server log and the caller see
            // the cause.
            logger.severe("Error executing luckperms action: " + e.getMessage());
            return ActionResult.failure("Failed to execute luckperms action: " + e.getMessage());
        }
    }

    /**
     * Grants a permission set to true on a user, defaulting the user to the acting player's name.
     * E.g. user Steve, permission example.permission and context "server=lobby" build "lp user
     * Steve permission set example.permission true server=lobby".
     */
    private ActionResult handleAddPermission(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String permission = placeholderProcessor.processPlaceholders((String) parameters.get("permission"), player);
        // The required check runs on the placeholder-processed value, before any validation.
        if (permission == null) {
            return ActionResult.failure("Permission parameter is required");
        }

        String contextParam = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);
        String expiry = placeholderProcessor.processPlaceholders((String) parameters.get("expiry"), player);

        // User and permission must be single tokens; context and expiry may hold several tokens,
        // since they are appended verbatim after the fixed arguments.
        if (!isArgument(targetUser) || !isArgument(permission) || !isArgumentList(contextParam) || !isArgumentList(expiry)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " permission set " + permission + " true";
        // Context is appended before expiry, so the final order is always permission, true,
        // context, expiry.
        if (contextParam != null) {
            command += " " + contextParam;
        }
        if (expiry != null) {
            command += " " + expiry;
        }

        // Success is reported once the command is dispatched; the command's own outcome is not
        // inspected here.
        commandExecutor.executeAsConsole(command);

        // The default text is built for every call, but feedback goes to the player only when
        // success_message was given explicitly, with {permission} and {user} filled from the
        // processed values.
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Permission added successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{permission}", permission).replace("{user}", targetUser));
        }

        return ActionResult.success("Added permission " + permission + " to " + targetUser);
    }

    /**
     * Unsets a user permission, optionally limited to a context, e.g. "lp user Steve permission
     * unset example.permission server=lobby"; there is no expiry parameter for removal.
     */
    private ActionResult handleRemovePermission(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String permission = placeholderProcessor.processPlaceholders((String) parameters.get("permission"), player);
        if (permission == null) {
            return ActionResult.failure("Permission parameter is required");
        }

        String context = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);

        if (!isArgument(targetUser) || !isArgument(permission) || !isArgumentList(context)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " permission unset " + permission;
        if (context != null) {
            command += " " + context;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Permission removed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{permission}", permission).replace("{user}", targetUser));
        }

        return ActionResult.success("Removed permission " + permission + " from " + targetUser);
    }

    /**
     * Runs a permission check for a user with no optional arguments and no feedback message; the
     * success result only confirms the command was dispatched, not whether the permission is held.
     */
    private ActionResult handleCheckPermission(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String permission = placeholderProcessor.processPlaceholders((String) parameters.get("permission"), player);
        if (permission == null) {
            return ActionResult.failure("Permission parameter is required");
        }

        if (!isArgument(targetUser) || !isArgument(permission)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " permission check " + permission;
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Checked permission " + permission + " for " + targetUser);
    }

    /**
     * Adds a user to a parent group, with optional context and expiry appended in that order, e.g.
     * "lp user Steve parent add vip server=lobby".
     */
    private ActionResult handleAddGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }

        String context = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);
        String expiry = placeholderProcessor.processPlaceholders((String) parameters.get("expiry"), player);

        // The group must be one token like the user; context and expiry may contain spaces because
        // they are trailing arguments.
        if (!isArgument(targetUser) || !isArgument(group) || !isArgumentList(context) || !isArgumentList(expiry)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " parent add " + group;
        if (context != null) {
            command += " " + context;
        }
        if (expiry != null) {
            command += " " + expiry;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Added to group successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{group}", group).replace("{user}", targetUser));
        }

        return ActionResult.success("Added " + targetUser + " to group " + group);
    }

    /**
     * Removes a user from a parent group, optionally within a context, e.g. "lp user Steve parent
     * remove vip".
     */
    private ActionResult handleRemoveGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }

        String context = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);

        if (!isArgument(targetUser) || !isArgument(group) || !isArgumentList(context)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " parent remove " + group;
        if (context != null) {
            command += " " + context;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Removed from group successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{group}", group).replace("{user}", targetUser));
        }

        return ActionResult.success("Removed " + targetUser + " from group " + group);
    }

    /**
     * Uses "parent set", which replaces the user's parents with the given group, e.g. "lp user
     * Steve parent set admin"; context and expiry are not supported here.
     */
    private ActionResult handleSetPrimaryGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }

        if (!isArgument(targetUser) || !isArgument(group)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp user " + targetUser + " parent set " + group;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Primary group set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{group}", group).replace("{user}", targetUser));
        }

        return ActionResult.success("Set primary group " + group + " for " + targetUser);
    }

    /**
     * Only the user is needed, defaulting to the acting player; the command lists parents to the
     * console, and nothing is returned to the player.
     */
    private ActionResult handleGetGroups(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("user", player.getName()), player);
        if (!isArgument(targetUser)) {
            return ActionResult.failure("Invalid parameter value");
        }
        String command = "lp user " + targetUser + " parent info";
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved groups for " + targetUser);
    }

    /**
     * Creates a group from a single-token name, e.g. "lp creategroup vip"; feedback supports only
     * the {group} token.
     */
    private ActionResult handleCreateGroup(Map<String, Object> parameters, FormPlayer player) {
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }

        if (!isArgument(group)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp creategroup " + group;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Group created successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{group}", group));
        }

        return ActionResult.success("Created group " + group);
    }

    /**
     * Deletes a group by single-token name, e.g. "lp deletegroup vip"; the user parameter is not
     * read.
     */
    private ActionResult handleDeleteGroup(Map<String, Object> parameters, FormPlayer player) {
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }

        if (!isArgument(group)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp deletegroup " + group;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Group deleted successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{group}", group));
        }

        return ActionResult.success("Deleted group " + group);
    }

    /**
     * Sets a permission to true on a group rather than a user, e.g. "lp group vip permission set
     * example.fly true server=lobby"; both group and permission are required and there is no
     * expiry.
     */
    private ActionResult handleSetGroupPermission(Map<String, Object> parameters, FormPlayer player) {
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String permission = placeholderProcessor.processPlaceholders((String) parameters.get("permission"), player);
        if (group == null || permission == null) {
            return ActionResult.failure("Group and permission parameters are required");
        }

        String context = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);

        if (!isArgument(group) || !isArgument(permission) || !isArgumentList(context)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp group " + group + " permission set " + permission + " true";
        if (context != null) {
            command += " " + context;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Group permission set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{permission}", permission).replace("{group}", group));
        }

        return ActionResult.success("Set permission " + permission + " for group " + group);
    }

    /**
     * Group counterpart of removing a user permission, e.g. "lp group vip permission unset
     * example.fly"; both group and permission are required.
     */
    private ActionResult handleRemoveGroupPermission(Map<String, Object> parameters, FormPlayer player) {
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String permission = placeholderProcessor.processPlaceholders((String) parameters.get("permission"), player);
        if (group == null || permission == null) {
            return ActionResult.failure("Group and permission parameters are required");
        }

        String context = placeholderProcessor.processPlaceholders((String) parameters.get("context"), player);

        if (!isArgument(group) || !isArgument(permission) || !isArgumentList(context)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp group " + group + " permission unset " + permission;
        if (context != null) {
            command += " " + context;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Group permission removed successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{permission}", permission).replace("{group}", group));
        }

        return ActionResult.success("Removed permission " + permission + " from group " + group);
    }

    /**
     * Unlike the user operations above, user has no default here, so either user or group must be
     * given; if both are, the user wins. Priority defaults to "100", e.g. prefix [VIP] for Steve
     * builds: lp user Steve meta addprefix 100 "[VIP]".
     */
    private ActionResult handleSetPrefix(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String prefix = placeholderProcessor.processPlaceholders((String) parameters.get("prefix"), player);
        if (prefix == null) {
            return ActionResult.failure("Prefix parameter is required");
        }

        String priority = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("priority", "100"), player);

        // The prefix is checked as quoted text, so spaces are allowed, while priority must be one
        // token; null user or group passes and is resolved by the branch below.
        if (!isArgument(targetUser) || !isArgument(group) || !isArgument(priority) || !isQuotedText(prefix)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command;
        if (targetUser != null) {
            command = "lp user " + targetUser + " meta addprefix " + priority + " \"" + prefix + "\"";
        } else if (group != null) {
            command = "lp group " + group + " meta addprefix " + priority + " \"" + prefix + "\"";
        } else {
            return ActionResult.failure("Either user or group parameter is required");
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Prefix set successfully"), player);
        if (parameters.containsKey("success_message")) {
            // Non-null here, because the branch above returned a failure when both user and group
            // were absent.
            String target = targetUser != null ? targetUser : group;
            playerManager.sendMessage(player, message.replace("{prefix}", prefix).replace("{target}", target));
        }

        return ActionResult.success("Set prefix " + prefix + " for " + (targetUser != null ? targetUser : group));
    }

    /**
     * Same flow as handleSetPrefix using "meta addsuffix": user takes precedence over group,
     * priority defaults to "100", and the suffix is wrapped in double quotes.
     */
    private ActionResult handleSetSuffix(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String suffix = placeholderProcessor.processPlaceholders((String) parameters.get("suffix"), player);
        if (suffix == null) {
            return ActionResult.failure("Suffix parameter is required");
        }

        String priority = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("priority", "100"), player);

        if (!isArgument(targetUser) || !isArgument(group) || !isArgument(priority) || !isQuotedText(suffix)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command;
        if (targetUser != null) {
            command = "lp user " + targetUser + " meta addsuffix " + priority + " \"" + suffix + "\"";
        } else if (group != null) {
            command = "lp group " + group + " meta addsuffix " + priority + " \"" + suffix + "\"";
        } else {
            return ActionResult.failure("Either user or group parameter is required");
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Suffix set successfully"), player);
        if (parameters.containsKey("success_message")) {
            String target = targetUser != null ? targetUser : group;
            playerManager.sendMessage(player, message.replace("{suffix}", suffix).replace("{target}", target));
        }

        return ActionResult.success("Set suffix " + suffix + " for " + (targetUser != null ? targetUser : group));
    }

    /**
     * Prints info for a user, or for a group when no user is given; with neither, it fails after
     * validation, because both null values pass isArgument.
     */
    private ActionResult handleGetInfo(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);

        if (!isArgument(targetUser) || !isArgument(group)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command;
        if (targetUser != null) {
            command = "lp user " + targetUser + " info";
        } else if (group != null) {
            command = "lp group " + group + " info";
        } else {
            return ActionResult.failure("Either user or group parameter is required");
        }

        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved info for " + (targetUser != null ? targetUser : group));
    }

    /**
     * Sets a group's weight through its weight meta key, e.g. group vip and weight 10 build "lp
     * group vip meta set weight 10"; the weight is only checked to be one token, not that it is
     * numeric.
     */
    private ActionResult handleSetWeight(Map<String, Object> parameters, FormPlayer player) {
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String weight = placeholderProcessor.processPlaceholders((String) parameters.get("weight"), player);
        if (group == null || weight == null) {
            return ActionResult.failure("Group and weight parameters are required");
        }

        if (!isArgument(group) || !isArgument(weight)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command = "lp group " + group + " meta set weight " + weight;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Group weight set successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message.replace("{weight}", weight).replace("{group}", group));
        }

        return ActionResult.success("Set weight " + weight + " for group " + group);
    }

    /**
     * The key must be one token while the value is quoted and may contain spaces, e.g. key rank
     * and value "Gold Member" for group vip builds: lp group vip meta set rank "Gold Member". User
     * takes precedence over group.
     */
    private ActionResult handleSetMeta(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String key = placeholderProcessor.processPlaceholders((String) parameters.get("key"), player);
        String value = placeholderProcessor.processPlaceholders((String) parameters.get("value"), player);
        if (key == null || value == null) {
            return ActionResult.failure("Key and value parameters are required");
        }

        if (!isArgument(targetUser) || !isArgument(group) || !isArgument(key) || !isQuotedText(value)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command;
        if (targetUser != null) {
            command = "lp user " + targetUser + " meta set " + key + " \"" + value + "\"";
        } else if (group != null) {
            command = "lp group " + group + " meta set " + key + " \"" + value + "\"";
        } else {
            return ActionResult.failure("Either user or group parameter is required");
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "Meta set successfully"), player);
        if (parameters.containsKey("success_message")) {
            String target = targetUser != null ? targetUser : group;
            playerManager.sendMessage(player, message.replace("{key}", key).replace("{value}", value).replace("{target}", target));
        }

        return ActionResult.success("Set meta " + key + "=" + value + " for " + (targetUser != null ? targetUser : group));
    }

    /**
     * Removes a meta key from a user, or from a group when no user is given, e.g. "lp user Steve
     * meta unset rank"; only the key is required.
     */
    private ActionResult handleRemoveMeta(Map<String, Object> parameters, FormPlayer player) {
        String targetUser = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        String key = placeholderProcessor.processPlaceholders((String) parameters.get("key"), player);
        if (key == null) {
            return ActionResult.failure("Key parameter is required");
        }

        if (!isArgument(targetUser) || !isArgument(group) || !isArgument(key)) {
            return ActionResult.failure("Invalid parameter value");
        }

        String command;
        if (targetUser != null) {
            command = "lp user " + targetUser + " meta unset " + key;
        } else if (group != null) {
            command = "lp group " + group + " meta unset " + key;
        } else {
            return ActionResult.failure("Either user or group parameter is required");
        }

        commandExecutor.executeAsConsole(command);

        // Feedback supports {key} and {target}, where target is the user when present, otherwise
        // the group.
        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message", "Meta removed successfully"), player);
        if (parameters.containsKey("success_message")) {
            String target = targetUser != null ? targetUser : group;
            playerManager.sendMessage(player, message.replace("{key}", key).replace("{target}", target));
        }
        return ActionResult.success("Removed meta " + key + " from " + (targetUser != null ? targetUser : group));
    }

    /**
     * Takes no target parameters, so nothing is validated; only success_message is read, and it is
     * sent without token replacement.
     */
    private ActionResult handleReloadConfig(Map<String, Object> parameters, FormPlayer player) {
        String command = "lp reload";
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "LuckPerms configuration reloaded successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Reloaded LuckPerms configuration");
    }

    /**
     * Like reload, it runs a fixed "lp sync" command, and the optional success_message is sent
     * after placeholder processing only.
     */
    private ActionResult handleSyncData(Map<String, Object> parameters, FormPlayer player) {
        String command = "lp sync";
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders((String) parameters.getOrDefault("success_message",
                "LuckPerms data synchronized successfully"), player);
        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Synchronized LuckPerms data");
    }
}
