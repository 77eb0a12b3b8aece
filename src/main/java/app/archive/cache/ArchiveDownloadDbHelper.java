/*
 * Opens the SQLite database behind the archive download cache and creates its single table when
 * the database is first created.
 */
package app.archive.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArchiveDownloadDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 2022111417;

    public ArchiveDownloadDbHelper(Context context) {
        super(context, "archive_down_info.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ArchiveDownloadContract.CREATE_TABLE_SQL);
    }

    /**
     * Re-runs the create statement. Because of if not EXISTS, an existing table and its rows are
     * left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
