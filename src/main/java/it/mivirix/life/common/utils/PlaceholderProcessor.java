/*
 * Instance wrapper that forwards every call unchanged to the matching static method of
 * PlaceholderUtil, so callers can hold and pass it as an object.
 */
package it.mivirix.life.common.utils;

import java.util.Map;

public class PlaceholderProcessor {

    /**
     * Passes null as the message data, which matches calling the three-argument overload with
     * null.
     */
    public String processPlaceholders(String text, FormPlayer player) {
        return PlaceholderUtil.processPlaceholders(text, player, null);
    }

    public String processPlaceholders(String text, Map<String, String> dynamicPlaceholders, FormPlayer player) {
        return PlaceholderUtil.processPlaceholders(text, dynamicPlaceholders, player, null);
    }

    public String processPlaceholders(String text, FormPlayer player, Object messageData) {
        return PlaceholderUtil.processPlaceholders(text, player, messageData);
    }

    public String processDynamicPlaceholders(String text, Map<String, String> dynamicPlaceholders) {
        return PlaceholderUtil.processDynamicPlaceholders(text, dynamicPlaceholders);
    }

    /**
     * No player is passed through here, only the text and the form results map.
     */
    public String processFormResults(String text, Map<String, Object> formResults) {
        return PlaceholderUtil.processFormResults(text, formResults);
    }
}
