/*
 * View that shows a progress value and a finished state.
 */
package app.detail.view;

import app.main.tool.base.mvp.view.BaseView;

public interface DetailView extends BaseView {
    void setProgress(int progress);

    void showDone();
}
