/*
 * Checks PlaceholderProcessor's replacement with a fixed player Steve at 10, 64, -5 whose world
 * name each test chooses: player placeholders, map placeholders and form results, null text, and
 * placeholders that stay as written when nothing gives them a value.
 */
package it.mivirix.life.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaceholderProcessorTest {
    private final PlaceholderProcessor processor = new PlaceholderProcessor();

    /**
     * Passing null gives a player whose world name is not known.
     */
    private static FormPlayer player(String worldName) {
        return new FormPlayer() {
            public String getName() {
                return "Steve";
            }

            public String getWorldName() {
                return worldName;
            }

            public int getBlockX() {
                return 10;
            }

            public int getBlockY() {
                return 64;
            }

            public int getBlockZ() {
                return -5;
            }
        };
    }

    @Test
    void nullTextGivesNull() {
        assertNull(processor.processPlaceholders(null, player("world")));
        assertNull(processor.processPlaceholders(null, Map.of("a", "b"), player("world")));
        assertNull(processor.processFormResults(null, Map.of("a", 1)));
    }

    @Test
    void playerPlaceholdersTakeNameWorldAndBlockCoordinates() {
        // The trailing argument changes nothing in the output.
        assertEquals("Steve at 10,64,-5,nether",
            processor.processPlaceholders("%player% at %x%,%y%,%z%,%world%", player("nether"), "data"));
    }

    @Test
    void dynamicPlaceholdersAndFormResultsReplaceTheirKeys() {
        assertEquals("Steve buys 3 apple",
            processor.processPlaceholders("%player% buys %amount% %item%", Map.of("amount", "3", "item", "apple"),
                player("world")));
        // Non-string form results are turned into text, here true and 2.
        assertEquals("Steve picked true and 2",
            processor.processFormResults("Steve picked %toggle% and %slider%", Map.of("toggle", true, "slider", 2)));
    }

    @Test
    void placeholderWithNoValueStaysAsWritten() {
        Map<String, Object> results = new HashMap<>();
        results.put("choice", null);
        // A null world name leaves %world% in place, just as %other% stays because nothing fills
        // it.
        assertEquals("Steve in %world% picked %choice% %other%",
            processor.processPlaceholders("%player% in %world% picked %choice% %other%", player(null)));
        // A form result mapped to null counts as no value, so %choice% stays.
        assertEquals("picked %choice% %other%", processor.processFormResults("picked %choice% %other%", results));
        // Dynamic replacement alone fills only the map's keys, so %player% stays because no player
        // is involved here.
        assertEquals("%player% %other%", processor.processDynamicPlaceholders("%player% %other%", Map.of("x", "1")));
    }
}
