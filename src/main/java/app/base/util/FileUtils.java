/*
 * Path helpers: the last segment of a path or URL, a file in the app's own download folder, and
 * the public pictures folder for saved images.
 */
package app.base.util;

import android.content.Context;
import android.os.Environment;

import com.bokuboku.tool.app.App;

import java.io.File;

public class FileUtils {
    /**
     * The part after the last '/', e.g. "http://h/a/b.zip" gives "b.zip". Null stays null.
     */
    public static String getFileName(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
        // "".
        return pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
    }

    /**
     * The file of that name in the app's download folder.
     */
    public static File getDownloadFile(String name) {
        // getExternalFilesDir returns null when external storage is unavailable, and File then
        // treats the name as a relative path.
        return new File(App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * The folder saved pictures go to (the shared Pictures folder), or "" when external storage
     * is not mounted or the folder can't be made.
     */
    public static String getSaveDir(Context context) {
        // Checked first, so an unmounted card returns "" before any folder is touched.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // An existing folder is used as is; otherwise mkdirs must succeed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
