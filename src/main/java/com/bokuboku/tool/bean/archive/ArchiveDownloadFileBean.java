/*
 * Plain holder for one archive download record: the DAO fills the first six fields from a row. The
 * three fields below are filled only for ArchiveHelper.importDownloadedArchives. buildExt turns
 * archiveEntry into the JSON text that the DAO stores and parses back.
 */
package com.bokuboku.tool.bean.archive;

import app.main.tool.base.util.JsonParser;
import app.main.tool.entity.archive.ArchiveEntry;

import java.io.File;

/**
 * A download record (a row of ArchiveDownProvider) and what an import of it needs.
 */
public class ArchiveDownloadFileBean {
    /**
     * Import outcome code, 0 for a fresh record until ArchiveDownloadDao.updateResult sets it.
     */
    public int result;
    public String primaryKey;
    public String packageName;
    public String ext;
    public String fileName;
    public ArchiveEntry archiveEntry;

    // for ArchiveHelper.importDownloadedArchives
    public String gamePackageName;
    public String archivePackageName;
    public File file;

    /**
     * archiveEntry as JSON, which ArchiveDownloadDao.fillBean reads back.
     */
    public String buildExt() {
        return JsonParser.getInstance().toJson(archiveEntry);
    }
}
