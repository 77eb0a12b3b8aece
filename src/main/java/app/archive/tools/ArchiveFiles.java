/*
 * Maps an archive entry to its download file, and counts that file as complete only when it is
 * non-empty and its length equals entry.size.
 */
package app.archive.tools;

import app.base.util.FileUtils;
import app.main.tool.entity.archive.ArchiveEntry;

import java.io.File;

public class ArchiveFiles {
    public static final File toFile(ArchiveEntry entry) {
        return FileUtils.getDownloadFile(entry.getFileName());
    }

    public static boolean isComplete(ArchiveEntry entry) {
        File f = toFile(entry);
        return f.length() > 0 && f.length() == entry.size;
    }

}
