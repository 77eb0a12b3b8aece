/*
 * Turns paths under external storage into the text of document-tree URIs, and opens a stream for
 * either kind of archive source. There are two URI forms, one inside the Android/data tree and one
 * inside a single package's tree. getPackageDocument picks between them by API level through
 * DeviceInfo. The prefixes come from ArchiveHelper and are joined as text.
 */
package app.game.helper.storage.document;

import android.content.Context;
import android.net.Uri;

import app.archive.tools.ArchiveHelper;
import app.game.helper.base.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Document URIs of the external-storage documents provider for paths under external storage.
 */
public class DocumentProvider {
    /**
     * name (a path under external storage, e.g. "Android/data/pkg/files") as a document of the
     * Android/data tree.
     */
    public static String toDocumentPath(String name) {
        // name is encoded whole, so its slashes become %2F as a single document id.
        return ArchiveHelper.treePrefix + ArchiveHelper.docPrefix + Uri.encode(name);
    }

    /**
     * name as a document of the Android/data/packageName tree.
     */
    public static String toPackageDocumentPath(String name, String packageName) {
        // name is encoded the same way, but the tree part is built from packageName, so the URI
        // differs for each package.
        return ArchiveHelper.treePrefix + ArchiveHelper.androidDataPrefix + packageName + ArchiveHelper.documentSuffix + Uri.encode(name);
    }

    /**
     * The handle of Android/data/packageName, in the tree this API level grants.
     */
    public static DocumentFile getPackageDocument(Context context, String packageName) {
        String name = "Android/data/" + packageName;
        // e.g. from API 33, "Android/data/pkg" inside the pkg tree; below that, the same path
        // inside the Android/data tree.
        String path = DeviceInfo.usesPackageDocumentUri() ? toPackageDocumentPath(name, packageName) : toDocumentPath(name);
        return DocumentFile.fromPath(context, path);
    }

    /**
     * source is a File or a DocumentFile; one that does not exist reads as empty.
     */
    public static InputStream openInputStream(Object source) throws IOException {
        if (source instanceof DocumentFile) {
            DocumentFile document = (DocumentFile) source;
            // A missing document gives an empty stream instead of an error, so callers read
            // nothing rather than fail.
            return document.exists() ? document.getContext().getContentResolver().openInputStream(document.getUri()) : new ByteArrayInputStream(new byte[0]);
        }
        // Anything that is not a DocumentFile is cast to File, so any other type throws
        // ClassCastException.
        return ((File) source).exists() ? new FileInputStream((File) source) : new ByteArrayInputStream(new byte[0]);
    }
}
