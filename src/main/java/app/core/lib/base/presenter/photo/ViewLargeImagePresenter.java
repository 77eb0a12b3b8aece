/*
 * Drives the full-screen preview of the picker's photos. loadData takes the list handed over by
 * setPhotoList, rebuilds the selection from the beans' flags and opens the view at the requested
 * page. toggleSelect changes only this presenter's selected list, and confirm returns that list.
 * setPhotoList must be called before loadData runs.
 */
package app.core.lib.base.presenter.photo;

import android.app.Activity;
import android.content.Intent;

import com.bokuboku.tool.base.bean.community.PhotoBean;

import app.core.lib.base.presenter.common.BasePresenter;
import app.core.lib.base.view.photo.LargeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's preview. The photos come through setPhotoList; the preview keeps its own selection
 * (starting from the photos' flags, within the picker's caps) and answers it as "data_selected".
 */
public class ViewLargeImagePresenter extends BasePresenter {

    /**
     * A static handoff shared by all instances; it keeps pointing at the last list given.
     */
    public static List<PhotoBean> photoList;

    public List<PhotoBean> photos = new ArrayList<>();
    public ArrayList<PhotoBean> selected = new ArrayList<>();

    public static void setPhotoList(List<PhotoBean> list) {
        photoList = list;
    }

    public LargeImageView largeImageView() {
        return (LargeImageView) view;
    }

    @Override
    public void loadData() {
        // Uses the handed-over list itself, so the beans are the picker's own; their flags are
        // read here but never changed.
        photos = photoList;
        selected.clear();
        for (PhotoBean bean : photos) {
            if (bean.selected) {
                selected.add(bean);
            }
        }
        int position = arguments.getInt("position");
        largeImageView().onPicturesLoaded(photos, selected.size(), position, isSelected(position));
    }

    public boolean isSelected(int position) {
        // contains relies on PhotoBean equality; position must lie within photos.
        return selected.contains(photos.get(position));
    }

    public void toggleSelect(int position) {
        PhotoBean bean = photos.get(position);
        if (selected.contains(bean)) {
            selected.remove(bean);
        } else if (ChoicePhotoPresenter.canSelect(bean, selected.size(),
                arguments.getInt("max_num") - arguments.getInt("num"), arguments.getLong("max_size"))) {
            selected.add(bean);
        }
        largeImageView().updateConfirm(selected.size(), selected.contains(bean));
    }

    public void confirm() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("data_selected", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
