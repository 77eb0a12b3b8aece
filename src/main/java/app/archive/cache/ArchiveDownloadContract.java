/*
 * Schema constants for the archive download cache: the table name, its column names, the content
 * URI through which the DAO reaches the table, and the SQL that creates it.
 */
package app.archive.cache;

import android.net.Uri;

public class ArchiveDownloadContract {
    public static final String TABLE_NAME = "archive_down_cache";
    public static final String COLUMN_EXT = "ext";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PRIMARY_KEY = "primary_key";
    public static final String COLUMN_RESULT = "result";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority("com.bokuboku.tool.provider.ArchiveDownProvider").path(TABLE_NAME).build();
    /**
     * The key combines primary_key and package_name, so the same primary_key can appear once for
     * each package.
     */
    public static final String CREATE_TABLE_SQL = String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s int ,primary key(%s,%s))", new Object[]{TABLE_NAME, COLUMN_PACKAGE_NAME, COLUMN_PRIMARY_KEY, COLUMN_START_TIME, COLUMN_UPDATE_TIME, COLUMN_EXT, COLUMN_RESULT, COLUMN_PRIMARY_KEY, COLUMN_PACKAGE_NAME});
}
