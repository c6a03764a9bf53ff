package it.mivirix.life.common.actions;

import it.mivirix.life.common.utils.FormPlayer;

/**
 * Turns the value of one action type, such as "operation:add_group;user:Steve;group:vip", into
 * commands, messages and plug-in calls for a player.
 */
public interface ActionHandler {
    /**
     * The action type that selects this handler, for example "luckperms".
     */
    String getActionType();

    /**
     * A failure message such as "Operation parameter is required" reaches the player as written.
     */
    ActionResult execute(FormPlayer player, String actionValue, ActionContext context);

    /**
     * A coarse check of the action value, made before execute.
     */
    boolean isValidAction(String actionValue);

    String getDescription();

    String[] getUsageExamples();
}
