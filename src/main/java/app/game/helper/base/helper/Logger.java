/*
 * Writes info-level log lines built from any number of values.
 */
package app.game.helper.base.helper;

import android.util.Log;

public class Logger {

    /** Logs the parts joined by spaces. */
    public static void info(String tag, Object... parts) {
        // Each part goes through StringBuilder.append(Object), so null parts appear as "null" and
        // exceptions as their toString, with no stack trace.
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part);
        }
        Log.i(tag, text.toString());
    }
}
