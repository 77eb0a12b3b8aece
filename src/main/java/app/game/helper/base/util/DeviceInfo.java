/*
 * Answers API-level questions that decide how other apps' data folders are reached.
 */
package app.game.helper.base.util;

import android.os.Build;

public class DeviceInfo {
    /**
     * From API 30 other apps' Android/data folders are reached only through documents.
     */
    public static boolean needsDocumentAccess() {
        // Build.VERSION_CODES.R is API 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * From API 33 a document tree is granted per package folder (Android/data/pkg) rather than
     * for Android/data as a whole.
     */
    public static boolean usesPackageDocumentUri() {
        // TIRAMISU is API 33; DocumentProvider.getPackageDocument picks its URI form from this.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
