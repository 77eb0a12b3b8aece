package app.main.tool.entity.archive;

import app.base.util.FileUtils;

/**
 * A downloadable archive. Download records keep it as JSON.
 */
public class ArchiveEntry {
    public String packageName;
    public String url;
    public long size;

    /**
     * The name of the downloaded file: the last segment of the url.
     */
    public String getFileName() {
        return FileUtils.getFileName(url);
    }
}
