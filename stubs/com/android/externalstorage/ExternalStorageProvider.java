/*
 * Stand-in for the system's external-storage documents provider
 * (com.android.externalstorage.ExternalStorageProvider, authority
 * com.android.externalstorage.documents), which Robolectric lacks. It serves the files under
 * Environment.getExternalStorageDirectory() as documents with ids "primary:<path under external
 * storage>", through tree URIs. Not in the manifest: tests and the start run register it, e.g.
 * Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.providerInfo()).
 * Query it with ContentResolver.query(uri, projection, (Bundle) null, null): DocumentsProvider's
 * 5-argument query is final and refuses.
 */
package com.android.externalstorage;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "primary";
    private static final String DOC_ID_PREFIX = ROOT_ID + ":";

    private static final String[] DEFAULT_ROOT_PROJECTION = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID};
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /**
     * What DocumentsProvider.attachInfo demands: exported, grantUriPermissions and
     * MANAGE_DOCUMENTS as read and write permission.
     */
    public static ProviderInfo providerInfo() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        return info;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        cursor.newRow()
                .add(Root.COLUMN_ROOT_ID, ROOT_ID)
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD)
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_DOCUMENT_ID, DOC_ID_PREFIX);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = getFile(documentId);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        addRow(cursor, documentId, file);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        File[] children = getFile(parentDocumentId).listFiles();
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        if (children != null) {
            String prefix = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
            for (File child : children) {
                addRow(cursor, prefix + child.getName(), child);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * A directory goes with all it holds.
     */
    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = getFile(documentId);
        if (!deleteAll(file)) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        if (!parentDocumentId.startsWith(DOC_ID_PREFIX) || !documentId.startsWith(DOC_ID_PREFIX)) {
            return false;
        }
        return parentDocumentId.equals(DOC_ID_PREFIX) || documentId.startsWith(parentDocumentId + "/");
    }

    private static File getFile(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(DOC_ID_PREFIX)) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        File file = new File(Environment.getExternalStorageDirectory(), documentId.substring(DOC_ID_PREFIX.length()));
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
        }
        return file;
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        boolean dir = file.isDirectory();
        int flags = Document.FLAG_SUPPORTS_DELETE | (dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
        String mimeType = dir ? Document.MIME_TYPE_DIR : mimeTypeOf(file.getName());
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_MIME_TYPE, mimeType)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.length());
    }

    private static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "application/octet-stream";
    }
}
