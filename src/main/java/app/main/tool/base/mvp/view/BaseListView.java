/*
 * The contract between ListPresenter and a paged list screen: callbacks for each request's
 * lifecycle, plus adapter-style change notices over the item list.
 */
package app.main.tool.base.mvp.view;

import app.base.model.PageData;
import app.base.model.Response;

import java.util.List;

/**
 * A paged list screen, answered by ListPresenter with each page it requested.
 */
public interface BaseListView<T> extends BaseView {
    /**
     * The live item list; ChoicePhotoPresenter edits it directly and then calls a notify method.
     */
    List<T> getItems();

    void onRequestStart();

    void onRequestSuccess(Response<PageData<T>> response, boolean fromRefresh);

    void onRequestFailed(Response<PageData<T>> response);

    void onRequestFinish(Response<PageData<T>> response);

    void showEmptyOrContent();

    /**
     * The notifyItem methods take positions in getItems().
     */
    void notifyItemInserted(int position);

    void notifyItemChanged(int position);

    void notifyItemRemoved(int position);

    /**
     * Used when several positions shift at once, as after an insert near the top.
     */
    void notifyDataChanged();

    void scrollToPosition(int position);
}
