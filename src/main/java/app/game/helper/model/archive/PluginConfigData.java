/*
 * Fills the inherited values map from a downloaded config, as JSON through parse or as properties
 * text through parseRaw.
 */
package app.game.helper.model.archive;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;

public class PluginConfigData extends PluginEntry {

    /** A JSON config: each top-level member (nested values as their JSON text). */
    public void parse(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value becomes a string: the number 5 becomes "5" and an object its JSON text;
            // keys already in values are overwritten.
            values.put(key, json.get(key).toString());
        }
    }

    /** Any other config: "key=value" (or "key: value") lines, '#' comments. */
    public void parseRaw(String text) throws IOException {
        Properties properties = new Properties();
        // Properties also accepts "key value" lines and '!' comments, and for a repeated key the
        // later line wins.
        properties.load(new StringReader(text));
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
    }
}
