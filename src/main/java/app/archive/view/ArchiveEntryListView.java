/*
 * List view of archive entries that also receives progress updates and a title.
 */
package app.archive.view;

import app.archive2.ProgressListener;
import app.main.tool.base.mvp.view.BaseListView;
import app.main.tool.entity.archive.ArchiveEntry;

public interface ArchiveEntryListView extends BaseListView<ArchiveEntry>, ProgressListener {

    public void showTitle(String title);
}
