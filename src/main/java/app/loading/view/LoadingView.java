/*
 * Marker view interface that adds nothing to BaseView.
 */
package app.loading.view;

import app.main.tool.base.mvp.view.BaseView;

public interface LoadingView extends BaseView {

}
