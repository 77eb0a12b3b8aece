/*
 * Wraps a document URI inside a granted tree and answers questions like those of java.io.File by
 * asking the content resolver on every call. Nothing is cached, so each call sees the current
 * state. findFile builds a child's URI by joining document ids as text without asking the
 * provider, which is why a handle may name a missing document. exists, isDirectory, getName and
 * length all go through queryString and read as false, null or 0 when the document is missing,
 * while listFiles and delete ask the provider directly.
 */
package app.game.helper.storage.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A handle to a document under a document tree, like java.io.File: the document need not exist.
 * Document ids are paths ("primary:Android/data/pkg/files"), so a child's id is the parent's id
 * plus "/" and its name.
 */
public class DocumentFile {
    private final Context context;
    private final Uri uri;

    public DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * documentUriText is a tree document URI, as DocumentProvider builds them.
     */
    public static DocumentFile fromPath(Context context, String documentUriText) {
        // Uri.parse does not validate the text, so a bad URI shows only when a query fails.
        return new DocumentFile(context, Uri.parse(documentUriText));
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The handle of the child called name, whether it exists or not.
     */
    public DocumentFile findFile(String name) {
        // No provider call is made: the child's URI is built from this one's id and stays inside
        // the same tree.
        String childId = DocumentsContract.getDocumentId(uri) + "/" + name;
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, childId));
    }

    public boolean exists() {
        // Any value in the id column means the provider found the document.
        return queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean isDirectory() {
        // A missing document gives a null MIME type, which compares as false.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    /**
     * 0 when the document is missing.
     */
    public long length() {
        String size = queryString(DocumentsContract.Document.COLUMN_SIZE);
        // The size column comes back as text; a missing document gives 0, the same as an empty
        // file.
        return size != null ? Long.parseLong(size) : 0L;
    }

    /**
     * The children, or null when this is no directory or can't be listed.
     */
    public DocumentFile[] listFiles() {
        Cursor cursor = null;
        try {
            // The children are listed under this document's own id within the same tree.
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
            cursor = context.getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null);
            if (cursor == null) {
                return null;
            }
            // Sized from the row count before reading, so each row fills one slot.
            DocumentFile[] files = new DocumentFile[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                // Each row's id becomes a child URI in the same tree.
                files[i++] = new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
            }
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while querying returns null, the same as for a directory that cannot be
            // listed.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * False when the document is missing or can't be deleted.
     */
    public boolean delete() {
        try {
            // Errors from the provider become false rather than being thrown.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Package-private so DocumentProvider can open a stream with the same context.
     */
    Context getContext() {
        return context;
    }

    /**
     * The document's value of column; null when the document is missing or the provider can't be
     * asked. The 4-argument query is used: DocumentsProvider refuses the old 5-argument form.
     */
    private String queryString(String column) {
        Cursor cursor;
        try {
            // Any exception from the provider counts as a missing document.
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null);
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty cursor means the document is missing.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed on every path once the cursor was obtained.
            cursor.close();
        }
    }
}
