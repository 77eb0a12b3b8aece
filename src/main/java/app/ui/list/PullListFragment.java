/*
 * Uses the pull-to-refresh layout and names its SwipeRefreshLayout id, so the refresh gesture is
 * wired up and the presenter is flagged for pull-to-refresh.
 */
package app.ui.list;

import app.base.R;
import app.base.presenter.ListPresenter;

public abstract class PullListFragment<Presenter extends ListPresenter, T> extends LinearListFragment<Presenter, T> {

    @Override
    public int getLayoutId(){
        return R.layout.layout_recycleview_pull;
    }

    @Override
    public int getRefreshLayoutId(){
        return R.id.layout_recycleview_pull;
    }
}
