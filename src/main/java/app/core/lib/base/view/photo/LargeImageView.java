/*
 * Callbacks that ViewLargeImagePresenter drives on its preview screen.
 */
package app.core.lib.base.view.photo;

import com.bokuboku.tool.base.bean.community.PhotoBean;

import app.main.tool.base.mvp.view.BaseView;

import java.util.List;

/**
 * The photo preview: pages of photos, a check for the current one and a confirm button.
 */
public interface LargeImageView extends BaseView {
    /**
     * selected is the count of chosen photos, position the page to open, and currentSelected
     * whether that page's photo is chosen.
     */
    void onPicturesLoaded(List<PhotoBean> data, int selected, int position, boolean currentSelected);

    void onDataChanged();

    void updateConfirm(int selected, boolean currentSelected);
}
