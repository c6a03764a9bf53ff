package it.mivirix.life.common.utils;

import java.util.Map;

/**
 * Replaces %name% placeholders in text. Null text gives null, and a placeholder with no value is
 * left as written.
 */
public final class PlaceholderUtil {

    private PlaceholderUtil() {
    }

    /**
     * Replaces the player placeholders: %player% with the player's name, %world% with the name of
     * the player's world, and %x%, %y% and %z% with the player's block coordinates. Message data
     * is accepted from the callers that pass it, and nothing is read from it.
     */
    public static String processPlaceholders(String text, FormPlayer player, Object messageData) {
        // A null player skips only these placeholders; the overload below still applies the
        // dynamic ones.
        if (text == null || player == null) {
            return text;
        }
        String result = replace(text, "player", player.getName());
        result = replace(result, "world", player.getWorldName());
        result = replace(result, "x", String.valueOf(player.getBlockX()));
        result = replace(result, "y", String.valueOf(player.getBlockY()));
        return replace(result, "z", String.valueOf(player.getBlockZ()));
    }

    /**
     * Replaces the player placeholders first, then each dynamic placeholder.
     */
    public static String processPlaceholders(String text, Map<String, String> dynamicPlaceholders, FormPlayer player,
                                             Object messageData) {
        // Player placeholders go first, so a dynamic key "player" never wins, and a dynamic value
        // holding "%player%" stays as written.
        return processDynamicPlaceholders(processPlaceholders(text, player, messageData), dynamicPlaceholders);
    }

    /**
     * Replaces %key% with its value for each entry of the map.
     */
    public static String processDynamicPlaceholders(String text, Map<String, String> dynamicPlaceholders) {
        if (text == null || dynamicPlaceholders == null) {
            return text;
        }
        String result = text;
        // Entries apply in map order, so a value holding another key's %key% may or may not be
        // replaced.
        for (Map.Entry<String, String> entry : dynamicPlaceholders.entrySet()) {
            result = replace(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Replaces %key% with the text of each form result.
     */
    public static String processFormResults(String text, Map<String, Object> formResults) {
        if (text == null || formResults == null) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, Object> entry : formResults.entrySet()) {
            // String.valueOf would turn null into "null", so a null result is skipped and %key%
            // stays.
            if (entry.getValue() != null) {
                result = replace(result, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    private static String replace(String text, String name, String value) {
        // This is a plain text replace, not a regex; it replaces every occurrence, and names are
        // case-sensitive.
        return value == null ? text : text.replace("%" + name + "%", value);
    }
}
