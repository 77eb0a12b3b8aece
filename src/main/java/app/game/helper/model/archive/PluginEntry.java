/*
 * The base type that holds config settings as pairs of strings.
 */
package app.game.helper.model.archive;

import java.util.HashMap;
import java.util.Map;

/**
 * What a downloaded plugin config gave: its settings by name.
 */
public class PluginEntry {
    /**
     * A HashMap, so entries have no order and a repeated key keeps its last value.
     */
    public Map<String, String> values = new HashMap<>();
}
