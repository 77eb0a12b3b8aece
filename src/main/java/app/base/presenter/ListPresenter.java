/*
 * Drives paged list loading: loadData, refresh and loadMore all go through request, which records
 * the page and flags, tells the view, then hands off to the subclass's requestPage. The subclass
 * answers through onPageLoaded or onPageFailed from any thread. Both answers hop to the main
 * thread, drop themselves unless they match the outstanding request, update page state and notify
 * the view. The fields page, loadedPage, refreshing and requesting carry state between these
 * steps.
 */
package app.base.presenter;

import android.os.Handler;
import android.os.Looper;

import app.base.model.PageData;
import app.base.model.Response;
import app.core.lib.base.presenter.common.BasePresenter;
import app.main.tool.base.mvp.view.BaseListView;

import java.util.List;

/**
 * Paged loading for BaseListFragment. Pages count from 1; each request is answered to the view
 * with onRequestStart, then onRequestSuccess or onRequestFailed, then onRequestFinish.
 */
public abstract class ListPresenter<T> extends BasePresenter {

    /**
     * One handler on the main looper for all presenters, so posted answers run in the order they
     * were posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean pullToRefresh = false;
    public boolean refreshing = false;
    /**
     * The page asked for last. After a failure it falls back to the last page loaded.
     */
    public int page = 0;
    /**
     * The last page that loaded successfully; after page 2 loads, loadMore asks for page 3.
     */
    public int loadedPage = 0;
    /**
     * Set only from a successful answer; a failure leaves it unchanged.
     */
    public boolean hasMore = false;
    /**
     * Set from a request to its answer; cancelRequests clears it, and late answers are dropped.
     */
    public boolean requesting = false;

    // Extension point: load page `page` (on any thread) and answer once with onPageLoaded(page, list, hasMore) or onPageFailed(page, msg).
    public abstract void requestPage(int page);

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @SuppressWarnings("unchecked")
    public BaseListView<T> listView() {
        return (BaseListView<T>) view;
    }

    /**
     * The first page; shows progress while the list is empty.
     */
    @Override
    public void loadData() {
        // Progress shows only when nothing is on screen yet, so a reload over existing items keeps
        // them visible.
        if (!isNotEmpty(listView().getItems())) {
            view.showProgress();
        }
        request(1, false);
    }

    @Override
    public void refresh() {
        // Same first page as loadData but without progress; the view learns it was a refresh
        // through onRequestSuccess.
        request(1, true);
    }

    public void loadMore() {
        // Based on loadedPage rather than page, so after page 3 fails the next call asks for page
        // 3 again.
        request(loadedPage + 1, false);
    }

    @Override
    public void cancelRequests() {
        // Only the flag is cleared; the subclass's work keeps running and its answer is ignored
        // when it arrives.
        requesting = false;
    }

    public void request(int page, boolean refresh) {
        // A new request replaces any outstanding one, so an answer for the old page no longer
        // matches page and is dropped. The view hears onRequestStart before the subclass starts.
        this.page = page;
        refreshing = refresh;
        requesting = true;
        listView().onRequestStart();
        requestPage(page);
    }

    /**
     * May be called on any thread; the view hears it on the main thread.
     */
    public void onPageLoaded(final int page, final List<T> list, final boolean hasMore) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request, or an answer for a page that is no longer current, ends
                // here without touching state or the view; for example, page 2 arriving after a
                // refresh has set page back to 1.
                if (!requesting || page != ListPresenter.this.page) {
                    return;
                }
                // Cleared before the view is told, so the view may start a new request from inside
                // onRequestSuccess.
                requesting = false;
                ListPresenter.this.hasMore = hasMore;
                loadedPage = page;
                // Code 0 and an empty message mark success to the view; the list is wrapped as
                // given.
                Response<PageData<T>> response = new Response<>(0, "", new PageData<>(list));
                listView().onRequestSuccess(response, refreshing);
                finishRequest(response);
            }
        });
    }

    /**
     * May be called on any thread; the view hears it on the main thread.
     */
    public void onPageFailed(final int page, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!requesting || page != ListPresenter.this.page) {
                    return;
                }
                requesting = false;
                // Code -1 with the subclass's message and no data marks failure.
                Response<PageData<T>> response = new Response<>(-1, msg, null);
                listView().onRequestFailed(response);
                // a retry asks for the failed page again, unless the view has started a request
                if (!requesting) {
                    ListPresenter.this.page = loadedPage;
                }
                finishRequest(response);
            }
        });
    }

    /**
     * Shared end of both answers. refreshing is reset only when the view's callbacks started no
     * new request, because a new request sets the flag itself.
     */
    public void finishRequest(Response<PageData<T>> response) {
        listView().onRequestFinish(response);
        if (!requesting) {
            refreshing = false;
        }
    }
}
