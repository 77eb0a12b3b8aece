/*
 * Content provider for the archive download table. It fills in the hooks BaseProvider calls: the
 * database helper, the table name, and a start-time stamp given to each inserted row that lacks
 * one.
 */
package com.bokuboku.tool.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.bokuboku.tool.base.provider.base.BaseProvider;

import app.archive.cache.ArchiveDownloadContract;
import app.archive.cache.ArchiveDownloadDbHelper;

/**
 * The archive download records (ArchiveDownloadContract.CONTENT_URI).
 */
public class ArchiveDownProvider extends BaseProvider {
    @Override
    protected SQLiteOpenHelper createDbHelper(Context context) {
        return new ArchiveDownloadDbHelper(context);
    }

    @Override
    protected String getTableName() {
        return ArchiveDownloadContract.TABLE_NAME;
    }

    /**
     * Shared by all instances and guarded by the class lock. It only grows within the process, so
     * stamps keep rising even if the clock steps back. For example, two inserts at clock 1000 get
     * 1000 and 1001.
     */
    private static long lastStartTime;

    /**
     * The DAO sorts by start_time but never writes it: a new row is stamped with the time now,
     * kept above the last stamp so that rows inserted within one millisecond still sort newest
     * first.
     */
    @Override
    protected void beforeInsert(ContentValues values) {
        // A start time the caller supplies is kept as given and does not advance lastStartTime.
        if (!values.containsKey(ArchiveDownloadContract.COLUMN_START_TIME)) {
            synchronized (ArchiveDownProvider.class) {
                lastStartTime = Math.max(System.currentTimeMillis(), lastStartTime + 1);
                values.put(ArchiveDownloadContract.COLUMN_START_TIME, lastStartTime);
            }
        }
    }
}
