/*
 * Reads and writes rows of the archive download cache through the ContentResolver at
 * ArchiveDownloadContract.CONTENT_URI, not through the database directly. Each query turns cursor
 * rows into ArchiveDownloadFileBean objects with fillBean, which also rebuilds the bean's
 * ArchiveEntry from the stored ext text. Two queries are limited to the package that
 * ArchiveSettings reports as current. Deletes and updateResult take the package as an argument.
 * Every method catches and prints its exceptions, so on failure callers see an empty list, null or
 * no change.
 */
package app.archive.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bokuboku.tool.base.app.BaseApplication;
import com.bokuboku.tool.base.provider.base.BaseProvider;
import com.bokuboku.tool.bean.archive.ArchiveDownloadFileBean;

import app.game.helper.archive.settings.ArchiveSettings;
import app.base.util.FileUtils;
import app.main.tool.base.util.JsonParser;
import app.main.tool.entity.archive.ArchiveEntry;

import java.util.ArrayList;

/**
 * Column names appear here as string literals. They must match the constants in
 * ArchiveDownloadContract, or the selections and values will not match the table.
 */
public class ArchiveDownloadDao {
    /**
     * Deletes the single row matching both keys. If either argument is null or empty, nothing is
     * sent to the provider.
     */
    public static void deleteByPrimaryKey(String packageName, String primaryKey) {
        if (!TextUtils.isEmpty(primaryKey) && !TextUtils.isEmpty(packageName)) {
            try {
                BaseApplication.instance.getContentResolver().delete(ArchiveDownloadContract.CONTENT_URI, String.format(" %s = ? and %s = ?", new Object[]{"package_name", "primary_key"}), new String[]{packageName, primaryKey});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every cached row for one package, whatever its primary key. An empty package name
     * does nothing.
     */
    public static void deleteByPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                BaseApplication.instance.getContentResolver().delete(ArchiveDownloadContract.CONTENT_URI, "package_name = ? ", new String[]{packageName});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one row built from the bean, with update_time set to the current time in milliseconds
     * and ext taken from buildExt. How a clash on the composite key is handled is left to the
     * provider behind bulkInsert.
     */
    public static void insert(ArchiveDownloadFileBean archiveDownloadFileBean) {
        try {
            Uri uri = ArchiveDownloadContract.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put("result", Integer.valueOf(archiveDownloadFileBean.result));
            contentValues.put("primary_key", archiveDownloadFileBean.primaryKey);
            contentValues.put("package_name", archiveDownloadFileBean.packageName);
            contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("ext", archiveDownloadFileBean.buildExt());
            BaseApplication.instance.getContentResolver().bulkInsert(uri, new ContentValues[]{contentValues});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the current package's rows, newest start_time first. Returns an empty list if no
     * package is selected or the query fails.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryByCurrentPackage() {
        ArrayList<ArchiveDownloadFileBean> arrayList = new ArrayList<>();
        String packageName = ArchiveSettings.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return arrayList;
        }
        try {
            Cursor query = BaseApplication.instance.getContentResolver().query(ArchiveDownloadContract.CONTENT_URI, null, String.format(" %s = ? ", new Object[]{"package_name"}), new String[]{packageName}, "start_time DESC");
            if (query != null) {
                // On an empty cursor isAfterLast is already true after moveToFirst, so the loop
                // adds nothing.
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    ArchiveDownloadFileBean archiveDownloadFileBean = new ArchiveDownloadFileBean();
                    fillBean(query, archiveDownloadFileBean);
                    arrayList.add(archiveDownloadFileBean);
                    query.moveToNext();
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Looks up one row by primary key within the current package. Returns null when no package is
     * selected, no row matches or the query throws. The composite key allows at most one match, so
     * only the first cursor row is read.
     */
    public static ArchiveDownloadFileBean queryByPrimaryKey(String primaryKey) {
        String packageName = ArchiveSettings.getInstance().getCurrentPackageName();
        ArchiveDownloadFileBean bean = null;
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Uri uri = ArchiveDownloadContract.CONTENT_URI;
            Cursor query = BaseApplication.instance.getContentResolver().query(uri, null, String.format(" %s = ? and %s = ?", new Object[]{"package_name", "primary_key"}), new String[]{packageName, primaryKey}, "start_time DESC");
            if (query != null) {
                if (query.moveToFirst()) {
                    bean = new ArchiveDownloadFileBean();
                    fillBean(query, bean);
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Uses the same loop as queryByCurrentPackage but with no selection, so it returns rows for
     * every package.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryAll() {
        ArrayList<ArchiveDownloadFileBean> arrayList = new ArrayList<>();
        try {
            Cursor query = BaseApplication.instance.getContentResolver().query(ArchiveDownloadContract.CONTENT_URI, null, null, null, "start_time DESC");
            if (query != null) {
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    ArchiveDownloadFileBean archiveDownloadFileBean = new ArchiveDownloadFileBean();
                    fillBean(query, archiveDownloadFileBean);
                    arrayList.add(archiveDownloadFileBean);
                    query.moveToNext();
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Copies the row the cursor is on into the bean, so the caller must position the cursor on a
     * valid row first. fileName is not stored but is derived from primaryKey. archiveEntry is
     * rebuilt from the ext text that insert wrote with buildExt, so the two formats must stay
     * compatible.
     */
    public static void fillBean(Cursor cursor, ArchiveDownloadFileBean archiveDownloadFileBean) {
        archiveDownloadFileBean.result = BaseProvider.getInt(cursor, "result");
        archiveDownloadFileBean.primaryKey = BaseProvider.getString(cursor, "primary_key");
        archiveDownloadFileBean.packageName = BaseProvider.getString(cursor, "package_name");
        archiveDownloadFileBean.ext = BaseProvider.getString(cursor, "ext");
        archiveDownloadFileBean.fileName = FileUtils.getFileName(archiveDownloadFileBean.primaryKey);
        archiveDownloadFileBean.archiveEntry = JsonParser.getInstance().fromJson(archiveDownloadFileBean.ext, ArchiveEntry.class);
    }

    /**
     * Changes only the result column of the row matching both the package and the primary key.
     * update_time and ext keep their old values.
     */
    public static void updateResult(String packageName, String primaryKey, int result) {
        try {
            ContentResolver contentResolver = BaseApplication.instance.getContentResolver();
            Uri uri = ArchiveDownloadContract.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put("result", Integer.valueOf(result));
            contentResolver.update(uri, contentValues, String.format("%s= ? and %s =?", new Object[]{"package_name", "primary_key"}), new String[]{packageName, primaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
