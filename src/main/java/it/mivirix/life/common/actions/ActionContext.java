package it.mivirix.life.common.actions;

/**
 * Handed to every ActionHandler.execute call. No handler reads anything from it yet.
 */
public class ActionContext {
}
