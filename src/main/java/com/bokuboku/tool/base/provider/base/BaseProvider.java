package com.bokuboku.tool.base.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over one table. Inserting a row whose key exists replaces that row. bulkInsert is
 * ContentProvider's: one insert per row.
 */
public abstract class BaseProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    protected abstract SQLiteOpenHelper createDbHelper(Context context);

    protected abstract String getTableName();

    /**
     * Lets a subclass fill values before a row is inserted.
     */
    protected void beforeInsert(ContentValues values) {
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    @Override
    public boolean onCreate() {
        dbHelper = createDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        beforeInsert(row);
        long id = dbHelper.getWritableDatabase().insertWithOnConflict(getTableName(), null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(getTableName(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(getTableName(), selection, selectionArgs);
    }
}
