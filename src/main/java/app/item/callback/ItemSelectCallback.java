/*
 * Callback told which file item was selected.
 */
package app.item.callback;

import app.main.tool.base.file.data.bean.FileBean;

public interface ItemSelectCallback {
    void onItemSelected(FileBean fileBean);
}
