/*
 * Stand-in for the system's MediaStore provider (authority "media"), which Robolectric lacks.
 * It answers queries of MediaStore.Images.Media.EXTERNAL_CONTENT_URI with one row per image file
 * under external storage (the storage root and the public folders), read from the disk at each
 * query. Tests and the start run register it
 * with Robolectric.setupContentProvider(MediaProvider.class, "media"); the manifest never names it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection, arguments and sort order work as on the real table: the rows go into an
     * in-memory SQLite table that runs the query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith("/external/images/media")) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER)");
            File root = Environment.getExternalStorageDirectory();
            addImages(db, root);
            // Robolectric keeps the public folders (DCIM, Pictures, ...) apart from the storage root
            File publicRoot = Environment.getExternalStoragePublicDirectory("");
            if (!publicRoot.getAbsolutePath().startsWith(root.getAbsolutePath())) {
                addImages(db, publicRoot);
            }
            Cursor cursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        default:
                            row[i] = cursor.getString(i);
                    }
                }
                result.addRow(row);
            }
            cursor.close();
            return result;
        } finally {
            db.close();
        }
    }

    /**
     * Walks the folder as the media scanner does: folders holding a ".nomedia" file are skipped.
     */
    private void addImages(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(db, file);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mimeType = mimeTypeOf(ext);
            if (mimeType == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
            db.insert("images", null, values);
        }
    }

    /**
     * The image types the scanner knows (MimeTypeMap is empty under Robolectric).
     */
    private static String mimeTypeOf(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in only reads the disk");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only reads the disk");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only reads the disk");
    }
}
