/*
 * Builds a paged list screen on top of the toolbar fragment. initView gets the adapter and layout
 * manager from subclass hooks, hands them the items list, and attaches a scroll listener that
 * forwards events to onListScrolled. The presenter reports each request through onRequestStart,
 * onRequestSuccess, onRequestFailed and onRequestFinish. A success either appends a following page
 * or replaces the whole list, then shows or hides a footer view. The loading flag, set in
 * loadNextPage and cleared in onRequestFinish, keeps a second load-more from starting while one is
 * running.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bokuboku.tool.base.widget.bottom.BottomLoadingView;
import com.bokuboku.tool.base.widget.recycler.CustomRecyclerView;

import app.base.R;
import app.base.callback.OnItemClickListener;
import app.base.model.PageData;
import app.base.model.Response;
import app.base.os.HandlerUtils;
import app.base.presenter.AbstractPresenter;
import app.base.presenter.ListPresenter;
import app.main.tool.base.mvp.view.BaseListView;
import app.base.widget.recycler.BaseItemDelegate;
import app.base.widget.recycler.OnDividerDecorationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager is the layout manager type that createLayoutManager returns and that subclasses reach
 * through the layoutManager field.
 */
public abstract class BaseListFragment<Presenter extends ListPresenter, T, Manager extends RecyclerView.LayoutManager>
        extends BaseToolbarFragment<Presenter>
        implements BaseListView<T>, OnItemClickListener<T>, OnDividerDecorationListener {

    public com.bokuboku.tool.base.widget.recycler.CustomRecyclerView recyclerView= null;
    /**
     * Handed to the adapter in initView. It is changed in onRequestSuccess and setItems, and each
     * change there is followed by a notify call.
     */
    public ArrayList<T> items                                            = new ArrayList<>();
    public BaseItemDelegate<T> adapter                                   = null;
    /**
     * Only passed to the onRefreshEnabled hook in initView, whose default does nothing.
     */
    public boolean loadMoreEnabled                                       = false;
    /**
     * Stays false until the first successful response, so scrolling cannot start a load-more
     * before then.
     */
    public boolean hasMore                                               = false;
    public String emptyHint                                              = "";
    /**
     * Besides blocking repeat load-more calls, a true value makes onRequestSuccess and
     * onRequestFailed treat the response as a following page, even when the presenter reports page
     * 1.
     */
    public boolean loading                                               = false;
    public OnItemClickListener<T> itemClickListener                      = null;
    /**
     * Created lazily by the first showBottomView call and then only shown or hidden.
     */
    public BottomLoadingView bottomView                                  = null;
    public Manager layoutManager                                         = null;

    /**
     * One instance is kept so that onRefreshStarted and onRequestFinish can remove and re-add the
     * same listener.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onListScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Posted by postRefresh. Keeping one instance lets removeCallbacks cancel a pending run.
     */
    public Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            notifyDataChanged();
        }
    };

    @Override
    public int getLoadingLayoutId() {
        return R.id.layout_recycleview;
    }

    @Override
    public void onRefreshStarted() {
        setRefreshing(false);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public boolean handleBackPressed() {
        // The adapter gets the first chance to consume a back press. The superclass is asked only
        // when the adapter is absent or declines.
        return (adapter != null && adapter.handleBackPressed()) || super.handleBackPressed();
    }

    @Override
    public void onItemClick(View view, int position, T object) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(view, position, object);
        }
    }

    @Override
    public boolean onItemLongClick(int position, RecyclerView recyclerView) {
        return false;
    }

    public void notifyItemPayloadChanged(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    public int getRecyclerViewId() {
        return R.id.layout_recycleview;
    }

    public void onRefreshEnabled(boolean enabled) {

    }

    public void setEmptyHint(String hint) {
        emptyHint = hint;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public CharSequence getEmptyHint() {
        return emptyHint;
    }

    public void setRefreshing(boolean refreshing) {

    }

    public abstract BaseItemDelegate<T> createAdapter();

    public BaseFragment createHeaderFragment() {
        return null;
    }

    public abstract Manager createLayoutManager();

    /**
     * Besides choosing the layout, this tells the presenter to use pull-to-refresh whenever a
     * subclass supplies a refresh layout id.
     */
    @Override
    public int getLayoutId() {
        if (getRefreshLayoutId() > 0) {
            presenter.setPullToRefresh(true);
        }
        return getRefreshLayoutId() > 0 ? R.layout.layout_recycleview_pull : R.layout.layout_recycleview;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        recyclerView = view.findViewById(getRecyclerViewId());
        adapter = createAdapter();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.setHandler(handler);
            adapter.setActivity(activity);
        }
        layoutManager = createLayoutManager();
        onRefreshEnabled(loadMoreEnabled);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // These are the default divider settings. onRecyclerViewReady is called after them, so a
        // subclass can override them there.
        recyclerView.setDividerHeight(0.5f);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_text_hint));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnDividerDecorationListener(this);
        onRecyclerViewReady(recyclerView);
        // The header goes in last, after the adapter and layout manager are set.
        addHeaderFrame(inflater);
    }

    public void onRecyclerViewReady(CustomRecyclerView recyclerView) {

    }

    /**
     * Nothing is added when createHeaderFragment returns null. Otherwise the fragment is added
     * into the frame on its first layout change, after the frame is in the hierarchy. The isAdded
     * check stops repeated adds on later layout changes.
     */
    public void addHeaderFrame(final LayoutInflater inflater) {
        final BaseFragment headerFragment = createHeaderFragment();
        if (headerFragment == null){
            return;
        }
        View frame = inflater.inflate(R.layout.fragment_home_header_layout_frame, null);
        frame.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (!headerFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getHostFragmentManager().beginTransaction();
                BaseFragment.commitSafely(fragmentTransaction.add(R.id.fragment_home_header_layout_frame, headerFragment));
            }
        });
        recyclerView.addHeaderView(frame);
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void onRequestSuccess(Response<PageData<T>> response, boolean fromRefresh) {
        // The response is treated as a following page when no refresh is running and either the
        // page is above 1 or a load-more is in progress. For example, page 3 is appended, while a
        // refresh or a first load of page 1 replaces the list.
        if (!presenter.isRefreshing()
                && (presenter.getPage() > 1 || loading)) {
            // a following page: append it
            onItemsAppended(response.data.list);
            // Only the new range is announced. With 20 old items and 10 new ones, this calls
            // notifyItemRangeInserted(20, 10). An empty page sends no notification.
            int oldSize = items.size();
            items.addAll(response.data.list);
            int newSize = items.size();
            if ( newSize > oldSize) {
                notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
            showContent();
        } else {
            // onItemsReplaced sees the old items still in place. onItemsPrepended runs after the
            // new items are stored but before the adapter is notified.
            onItemsReplaced(response.data.list);
            // Captured before clearing. If the list was empty before or is empty now,
            // showEmptyOrContent picks between the content and the empty hint.
            boolean wasEmpty = items.isEmpty();
            items.clear();
            items.addAll(response.data.list);
            onItemsPrepended(response.data.list);
            notifyDataChanged();
            if (!wasEmpty && !items.isEmpty()) {
                showContent();
            } else {
                showEmptyOrContent();
            }
        }

        // The assignment stores presenter.hasMore() in `hasMore`, which onListScrolled reads to
        // decide on load-more. The footer is shown only while more pages exist.
        if (hasMore = presenter.hasMore()) {
            showBottomView();
        } else {
            hideBottomView();
        }
    }

    public void onItemsAppended(List<T> items) {

    }

    public void onItemsPrepended(List<T> items) {

    }

    public void onItemsReplaced(List<T> items) {

    }

    @Override
    public void onRequestFailed(Response<PageData<T>> response) {
        // When a following page fails, the loaded items stay visible and the footer switches to
        // its failed state. retryLoadMore clears that state. A first-page failure shows the empty
        // state only when no items are held.
        if (!presenter.isRefreshing() && (presenter.getPage() != 1 || loading)) {
            showContent();
            if (!presenter.isRefreshing() && bottomView != null){
                bottomView.setShowLoadFail(true);
            }
            return;
        }
        if (items.isEmpty()) {
            showEmptyState();
        } else {
            showContent();
        }
    }

    @Override
    public void onRequestStart() {
        // The refreshing hook is turned on only for later pages. The default setRefreshing does
        // nothing.
        if (!presenter.isRefreshing() && presenter.getPage() > 1) {
            setRefreshing(true);
        }
    }

    /**
     * Copies the given list into items. If the view is not ready yet, the change is only marked
     * dirty, so the update waits until the view is ready.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        if (this.contentView != null && this.viewReady) {
            notifyDataChanged();
        } else {
            markDataDirty();
        }
    }

    public void setDividerHeight(float height) {
        if (recyclerView != null) {
            recyclerView.setDividerHeight(height);
        }
    }

    /**
     * Uses recyclerView without a null check, so it can only be called after initView.
     */
    public void applyLineDivider(){
        recyclerView.setDividerHeightPx(getResources().getDimensionPixelSize(R.dimen.common_line_large));
    }

    public void setHorizontalDrawable(Drawable drawable) {
        if (recyclerView != null) {
            recyclerView.setHorizontalDrawable(drawable);
        }
    }

    public void setVerticalDrawable(Drawable drawable) {
        if (recyclerView != null) {
            recyclerView.setVerticalDrawable(drawable);
        }
    }

    @Override
    public void notifyItemInserted(int position) {
        // Negative positions, such as a failed index lookup, are ignored rather than passed to the
        // adapter.
        if (position >= 0) {
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRemoved(int position) {
        if (position >= 0) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void notifyItemRangeInserted(int start, int count) {
        adapter.notifyItemRangeInserted(start, count);
    }

    public void notifyItemRangeChanged(int start, int count) {
        adapter.notifyItemRangeChanged(start, count);
    }

    public void setItemListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does not set loading. Only loadNextPage does, so a direct call here is not guarded against
     * repeats.
     */
    public void retryLoadMore() {
        if (bottomView != null) {
            bottomView.setShowLoadFail(false);
        }
        presenter.loadMore();
    }

    @Override
    public void onRequestFinish(Response<PageData<T>> response) {
        // Both refresh indicators are cleared and the loading flag is reset, so the next scroll to
        // the bottom can load again.
        setRefreshing(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
        // onRefreshStarted removed the scroll listener; put it back (once) so that scrolling
        // loads more again after a pull-to-refresh.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showEmptyOrContent() {
        // An empty list shows the failed state with the empty hint as its text.
        if (AbstractPresenter.isNotEmpty(items)) {
            showContent();
        } else {
            showLoadingFailed(getEmptyHint());
        }
    }

    public void loadNextPage() {
        // Scroll events keep firing while the last item stays visible. This guard turns them into
        // a single request until onRequestFinish.
        if (!loading) {
            loading = true;
            retryLoadMore();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void smoothScrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    public abstract void onListScrolled(RecyclerView recyclerView, int dx, int dy);

    public abstract int getOrientation();

    public abstract int getSpanCount();

    /**
     * Does nothing by default. LinearListFragment supplies the layout-manager version.
     */
    public void scrollToOffset(int position, int offset) {

    }

    public void showBottomView() {
        // The first call inflates the footer, adds it to the recycler view and makes a tap on it
        // load the next page, which is how a failed load-more is retried. Later calls only make it
        // visible again.
        if (bottomView == null) {
            bottomView = (BottomLoadingView) layoutInflater.inflate(R.layout.layout_bottom_view, null);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNextPage();
                }
            });
            recyclerView.addFooterView(bottomView);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomView() {
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    public void postRefresh(long delay) {
        // Any pending run is cancelled before posting, so several calls within the delay produce
        // one notifyDataChanged, timed from the last call.
        HandlerUtils.removeCallbacks(handler, refreshRunnable);
        HandlerUtils.postDelayed(handler, refreshRunnable, delay);
    }

    @Override
    public boolean hasLoadingLayout() {
        return true;
    }

}
