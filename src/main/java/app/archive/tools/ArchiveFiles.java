package app.archive.tools;

import app.base.util.FileUtils;
import app.main.tool.entity.archive.ArchiveEntry;

import java.io.File;

public class ArchiveFiles {
    public static final File toFile(ArchiveEntry file) {
        return FileUtils.getDownloadFile(file.getFileName());
    }

    /**
     * A zero-length file never counts as complete, even when size is zero.
     */
    public static boolean isComplete(ArchiveEntry file) {
        File f = toFile(file);
        return f.length() > 0 && f.length() == file.size;
    }

}
