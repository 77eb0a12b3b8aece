/*
 * Wraps a fragment's content view in an optional toolbar, a loading layout and a pull-to-refresh
 * layout, all during initView. Layout ids and flags come from overridable getters and from the
 * presenter. The toolbar layout is stacked above the content or laid over it, and the result
 * becomes contentView. The loading layout then takes the content frame's place in its parent and
 * adopts that frame, so showProgress, showLoadingFailed and showContent switch what is visible. A
 * pull gesture calls onRefreshStarted, cancels pending requests and asks the presenter to refresh.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bokuboku.tool.base.widget.actionbar.ActionBarTitleView;
import com.bokuboku.tool.base.widget.loading.LoadingLayout;

import app.base.R;
import app.base.callback.OnLoadingLayoutListener;
import app.core.lib.base.presenter.common.BasePresenter;
import app.base.widget.toolbar.AppToolbar;

public abstract class BaseToolbarFragment<Presenter extends BasePresenter>
        extends PresenterFragment<Presenter>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadingLayoutListener {

    public SwipeRefreshLayout refreshLayout;
    public AppToolbar toolbar                    = null;
    public LoadingLayout loadingLayout           = null;

    /**
     * Assigned while the object is being constructed. An override of getToolbarMenuId must
     * therefore not depend on subclass fields, which are not yet assigned then.
     */
    public int toolbarMenuId = getToolbarMenuId();

    public int getToolbarMenuId() {
        return 0;
    }

    public int getNavigationIcon() {
        return R.drawable.icon_toolbar_back;
    }

    public int getTitleLayoutId() {
        return presenter.getToolbarLayoutId();
    }

    public CharSequence getTitleText() {
        return presenter.getTitle();
    }

    public void setupToolbar(Toolbar toolbar) {
        // The options menu is requested only when a menu id is set. The action bar title is left
        // empty when showTitle is true, because initView has already put the title into the custom
        // title view.
        setHasOptionsMenu(toolbarMenuId > 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(showTitle() ? "" : getTitleText());
        int icon = getNavigationIcon();
        // A value of zero or less removes the navigation icon.
        if(icon > 0) {
            toolbar.setNavigationIcon(icon);
        } else {
            toolbar.setNavigationIcon(null);
        }
        toolbar.setNavigationOnClickListener(v -> onNavigateBack());
    }

    public boolean isToolbarNested() {
        return presenter.isToolbarNested();
    }

    public boolean showTitle() {
        return true;
    }

    public int getLoadingLayoutId() {
        return 0;
    }

    public int getRefreshLayoutId() {
        return 0;
    }

    @Override
    public void onRetry() {
        loadData();
    }

    public void onRefreshStarted() {

    }

    public void onNavigateBack() {
        activity.finish();
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    public boolean hasLoadingLayout() {
        return false;
    }

    public void showLoadingMessage(CharSequence message) {
        if (loadingLayout != null) {
            loadingLayout.showMessage(message);
        }
    }

    public void showLoadingFailed(CharSequence reason) {
        if (loadingLayout != null) {
            loadingLayout.showFailed(reason);
        }
    }

    public void showEmptyState() {
        // The empty state is the loading layout's message view with blank text.
        showLoadingMessage("");
    }

    public void showLoading() {
        showProgress();
    }

    @Override
    public void showProgress() {
        if (loadingLayout != null) {
            loadingLayout.showProgress();
        }
    }

    @Override
    public void showContent() {
        if (loadingLayout != null) {
            loadingLayout.showContent();
        }
        stopRefreshing();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without a menu id the menu is left untouched. Clearing first avoids duplicate items on a
        // rebuild. The menu goes into the custom toolbar when there is one, otherwise into the
        // given menu.
        if(toolbarMenuId > 0) {
            menu.clear();
            if (toolbar != null) {
                toolbar.inflateMenu(toolbarMenuId);
            } else {
                inflater.inflate(toolbarMenuId, menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        int layoutId = getTitleLayoutId();
        // A toolbar is built only when the presenter gives a positive layout id. Otherwise
        // contentView stays as it was.
        if (layoutId > 0) {
            View menuView = inflater.inflate(layoutId, null);
            if (showTitle()) {
                ((ActionBarTitleView) menuView.findViewById(R.id.toolbar_title))
                        .setText(getTitleText());
            }
            toolbar = menuView.findViewById(R.id.toolbar);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup container;
            toolbar.setTitleMarginStart(0);
            toolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);
            // When nested, a vertical LinearLayout puts the toolbar above the content. Otherwise a
            // FrameLayout adds the toolbar after the content, so it is drawn over it.
            if (isToolbarNested()) {
                container = new LinearLayout(activity);
                ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
                container.addView(menuView);
                container.addView(view, lp);
            } else {
                container = new FrameLayout(activity);
                container.addView(view, lp);
                container.addView(menuView);
            }
            setupToolbar(toolbar);
            contentView = container;
        }

        if (hasLoadingLayout()) {
            loadingLayout = (LoadingLayout)inflater.inflate(R.layout.layout_loading, null);
            loadingLayout.setOnLoadingLayoutListener(this);
            {
                ViewParent parent;
                View contentFrame;
                // A positive id wraps only that descendant, for example the recycler view in list
                // fragments. Otherwise the whole view is wrapped.
                int loadingLayoutId = getLoadingLayoutId();
                if (loadingLayoutId > 0) {
                    contentFrame = view.findViewById(loadingLayoutId);
                } else {
                    contentFrame = view;
                }
                parent = contentFrame.getParent();
                // If the frame has a parent, such as the toolbar container built above, the
                // loading layout is inserted at the frame's index with the frame's layout params
                // and the frame is removed. With no parent, the loading layout becomes the root
                // contentView.
                if (parent != null) {
                    // put the loading layout where the content frame was
                    ViewGroup container = (ViewGroup)parent;
                    for (int i = 0, ii = container.getChildCount(); i < ii; i++) {
                        if (container.getChildAt(i).equals(contentFrame)) {
                            container.addView(loadingLayout, i,
                                    contentFrame.getLayoutParams());
                            container.removeView(contentFrame);
                            break;
                        }
                    }
                } else {
                    contentView = loadingLayout;
                }
                // The frame becomes the loading layout's child at index 0, ahead of any children
                // the loading layout already has, and fills it.
                loadingLayout.addView(contentFrame, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (getRefreshLayoutId() > 0) {
            // The refresh listener is set only when the id resolves to a SwipeRefreshLayout. Any
            // other view is ignored.
            View child = view.findViewById(getRefreshLayoutId());
            if (child instanceof SwipeRefreshLayout) {
                refreshLayout = (SwipeRefreshLayout)child;
                refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_tab_widget));
                refreshLayout.setOnRefreshListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding presenter requests when the fragment is destroyed.
        presenter.cancelRequests();
    }

    @Override
    public void onRefresh() {
        // onRefreshStarted runs first, so a subclass can prepare (the list removes its scroll
        // listener). Then in-flight requests are cancelled before the presenter reloads.
        onRefreshStarted();
        presenter.cancelRequests();
        presenter.refresh();
    }

}
