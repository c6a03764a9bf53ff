package it.mivirix.life.common.actions;

/**
 * The outcome of an action: whether it succeeded, and a message that tells what happened.
 */
public class ActionResult {
    private final boolean success;
    private final String message;

    /**
     * The constructor is private, so results come only from success or failure, and both fields
     * are fixed once built.
     */
    private ActionResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static ActionResult success(String message) {
        return new ActionResult(true, message);
    }

    public static ActionResult failure(String message) {
        return new ActionResult(false, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
