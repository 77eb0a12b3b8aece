/*
 * List view whose items are PhotoInfo objects, with no methods of its own.
 */
package app.archive.view;

import app.main.tool.base.mvp.view.BaseListView;
import app.game.helper.model.slot.PhotoInfo;

public interface ArchiveListItemView extends BaseListView<PhotoInfo> {
}
