/*
 * View that is given a list of PhotoBean items to show.
 */
package app.archive.view;

import app.main.tool.base.mvp.view.BaseView;

import com.bokuboku.tool.base.bean.community.PhotoBean;

import java.util.List;

public interface PhotoListView extends BaseView {

    public void showPhotos(List<PhotoBean> photoBeanList);
}
