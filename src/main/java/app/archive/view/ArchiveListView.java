/*
 * Loading view that is told when an archive entry is added or removed.
 */
package app.archive.view;

import app.base.load.view.BaseLoadView;
import app.main.tool.entity.archive.ArchiveEntry;

public interface ArchiveListView extends BaseLoadView {
    void showEntryAdded(ArchiveEntry archiveEntry);

    void showEntryRemoved(ArchiveEntry archiveEntry);
}
