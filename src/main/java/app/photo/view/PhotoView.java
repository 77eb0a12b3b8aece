/*
 * List view of FileBean items that can also show a name.
 */
package app.photo.view;

import app.main.tool.base.file.data.bean.FileBean;
import app.main.tool.base.mvp.view.BaseListView;

public interface PhotoView extends BaseListView<FileBean> {
    void showName(String name);
}
