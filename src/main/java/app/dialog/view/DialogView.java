/*
 * View for a dialog that lists files, shows or hides a file list's details, and can show retry and
 * empty states.
 */
package app.dialog.view;

import app.main.tool.base.file.data.bean.FileBean;
import app.main.tool.base.file.data.bean.FileListBean;
import app.main.tool.base.mvp.view.BaseDataView;

import java.util.List;

public interface DialogView extends BaseDataView {
    void showDetail(FileListBean fileListBean);

    void hideDetail();

    void setButtonVisible(boolean show);

    void showFiles(List<FileBean> list, boolean refresh);

    void dismiss();

    void showRetry();

    void showEmpty();

    void showFile(FileBean fileBean);
}
