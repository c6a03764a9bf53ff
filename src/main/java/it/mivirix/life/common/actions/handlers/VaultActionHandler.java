/*
 * Carries out economy and permission operations described by a short action string, going through
 * the services Vault registered with Bukkit's services manager. The string is parsed into
 * key/value pairs, and execute picks one of eleven handlers by the "operation" key. The
 * constructor looks up the Economy and Permission providers once and stores them in fields that
 * every handler reads. Economy calls take an offline-player object from the player manager, while
 * permission calls take plain name strings. A handler sends a chat message only when the action
 * itself names one, after applying placeholders and its own {token} replacements.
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
 * Runs economy and permission operations through Vault services reached by reflection. When a
 * service is absent or a reflective call throws, most operations fall back to commands and report
 * only that the command ran; the money and group checks fail.
 */
public class VaultActionHandler implements ActionHandler {
    
    /**
     * Shared by all instances; each handler logs a warning here before it falls back from a failed
     * Vault call to a command.
     */
    private static final Logger logger = Logger.getLogger(VaultActionHandler.class.getName());
    
    private final PlatformCommandExecutor commandExecutor;
    private final PlaceholderProcessor placeholderProcessor;
    private final PlatformPluginManager pluginManager;
    private final PlatformPlayerManager playerManager;
    /**
     * The Economy provider instance, or null when Vault is absent, nothing is registered, or the
     * lookup threw. It is only ever used through reflection.
     */
    private Object economy;
    /**
     * The Permission provider instance, null in the same cases as the economy field. Every group
     * handler checks it separately, because one service can be present while the other is not.
     */
    private Object permission;
    /**
     * Bukkit's OfflinePlayer type, which the economy methods take.
     */
    private Class<?> offlinePlayerClass;
    /**
     * True when at least one of the two services was found. Handlers test it together with their
     * own service field, since it can be true while that particular field is still null.
     */
    private boolean vaultEnabled = false;
    
    /**
     * Services are resolved only here, through initializeVault. Anything Vault registers after
     * construction is never picked up, and the handler keeps what it found at this moment.
     */
    public VaultActionHandler(PlatformCommandExecutor commandExecutor, 
                             PlaceholderProcessor placeholderProcessor, 
                             PlatformPluginManager pluginManager,
                             PlatformPlayerManager playerManager) {
        this.commandExecutor = commandExecutor;
        this.placeholderProcessor = placeholderProcessor;
        this.pluginManager = pluginManager;
        this.playerManager = playerManager;
        // Must come after the field assignments, because initializeVault reads pluginManager.
        initializeVault();
    }
    
    /**
     * Splits the value on ';' into pairs, then splits each pair at its first ':' only, so a value
     * may itself contain colons. For example, "operation: deposit; amount: 25; message: Bal:
     * {balance}" yields operation=deposit, amount=25 and message="Bal: {balance}". A piece with no
     * colon is dropped silently, and a repeated key keeps its last value. Keys and values are
     * trimmed and keys are case-sensitive. Every stored value is a String, which is what the
     * handlers' casts rely on.
     */
    private Map<String, Object> parseActionValue(String actionValue) {
        Map<String, Object> parameters = new HashMap<>();
        // A null or blank value gives an empty map, which execute then reports as a missing
        // operation.
        if (actionValue == null || actionValue.trim().isEmpty()) {
            return parameters;
        }
        
        String[] pairs = actionValue.split(";");
        for (String pair : pairs) {
            // The limit of 2 keeps everything after the first colon as the value.
            String[] keyValue = pair.split(":", 2);
            if (keyValue.length == 2) {
                parameters.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return parameters;
    }
    
    /**
     * Finds the Economy and Permission providers through Bukkit's services manager and sets
     * vaultEnabled. Every error is logged rather than thrown, so construction always completes.
     */
    private void initializeVault() {
        try {
            // Returning here leaves both services null and vaultEnabled false, so every handler
            // goes straight to its fallback.
            if (!pluginManager.isPluginEnabled("Vault")) {
                logger.warning("Vault plugin not found. VaultActionHandler will use fallback commands.");
                return;
            }
            
            Object vaultPlugin = pluginManager.getPlugin("Vault");
            if (vaultPlugin != null) {
                try {
                    // Loads Bukkit through the Vault plugin's own class loader and calls the
                    // static getServicesManager with a null receiver.
                    Object servicesManager = vaultPlugin.getClass().getClassLoader()
                        .loadClass("org.bukkit.Bukkit")
                        .getMethod("getServicesManager")
                        .invoke(null);
                    // Used as the parameter type when looking up getBalance, depositPlayer and
                    // withdrawPlayer. If this load throws, the catch below leaves both services
                    // null.
                    offlinePlayerClass = vaultPlugin.getClass().getClassLoader().loadClass("org.bukkit.OfflinePlayer");
                    
                    // getRegistration returns the registration for the Economy interface, or null
                    // when no plugin provides one. getProvider on that registration yields the
                    // actual service object.
                    Object economyProvider = servicesManager.getClass()
                        .getMethod("getRegistration", Class.class)
                        .invoke(servicesManager, Class.forName("net.milkbowl.vault.economy.Economy"));
                    if (economyProvider != null) {
                        economy = economyProvider.getClass().getMethod("getProvider").invoke(economyProvider);
                    }
                    
                    Object permissionProvider = servicesManager.getClass()
                        .getMethod("getRegistration", Class.class)
                        .invoke(servicesManager, Class.forName("net.milkbowl.vault.permission.Permission"));
                    if (permissionProvider != null) {
                        permission = permissionProvider.getClass().getMethod("getProvider").invoke(permissionProvider);
                    }
                } catch (Exception e) {
                    logger.warning("Failed to get Vault services via reflection: " + e.getMessage());
                }
            }
            
            // Also runs when getPlugin returned null; in that case both fields are still null and
            // this stays false.
            vaultEnabled = economy != null || permission != null;
            if (vaultEnabled) {
                logger.info("Vault integration initialized successfully.");
            }
        } catch (Exception e) {
            logger.warning("Failed to initialize Vault integration: " + e.getMessage());
            vaultEnabled = false;
        }
    }
    
    @Override
    public String getActionType() {
        return "vault";
    }
    
    @Override
    public ActionResult execute(FormPlayer player, String actionValue, ActionContext context) {
        Map<String, Object> parameters = parseActionValue(actionValue);

        try {
            // The cast holds because parseActionValue stores only strings.
            String operation = (String) parameters.get("operation");
            if (operation == null) {
                return ActionResult.failure("Operation parameter is required");
            }
            
            operation = operation.toLowerCase();
            
            switch (operation) {
                case "balance":
                    return handleBalance(parameters, player);
                case "deposit":
                    return handleDeposit(parameters, player);
                case "withdraw":
                    return handleWithdraw(parameters, player);
                case "pay":
                    return handlePay(parameters, player);
                case "set_balance":
                    return handleSetBalance(parameters, player);
                case "has_money":
                    return handleHasMoney(parameters, player);
                case "add_group":
                    return handleAddGroup(parameters, player);
                case "remove_group":
                    return handleRemoveGroup(parameters, player);
                case "set_primary_group":
                    return handleSetPrimaryGroup(parameters, player);
                case "get_groups":
                    return handleGetGroups(parameters, player);
                case "has_group":
                    return handleHasGroup(parameters, player);
                default:
                    return ActionResult.failure("Unknown operation: " + operation);
            }
            
        } catch (Exception e) {
            logger.severe("Error executing vault action: " + e.getMessage());
            return ActionResult.failure("Failed to execute vault action: " + e.getMessage());
        }
    }
    
    /**
     * The target defaults to the acting player's name, and placeholders are applied to whichever
     * name is used. The Vault path returns the balance in the result text, while the fallback can
     * only report that a command ran.
     */
    private ActionResult handleBalance(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        
        if (vaultEnabled && economy != null) {
            try {
                Object target = playerManager.getOfflinePlayer(targetPlayer);
                // The getBalance overload is looked up by Bukkit's OfflinePlayer type, as are
                // depositPlayer and withdrawPlayer below; any lookup or cast failure drops through
                // to the console command below.
                double balance = (double) economy.getClass().getMethod("getBalance", offlinePlayerClass).invoke(economy, target);
                // The default text is built even when it goes unused, because a message is sent
                // only when the action supplies one. {balance} is replaced after placeholder
                // processing. For example, a balance of 12.5 with message "You have {balance}"
                // sends "You have 12.5".
                String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("message", "Balance: $" + balance), player);
                if (parameters.containsKey("message")) {
                    playerManager.sendMessage(player, message.replace("{balance}", String.valueOf(balance)));
                }
                return ActionResult.success("Balance retrieved: " + balance);
            } catch (Exception e) {
                logger.warning("Failed to get balance via Vault API: " + e.getMessage());
            }
        }
        
        // Reached when the economy is missing or any reflective step threw. The balance shows up
        // only in the console command's own output.
        String command = "money " + targetPlayer;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Balance command executed");
    }
    
    /**
     * The amount must parse as a double and be above zero, so "0", "-5" and "abc" all fail before
     * any money moves. "1e2" is accepted as 100.0.
     */
    private ActionResult handleDeposit(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        Object amountObj = parameters.get("amount");
        if (amountObj == null) {
            return ActionResult.failure("Amount parameter is required");
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid amount: " + amountObj);
        }
        
        if (amount <= 0) {
            return ActionResult.failure("Amount must be positive");
        }
        
        if (vaultEnabled && economy != null) {
            try {
                Object target = playerManager.getOfflinePlayer(targetPlayer);
                // depositPlayer returns Vault's response object, whose transactionSuccess and
                // errorMessage are then read reflectively.
                Object response = economy.getClass().getMethod("depositPlayer", offlinePlayerClass, double.class).invoke(economy, target, amount);
                boolean success = (boolean) response.getClass().getMethod("transactionSuccess").invoke(response);
                if (success) {
                    String message = placeholderProcessor.processPlaceholders(
                        (String) parameters.getOrDefault("success_message", "Deposited $" + amount), player);
                    if (parameters.containsKey("success_message")) {
                        playerManager.sendMessage(player, message.replace("{amount}", String.valueOf(amount)));
                    }
                    return ActionResult.success("Deposited " + amount + " to " + targetPlayer);
                } else {
                    // A refusal from the provider ends here as a failure with no command fallback;
                    // only a thrown exception falls through to the command.
                    String errorMessage = (String) response.getClass().getMethod("errorMessage").invoke(response);
                    return ActionResult.failure("Deposit failed: " + errorMessage);
                }
            } catch (Exception e) {
                logger.warning("Failed to deposit via Vault API: " + e.getMessage());
            }
        }
        
        // The double is written with String.valueOf, so an amount of "100" becomes "eco give Steve
        // 100.0" for a target named Steve.
        String command = "eco give " + targetPlayer + " " + amount;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Deposit command executed");
    }
    
    /**
     * Follows the same rules and flow as handleDeposit but calls withdrawPlayer, and its fallback
     * runs "eco take".
     */
    private ActionResult handleWithdraw(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        Object amountObj = parameters.get("amount");
        if (amountObj == null) {
            return ActionResult.failure("Amount parameter is required");
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid amount: " + amountObj);
        }
        
        if (amount <= 0) {
            return ActionResult.failure("Amount must be positive");
        }
        
        if (vaultEnabled && economy != null) {
            try {
                Object target = playerManager.getOfflinePlayer(targetPlayer);
                Object response = economy.getClass().getMethod("withdrawPlayer", offlinePlayerClass, double.class).invoke(economy, target, amount);
                boolean success = (boolean) response.getClass().getMethod("transactionSuccess").invoke(response);
                if (success) {
                    String message = placeholderProcessor.processPlaceholders(
                        (String) parameters.getOrDefault("success_message", "Withdrew $" + amount), player);
                    if (parameters.containsKey("success_message")) {
                        playerManager.sendMessage(player, message.replace("{amount}", String.valueOf(amount)));
                    }
                    return ActionResult.success("Withdrew " + amount + " from " + targetPlayer);
                } else {
                    String errorMessage = (String) response.getClass().getMethod("errorMessage").invoke(response);
                    return ActionResult.failure("Withdrawal failed: " + errorMessage);
                }
            } catch (Exception e) {
                logger.warning("Failed to withdraw via Vault API: " + e.getMessage());
            }
        }
        
        String command = "eco take " + targetPlayer + " " + amount;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Withdraw command executed");
    }
    
    /**
     * Moves money from from_player, which defaults to the acting player, to the required
     * to_player. The amount follows the same parse and positivity rules as deposit.
     */
    private ActionResult handlePay(Map<String, Object> parameters, FormPlayer player) {
        String fromPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("from_player", player.getName()), player);
        String toPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.get("to_player"), player);
        if (toPlayer == null) {
            return ActionResult.failure("to_player parameter is required");
        }
        
        Object amountObj = parameters.get("amount");
        if (amountObj == null) {
            return ActionResult.failure("Amount parameter is required");
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid amount: " + amountObj);
        }
        
        if (amount <= 0) {
            return ActionResult.failure("Amount must be positive");
        }
        
        if (vaultEnabled && economy != null) {
            try {
                Object from = playerManager.getOfflinePlayer(fromPlayer);
                Object to = playerManager.getOfflinePlayer(toPlayer);
                
                // Checking the balance first means an insufficient balance fails before anything
                // is withdrawn. For example, a balance of 30 and an amount of 50 fails here with
                // nothing changed.
                double balance = (double) economy.getClass().getMethod("getBalance", offlinePlayerClass).invoke(economy, from);
                if (balance < amount) {
                    return ActionResult.failure("Insufficient funds");
                }
                
                // Withdrawing before depositing means the recipient is credited only after the
                // sender has actually been debited.
                Object withdrawResponse = economy.getClass().getMethod("withdrawPlayer", offlinePlayerClass, double.class).invoke(economy, from, amount);
                boolean withdrawSuccess = (boolean) withdrawResponse.getClass().getMethod("transactionSuccess").invoke(withdrawResponse);
                if (!withdrawSuccess) {
                    String errorMessage = (String) withdrawResponse.getClass().getMethod("errorMessage").invoke(withdrawResponse);
                    return ActionResult.failure("Payment failed: " + errorMessage);
                }
                
                Object depositResponse = economy.getClass().getMethod("depositPlayer", offlinePlayerClass, double.class).invoke(economy, to, amount);
                boolean depositSuccess = (boolean) depositResponse.getClass().getMethod("transactionSuccess").invoke(depositResponse);
                if (!depositSuccess) {
                    // Refund the sender when the deposit to the recipient fails
                    economy.getClass().getMethod("depositPlayer", offlinePlayerClass, double.class).invoke(economy, from, amount);
                    // Runs after the refund attempt, so the failure result reports the
                    // recipient-side error.
                    String errorMessage = (String) depositResponse.getClass().getMethod("errorMessage").invoke(depositResponse);
                    return ActionResult.failure("Payment failed: " + errorMessage);
                }
                
                // Besides {amount}, the optional message may use {to_player}, which is replaced
                // with the resolved recipient name.
                String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("success_message", "Paid $" + amount + " to " + toPlayer), player);
                if (parameters.containsKey("success_message")) {
                    playerManager.sendMessage(player, 
                        message.replace("{amount}", String.valueOf(amount)).replace("{to_player}", toPlayer));
                }
                return ActionResult.success("Paid " + amount + " from " + fromPlayer + " to " + toPlayer);
                
            } catch (Exception e) {
                // Any exception on this path, at whichever step it occurs, is logged and followed
                // by the command fallback below.
                logger.warning("Failed to process payment via Vault API: " + e.getMessage());
            }
        }
        
        // With no Vault economy, paying from the acting player runs the "pay" command as that
        // player. Paying from anyone else runs a separate take and then a give on the console.
        String command = "pay " + toPlayer + " " + amount;
        // Exact, case-sensitive comparison with the acting player's name. A from_player of
        // "%player%" that resolves to that same name therefore takes the player-command branch.
        if (fromPlayer.equals(player.getName())) {
            commandExecutor.executeAsPlayer(player, command);
        } else {
            commandExecutor.executeAsConsole("eco take " + fromPlayer + " " + amount);
            commandExecutor.executeAsConsole("eco give " + toPlayer + " " + amount);
        }
        return ActionResult.success("Payment command executed");
    }
    
    /**
     * Never touches the Vault economy. It always runs "eco set" on the console and reports only
     * that the command ran. Zero is allowed here, unlike for deposit and withdraw, but negative
     * amounts are rejected.
     */
    private ActionResult handleSetBalance(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        Object amountObj = parameters.get("amount");
        if (amountObj == null) {
            return ActionResult.failure("Amount parameter is required");
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid amount: " + amountObj);
        }
        
        if (amount < 0) {
            return ActionResult.failure("Amount cannot be negative");
        }
        
        String command = "eco set " + targetPlayer + " " + amount;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Set balance command executed");
    }
    
    /**
     * The amount has no sign check. Because the test is balance >= amount, an amount of 0 or below
     * passes whenever the balance lookup succeeds.
     */
    private ActionResult handleHasMoney(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        Object amountObj = parameters.get("amount");
        if (amountObj == null) {
            return ActionResult.failure("Amount parameter is required");
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountObj.toString());
        } catch (NumberFormatException e) {
            return ActionResult.failure("Invalid amount: " + amountObj);
        }
        
        if (vaultEnabled && economy != null) {
            try {
                Object target = playerManager.getOfflinePlayer(targetPlayer);
                double balance = (double) economy.getClass().getMethod("getBalance", offlinePlayerClass).invoke(economy, target);
                // For example, a balance of 40 and an amount of 50 gives false, so the action
                // returns a failure result.
                boolean hasMoney = balance >= amount;
                
                String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("message", 
                        hasMoney ? "Player has enough money" : "Player doesn't have enough money"), player);
                
                // The optional message may use {has_money}, {balance} and {required}, which are
                // filled with the check result, the current balance and the requested amount.
                if (parameters.containsKey("message")) {
                    playerManager.sendMessage(player, 
                        message.replace("{has_money}", String.valueOf(hasMoney))
                               .replace("{balance}", String.valueOf(balance))
                               .replace("{required}", String.valueOf(amount)));
                }
                
                // The check outcome is itself the action result, so callers can branch on success
                // or failure.
                return hasMoney ? 
                    ActionResult.success("Player has enough money") : 
                    ActionResult.failure("Player doesn't have enough money");
                    
            } catch (Exception e) {
                logger.warning("Failed to check money via Vault API: " + e.getMessage());
            }
        }
        
        // With no economy service no balance can be looked at, so the check fails.
        return ActionResult.failure("Money check could not be completed (fallback)");
    }
    
    /**
     * Adds the target to a group through the permission service, using plain name strings. An
     * optional world picks the three-argument overload with the world first; otherwise the
     * two-argument overload is used.
     */
    private ActionResult handleAddGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }
        
        String world = placeholderProcessor.processPlaceholders((String) parameters.get("world"), player);
        
        if (vaultEnabled && permission != null) {
            try {
                boolean success;
                if (world != null) {
                    success = (boolean) permission.getClass().getMethod("playerAddGroup", String.class, String.class, String.class).invoke(permission, world, targetPlayer, group);
                } else {
                    success = (boolean) permission.getClass().getMethod("playerAddGroup", String.class, String.class).invoke(permission, targetPlayer, group);
                }
                
                if (success) {
                    String message = placeholderProcessor.processPlaceholders(
                        (String) parameters.getOrDefault("success_message", "Added to group " + group), player);
                    if (parameters.containsKey("success_message")) {
                        playerManager.sendMessage(player, message.replace("{group}", group));
                    }
                    return ActionResult.success("Added " + targetPlayer + " to group " + group);
                } else {
                    // A false from the provider returns a failure without trying the command
                    // fallback.
                    return ActionResult.failure("Failed to add player to group");
                }
            } catch (Exception e) {
                logger.warning("Failed to add group via Vault API: " + e.getMessage());
            }
        }
        
        // The fallback command takes no world, so a world parameter has no effect on this path.
        String command = "lp user " + targetPlayer + " parent add " + group;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Add group command executed");
    }
    
    /**
     * Follows the same rules as handleAddGroup but calls playerRemoveGroup, and its fallback is
     * "parent remove".
     */
    private ActionResult handleRemoveGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders((String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }
        
        String world = placeholderProcessor.processPlaceholders((String) parameters.get("world"), player);
        
        if (vaultEnabled && permission != null) {
            try {
                boolean success;
                if (world != null) {
                    success = (boolean) permission.getClass().getMethod("playerRemoveGroup", String.class, String.class, String.class).invoke(permission, world, targetPlayer, group);
                } else {
                    success = (boolean) permission.getClass().getMethod("playerRemoveGroup", String.class, String.class).invoke(permission, targetPlayer, group);
                }
                
                if (success) {
                    String message = placeholderProcessor.processPlaceholders(
                        (String) parameters.getOrDefault("success_message", "Removed from group " + group), player);
                    if (parameters.containsKey("success_message")) {
                        playerManager.sendMessage(player, message.replace("{group}", group));
                    }
                    return ActionResult.success("Removed " + targetPlayer + " from group " + group);
                } else {
                    return ActionResult.failure("Failed to remove player from group");
                }
            } catch (Exception e) {
                logger.warning("Failed to remove group via Vault API: " + e.getMessage());
            }
        }
        
        String command = "lp user " + targetPlayer + " parent remove " + group;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Remove group command executed");
    }
    
    /**
     * Takes no world parameter. Only the two-argument playerSetPrimaryGroup overload is called.
     */
    private ActionResult handleSetPrimaryGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders(
            (String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }
        
        if (vaultEnabled && permission != null) {
            try {
                boolean success = (boolean) permission.getClass().getMethod("playerSetPrimaryGroup", String.class, String.class).invoke(permission, targetPlayer, group);
                
                if (success) {
                    String message = placeholderProcessor.processPlaceholders(
                        (String) parameters.getOrDefault("success_message", "Primary group set to " + group), player);
                    if (parameters.containsKey("success_message")) {
                        playerManager.sendMessage(player, message.replace("{group}", group));
                    }
                    return ActionResult.success("Set primary group of " + targetPlayer + " to " + group);
                } else {
                    return ActionResult.failure("Failed to set primary group");
                }
            } catch (Exception e) {
                logger.warning("Failed to set primary group via Vault API: " + e.getMessage());
            }
        }
        
        String command = "lp user " + targetPlayer + " parent setprimary " + group;
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Set primary group command executed");
    }
    
    /**
     * Lists the target's groups joined with ", ". For example, the array ["default", "vip"]
     * becomes "default, vip". {groups} is replaced only in an action-supplied message.
     */
    private ActionResult handleGetGroups(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        
        if (vaultEnabled && permission != null) {
            try {
                // Any reflective error here drops to the console fallback, including a return
                // value that is not a String array.
                String[] groups = (String[]) permission.getClass().getMethod("getPlayerGroups", String.class).invoke(permission, targetPlayer);
                String groupList = String.join(", ", groups);
                
                String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("message", "Groups: " + groupList), player);
                
                if (parameters.containsKey("message")) {
                    playerManager.sendMessage(player, message.replace("{groups}", groupList));
                }
                
                return ActionResult.success("Groups retrieved: " + groupList);
            } catch (Exception e) {
                logger.warning("Failed to get groups via Vault API: " + e.getMessage());
            }
        }
        
        // The fallback prints the user's info through the console, so the result cannot carry the
        // group list.
        String command = "lp user " + targetPlayer + " info";
        commandExecutor.executeAsConsole(command);
        return ActionResult.success("Get groups command executed");
    }
    
    /**
     * Checks membership with playerInGroup and takes no world parameter. The boolean outcome
     * becomes the action's success or failure, as in handleHasMoney.
     */
    private ActionResult handleHasGroup(Map<String, Object> parameters, FormPlayer player) {
        String targetPlayer = placeholderProcessor.processPlaceholders(
            (String) parameters.getOrDefault("player", player.getName()), player);
        String group = placeholderProcessor.processPlaceholders(
            (String) parameters.get("group"), player);
        if (group == null) {
            return ActionResult.failure("Group parameter is required");
        }
        
        if (vaultEnabled && permission != null) {
            try {
                boolean hasGroup = (boolean) permission.getClass().getMethod("playerInGroup", String.class, String.class).invoke(permission, targetPlayer, group);
                
                String message = placeholderProcessor.processPlaceholders(
                    (String) parameters.getOrDefault("message", 
                        hasGroup ? "Player is in group" : "Player is not in group"), player);
                
                if (parameters.containsKey("message")) {
                    // {has_group} is filled with the check result and {group} with the resolved
                    // group name.
                    playerManager.sendMessage(player, 
                        message.replace("{has_group}", String.valueOf(hasGroup)).replace("{group}", group));
                }
                
                return hasGroup ? 
                    ActionResult.success("Player is in group " + group) : 
                    ActionResult.failure("Player is not in group " + group);
                    
            } catch (Exception e) {
                logger.warning("Failed to check group via Vault API: " + e.getMessage());
            }
        }
        
        // With no permission service no membership can be tested, so the check fails.
        return ActionResult.failure("Group check could not be completed (fallback)");
    }
    
    /**
     * A shallow pre-check that returns true for any non-blank text containing "operation" or a
     * colon; execute still decides whether the operation is known. For example, "foo:bar" passes
     * here, but execute then fails it with "Operation parameter is required".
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
        return "Vault integration for economy and permissions management";
    }
    
    /**
     * Builds a new array on each call, so a caller that changes the returned array does not affect
     * later calls.
     */
    @Override
    public String[] getUsageExamples() {
        return new String[]{
            "action: vault\noperation: give_money\namount: 100\nplayer: '%player%'",
            "action: vault\noperation: take_money\namount: 50\nplayer: '%player%'",
            "action: vault\noperation: get_balance\nplayer: '%player%'\nmessage: 'Your balance: ${balance}'",
            "action: vault\noperation: add_group\ngroup: vip\nplayer: '%player%'",
            "action: vault\noperation: check_permission\npermission: 'example.permission'\nplayer: '%player%'"
        };
    }
}
