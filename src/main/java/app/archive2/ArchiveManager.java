/*
 * Methods for an archive backend keyed by ArchiveEntry: setup with initialize, ready and busy
 * checks, loading through a LoadDataCallback, download, upload and clearing.
 */
package app.archive2;

import android.content.Context;

import app.core.callback.LoadDataCallback;
import app.main.tool.entity.archive.ArchiveEntry;

public interface ArchiveManager {
    void initialize(Context context, ArchiveEntry entry);

    boolean isReady();

    void loadData(ArchiveEntry entry, LoadDataCallback callback);

    void clear();

    boolean isBusy();

    void clearCurrent(Context context);

    void download(Context context, ArchiveEntry entry);

    void upload(Context context, ArchiveEntry entry);
}
