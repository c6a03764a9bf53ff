/*
 * Turns a form action string of semicolon-separated key:value pairs into the plugin's co commands,
 * run either as the console or as the triggering player. execute parses the string with
 * parseActionValue, lowercases the operation key and dispatches to one handler per operation. Most
 * handlers send a fixed command, while rollback, restore, lookup, count and preview build theirs
 * from filter keys through buildCoreProtectCommand, which expands placeholders against the
 * triggering player. Each handler returns an ActionResult describing what was sent, and several
 * also message the player, but only when the action supplies its own success_message.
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

public class CoreProtectActionHandler implements ActionHandler {
    private static final Logger logger = Logger.getLogger(CoreProtectActionHandler.class.getName());
    private final PlatformCommandExecutor commandExecutor;
    private final PlaceholderProcessor placeholderProcessor;
    private final PlatformPluginManager pluginManager;
    private final PlatformPlayerManager playerManager;
    private boolean coreProtectEnabled = false;
    private Object coreProtect;

    public CoreProtectActionHandler(PlatformCommandExecutor commandExecutor, PlaceholderProcessor placeholderProcessor,
                                  PlatformPluginManager pluginManager, PlatformPlayerManager playerManager) {
        this.commandExecutor = commandExecutor;
        this.placeholderProcessor = placeholderProcessor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        // Called last, after all four collaborators are assigned, because initializeCoreProtect
        // reads pluginManager.
        initializeCoreProtect();
    }

    /**
     * Runs once, from the constructor. If the plugin is disabled or the lookup throws,
     * coreProtectEnabled stays false and the handler keeps working. Every operation goes through
     * commands whatever this flag says.
     */
    private void initializeCoreProtect() {
        try {
            if (!pluginManager.isPluginEnabled("CoreProtect")) {
                logger.warning("CoreProtect plugin not found. CoreProtectActionHandler will use fallback commands.");
                return;
            }
            // Reached only when isPluginEnabled reported true; the flag is set after the handle is
            // fetched, so a throw from getPlugin leaves it false.
            this.coreProtect = pluginManager.getPlugin("CoreProtect");
            this.coreProtectEnabled = true;
            logger.info("CoreProtect integration initialized successfully.");
        } catch (Exception e) {
            logger.warning("Failed to initialize CoreProtect integration: " + e.getMessage());
            this.coreProtectEnabled = false;
        }
    }

    @Override
    public String getActionType() {
        // The action-type key this handler answers to.
        return "coreprotect";
    }

    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        // Parsed before the try block; parseActionValue only splits strings, so a null or blank
        // value yields an empty map and the missing operation is reported below as a failure
        // rather than thrown.
        Map<String, Object> parameters = parseActionValue(actionValue);

        try {
            // The cast holds because parseActionValue stores only Strings, already trimmed, so
            // 'operation: rollback ' arrives here as 'rollback'.
            String operation = (String) parameters.get("operation");
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }

            // Lowercasing makes 'ROLLBACK', 'Rollback' and 'rollback' reach the same case; every
            // other parameter value keeps its original case.
            operation = operation.toLowerCase();

            // Each case maps one operation name to one handler; an unlisted name falls to default
            // and the failure names the lowercased value.
            switch (operation) {
                case "rollback":
                    return handleRollback(parameters, player);
                case "restore":
                    return handleRestore(parameters, player);
                case "lookup":
                    return handleLookup(parameters, player);
                case "inspect":
                    return handleInspect(parameters, player);
                case "reload":
                    return handleReload(parameters, player);
                case "status":
                    return handleStatus(parameters, player);
                case "purge":
                    return handlePurge(parameters, player);
                case "consumer":
                    return handleConsumer(parameters, player);
                case "version":
                    return handleVersion(parameters, player);
                case "help":
                    return handleHelp(parameters, player);
                case "near":
                    return handleNear(parameters, player);
                case "undo":
                    return handleUndo(parameters, player);
                case "params":
                    return handleParams(parameters, player);
                case "preview":
                    return handlePreview(parameters, player);
                case "apply":
                    return handleApply(parameters, player);
                case "cancel":
                    return handleCancel(parameters, player);
                case "teleport":
                    return handleTeleport(parameters, player);
                case "page":
                    return handlePage(parameters, player);
                case "count":
                    return handleCount(parameters, player);
                case "database":
                    return handleDatabase(parameters, player);
                default:
                    return ActionResult.failure("Unknown operation: " + operation);
            }
        } catch (Exception e) {
            // Any exception from a handler, from placeholder expansion or from the executor ends
            // here, is logged at severe level and is returned as a failure instead of reaching the
            // caller.
            logger.severe("Error executing coreprotect action: " + e.getMessage());
            return ActionResult.failure("Failed to execute coreprotect action: " + e.getMessage());
        }
    }

    private ActionResult handleRollback(Map<String, Object> parameters, FormPlayer player) {
        // With time:1h, user:bob and radius:10 this yields 'co rollback t:1h u:bob r:10'.
        String command = buildCoreProtectCommand("co rollback", parameters, player);

        // Equality with the bare base means none of the eight filter keys produced a value, so a
        // rollback with no scope is refused before any command runs.
        if (command.equals("co rollback")) {
            return ActionResult.failure("At least one parameter (time, user, radius, etc.) is required for rollback");
        }

        commandExecutor.executeAsConsole(command);

        // The default text is expanded here but reaches the player only when success_message was
        // given explicitly, as checked below.
        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Rollback command executed successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        // The returned message echoes the full command, filters included.
        return ActionResult.success("Executed rollback command: " + command);
    }

    private ActionResult handleRestore(Map<String, Object> parameters, FormPlayer player) {
        String command = buildCoreProtectCommand("co restore", parameters, player);

        // Same guard as rollback: a restore with no filter is refused before anything is sent.
        if (command.equals("co restore")) {
            return ActionResult.failure("At least one parameter (time, user, radius, etc.) is required for restore");
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Restore command executed successfully"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Executed restore command: " + command);
    }

    private ActionResult handleLookup(Map<String, Object> parameters, FormPlayer player) {
        String command = buildCoreProtectCommand("co lookup", parameters, player);

        // Same guard as rollback; unlike rollback and restore, lookup sends no player message, so
        // the result text is its only feedback.
        if (command.equals("co lookup")) {
            return ActionResult.failure("At least one parameter (time, user, radius, etc.) is required for lookup");
        }

        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Executed lookup command: " + command);
    }

    private ActionResult handleInspect(Map<String, Object> parameters, FormPlayer player) {
        // Inspect mode belongs to the player who triggered the form, so the command runs as that
        // player.
        String command = "co inspect";
        commandExecutor.executeAsPlayer(player, command);

        // As in the other handlers, the player sees this text only when success_message was
        // supplied.
        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Inspect mode toggled"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Toggled inspect mode");
    }

    private ActionResult handleReload(Map<String, Object> parameters, FormPlayer player) {
        String command = "co reload";
        // Sent without arguments; parameters are read only for the optional message.
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "CoreProtect configuration reloaded"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Reloaded CoreProtect configuration");
    }

    private ActionResult handleStatus(Map<String, Object> parameters, FormPlayer player) {
        String command = "co status";
        // The result reports only that the command was issued, not its output.
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved CoreProtect status");
    }

    private ActionResult handlePurge(Map<String, Object> parameters, FormPlayer player) {
        // Purge reads only time and world, not the wider filter set of buildCoreProtectCommand,
        // and fails when the expanded time is null.
        String time = placeholderProcessor.processPlaceholders((String) parameters.get("time"), player);
        if (time == null) {
            return ActionResult.failure("time parameter is required for purge");
        }

        // With time:30d and world:world_nether the command becomes 'co purge t:30d
        // w:world_nether'.
        String command = "co purge t:" + time;

        String world = placeholderProcessor.processPlaceholders((String) parameters.get("world"), player);
        if (world != null) {
            command += " w:" + world;
        }

        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Purge command executed"), player);

        if (parameters.containsKey("success_message")) {
            // {time} in the custom message is replaced with the expanded time after general
            // placeholder processing.
            playerManager.sendMessage(player, message.replace("{time}", time));
        }

        return ActionResult.success("Executed purge command for time: " + time);
    }

    private ActionResult handleConsumer(Map<String, Object> parameters, FormPlayer player) {
        String command = "co consumer";
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved consumer status");
    }

    private ActionResult handleVersion(Map<String, Object> parameters, FormPlayer player) {
        String command = "co version";
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Retrieved CoreProtect version");
    }

    private ActionResult handleHelp(Map<String, Object> parameters, FormPlayer player) {
        String command = "co help";

        // An optional page is appended as a bare argument, so page:2 gives 'co help 2' and no page
        // gives 'co help'.
        String page = placeholderProcessor.processPlaceholders((String) parameters.get("page"), player);
        if (page != null) {
            command += " " + page;
        }

        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Displayed CoreProtect help" + (page != null ? " page " + page : ""));
    }

    private ActionResult handleNear(Map<String, Object> parameters, FormPlayer player) {
        String command = "co near";

        // Only radius and time are read here; with radius:5 and time:1h the command becomes 'co
        // near r:5 t:1h'.
        String radius = placeholderProcessor.processPlaceholders((String) parameters.get("radius"), player);
        if (radius != null) {
            command += " r:" + radius;
        }

        String time = placeholderProcessor.processPlaceholders((String) parameters.get("time"), player);
        if (time != null) {
            command += " t:" + time;
        }

        // The lookup is made around the player, so it runs as the player.
        commandExecutor.executeAsPlayer(player, command);

        return ActionResult.success("Displayed nearby changes");
    }

    private ActionResult handleUndo(Map<String, Object> parameters, FormPlayer player) {
        String command = "co undo";
        // Takes no filters; only the optional success_message is read.
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Undo command executed"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Executed undo command");
    }

    private ActionResult handleParams(Map<String, Object> parameters, FormPlayer player) {
        String command = "co params";
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Displayed lookup parameters");
    }

    private ActionResult handlePreview(Map<String, Object> parameters, FormPlayer player) {
        // preview_operation is inserted after 'co ' exactly as given, so rollback or restore
        // selects the command.
        String operation = placeholderProcessor.processPlaceholders((String) parameters.get("preview_operation"), player);
        if (operation == null) {
            return ActionResult.failure("preview_operation parameter is required (rollback or restore)");
        }

        // The marker follows all filters, so preview_operation:rollback with time:1h builds 'co
        // rollback t:1h #preview'.
        String command = buildCoreProtectCommand("co " + operation, parameters, player) + " #preview";
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Previewing " + operation + " operation");
    }

    private ActionResult handleApply(Map<String, Object> parameters, FormPlayer player) {
        String command = "co apply";
        // Sent without arguments; apply and cancel read only the optional success_message.
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Applied preview changes"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Applied preview changes");
    }

    private ActionResult handleCancel(Map<String, Object> parameters, FormPlayer player) {
        String command = "co cancel";
        // Like apply, this only issues the command and optionally messages the player.
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Cancelled preview"), player);

        if (parameters.containsKey("success_message")) {
            playerManager.sendMessage(player, message);
        }

        return ActionResult.success("Cancelled preview");
    }

    private ActionResult handleTeleport(Map<String, Object> parameters, FormPlayer player) {
        // A page is required; without it nothing is sent.
        String page = placeholderProcessor.processPlaceholders((String) parameters.get("page"), player);
        if (page == null) {
            return ActionResult.failure("page parameter is required for teleport");
        }

        String command = "co teleport " + page;
        // Runs as the player rather than the console, so page:3 issues 'co teleport 3' on that
        // player's behalf.
        commandExecutor.executeAsPlayer(player, command);

        return ActionResult.success("Teleported to lookup result page " + page);
    }

    private ActionResult handlePage(Map<String, Object> parameters, FormPlayer player) {
        String page = placeholderProcessor.processPlaceholders((String) parameters.get("page"), player);
        if (page == null) {
            return ActionResult.failure("page parameter is required");
        }

        // Runs as the console, unlike teleport; page:2 gives 'co page 2'.
        String command = "co page " + page;
        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Navigated to page " + page);
    }

    private ActionResult handleCount(Map<String, Object> parameters, FormPlayer player) {
        String command = buildCoreProtectCommand("co count", parameters, player);

        // Same guard as rollback, so count needs at least one filter to produce any command.
        if (command.equals("co count")) {
            return ActionResult.failure("At least one parameter (time, user, radius, etc.) is required for count");
        }

        commandExecutor.executeAsConsole(command);

        return ActionResult.success("Counted blocks with command: " + command);
    }

    private ActionResult handleDatabase(Map<String, Object> parameters, FormPlayer player) {
        // db_operation is appended as given, so db_operation:optimize gives 'co database
        // optimize'.
        String dbOperation = placeholderProcessor.processPlaceholders((String) parameters.get("db_operation"), player);
        if (dbOperation == null) {
            return ActionResult.failure("db_operation parameter is required (optimize, convert, etc.)");
        }

        String command = "co database " + dbOperation;
        commandExecutor.executeAsConsole(command);

        String message = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("success_message", "Database operation executed"), player);

        if (parameters.containsKey("success_message")) {
            // {operation} in the custom message is replaced with the expanded db_operation.
            playerManager.sendMessage(player, message.replace("{operation}", dbOperation));
        }

        return ActionResult.success("Executed database operation: " + dbOperation);
    }

    /**
     * Appends each filter present, in the fixed order time, user, radius, action, block, world,
     * include, exclude, as prefix:value tokens; keys that are absent or expand to null are
     * skipped. Callers detect the no-filter case by comparing the result with baseCommand, which
     * works because any append makes the string longer.
     */
    private String buildCoreProtectCommand(String baseCommand, Map<String, Object> parameters, FormPlayer player) {
        StringBuilder command = new StringBuilder(baseCommand);

        // Each value is expanded before use, so placeholders in any filter resolve against the
        // triggering player.
        String time = placeholderProcessor.processPlaceholders((String) parameters.get("time"), player);
        if (time != null) {
            command.append(" t:").append(time);
        }

        String user = placeholderProcessor.processPlaceholders((String) parameters.get("user"), player);
        if (user != null) {
            command.append(" u:").append(user);
        }

        String radius = placeholderProcessor.processPlaceholders((String) parameters.get("radius"), player);
        if (radius != null) {
            command.append(" r:").append(radius);
        }

        String action = placeholderProcessor.processPlaceholders((String) parameters.get("action"), player);
        if (action != null) {
            command.append(" a:").append(action);
        }

        String block = placeholderProcessor.processPlaceholders((String) parameters.get("block"), player);
        if (block != null) {
            command.append(" b:").append(block);
        }

        String world = placeholderProcessor.processPlaceholders((String) parameters.get("world"), player);
        if (world != null) {
            command.append(" w:").append(world);
        }

        String include = placeholderProcessor.processPlaceholders((String) parameters.get("include"), player);
        if (include != null) {
            command.append(" i:").append(include);
        }

        String exclude = placeholderProcessor.processPlaceholders((String) parameters.get("exclude"), player);
        if (exclude != null) {
            command.append(" e:").append(exclude);
        }

        return command.toString();
    }

    /**
     * Splits on ';' into pairs and each pair on its first ':' only, so 'operation:lookup;time:1d'
     * gives {operation=lookup, time=1d} and a value such as 'world,0,64,0' or 'a:b' stays whole.
     * Keys and values are trimmed, pairs without ':' are dropped, and a repeated key keeps its
     * last value.
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        Map<String, Object> parameters = new HashMap<>();
        // Null or blank input returns an empty map, which execute then reports as a missing
        // operation.
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }

        String[] pairs = actionValue.split(";");
        for (String pair : pairs) {
            String[] keyValue = pair.split(":", 2);
            if (keyValue.length == 2) {
                parameters.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }

        return parameters;
    }

    @Override
    public boolean isValidAction(String actionValue) {
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return false;
        }

        // Accepts any non-blank string containing 'operation' or any ':'; parsing and the
        // per-operation required-key checks happen only in execute.
        return actionValue.contains("operation") || actionValue.contains(":");
    }

    @Override
    public String getDescription() {
        return "Handles CoreProtect operations like block lookups, rollbacks, and restores.";
    }

    @Override
    public String[] getUsageExamples() {
        // Each example follows the semicolon-separated key:value format that parseActionValue
        // reads.
        return new String[]{
            "operation:lookup;location:world,0,64,0;time:1d",
            "operation:rollback;player:griefer;time:1h;radius:10",
            "operation:restore;player:builder;time:30m;radius:5",
            "operation:inspect;location:world,100,64,200"
        };
    }
}
