/*
 * Reads and writes two archive settings in the app's shared preferences through a single instance,
 * and gives the storage root that archive paths are built on. Each getter reads the preferences
 * anew, so a value set elsewhere is seen at once.
 */
package app.game.helper.archive.settings;

import android.os.Environment;

import com.bokuboku.tool.app.App;

import java.io.File;

/**
 * Archive settings, kept in the app's preferences.
 */
public class ArchiveSettings {
    private static final String KEY_CURRENT_PACKAGE = "archive_current_package";
    private static final String KEY_SANDBOX_MODE = "archive_sandbox_mode";

    /**
     * Holds no state of its own; every value lives in the preferences.
     */
    private static final ArchiveSettings instance = new ArchiveSettings();

    public static ArchiveSettings getInstance() {
        return instance;
    }

    /**
     * The game package whose archives are handled; "" when unset.
     */
    public String getCurrentPackageName() {
        return App.getInstance().getPreferences().getString(KEY_CURRENT_PACKAGE, "");
    }

    public void setCurrentPackageName(String packageName) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following get sees the new value.
        App.getInstance().getPreferences().edit().putString(KEY_CURRENT_PACKAGE, packageName).apply();
    }

    /**
     * In sandbox mode archive files are reached as plain files, also on API 30+.
     */
    public boolean isSandboxMode() {
        // Defaults to false when never set.
        return App.getInstance().getPreferences().getBoolean(KEY_SANDBOX_MODE, false);
    }

    public void setSandboxMode(boolean sandboxMode) {
        App.getInstance().getPreferences().edit().putBoolean(KEY_SANDBOX_MODE, sandboxMode).apply();
    }

    /**
     * The folder that a package's "Android/data/..." paths hang from: external storage's root,
     * for every package.
     */
    public String getRootPath(String packageName) {
        return getRootDir(packageName).getAbsolutePath();
    }

    /**
     * packageName is not read; any value, null included, gives the same folder.
     */
    public File getRootDir(String packageName) {
        return Environment.getExternalStorageDirectory();
    }
}
