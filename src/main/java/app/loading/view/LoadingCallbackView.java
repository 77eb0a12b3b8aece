/*
 * View that can be told to hide its loading indicator.
 */
package app.loading.view;

import app.main.tool.base.mvp.view.BaseView;

public interface LoadingCallbackView extends BaseView {

    void hideLoading();
}
