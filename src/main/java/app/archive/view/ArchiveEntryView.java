/*
 * Data view for archive entries that adds nothing to BaseDataView.
 */
package app.archive.view;

import app.main.tool.base.mvp.view.BaseDataView;

public interface ArchiveEntryView extends BaseDataView {
}
