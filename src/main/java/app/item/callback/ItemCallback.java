/*
 * Callback told when a file item is added and when its download state changes.
 */
package app.item.callback;

import app.main.tool.base.file.data.bean.FileBean;
import app.main.tool.core.state.DownloadState;

public interface ItemCallback {
    void onItemAdded(FileBean fileBean);

    void onItemStateChanged(FileBean fileBean, DownloadState downloadState);
}
