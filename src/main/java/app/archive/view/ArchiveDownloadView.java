/*
 * View for a list of cached archive downloads that can switch a loading state on and off.
 */
package app.archive.view;

import app.main.tool.base.mvp.view.BaseListView;

import com.bokuboku.tool.bean.archive.ArchiveDownloadFileBean;

public interface ArchiveDownloadView extends BaseListView<ArchiveDownloadFileBean> {
    void setLoading(boolean loading);
}
