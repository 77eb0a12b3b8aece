/*
 * Null-tolerant wrappers over Handler.removeCallbacks and postDelayed; with no handler, the
 * runnable is neither posted nor removed.
 */
package app.base.os;

import android.os.Handler;

/**
 * Handler calls that do nothing when there is no handler.
 */
public class HandlerUtils {

    public static void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }
}
