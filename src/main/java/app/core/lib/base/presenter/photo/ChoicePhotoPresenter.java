/*
 * Loads the device's images into a paged picker grid and keeps the user's choice in selected. Both
 * the grid's check flags and the result sent back by confirmSelection come from that list.
 * requestPage queries MediaStore on a pool thread and marks each row against a snapshot of the
 * selection; selectItem, onCameraResult and updateSelected change selected and the grid's flags
 * together. The camera steps must run in order: openCamera sets cameraFile, processCameraPhoto
 * shrinks it and sets cameraPhotoPath, then onCameraResult adds that photo to the grid. canSelect
 * and indexOf are shared with the preview presenter.
 */
package app.core.lib.base.presenter.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.bean.community.PhotoBean;

import app.archive.ImageCollector;
import app.base.presenter.ListPresenter;
import app.base.util.ToastUtils;
import app.core.lib.base.R;
import app.game.helper.base.util.thread.ThreadPool;
import app.photo.fragment.ChoiceCameraPhotoFragment;
import app.ui.list.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo picker: the device's photos from MediaStore, newest first, a page at a time. With
 * "support_camera", item 0 is the camera cell. The selection starts from "data_selected" and
 * holds at most max_num - num photos, none over max_size bytes (when above 0).
 */
public class ChoicePhotoPresenter extends ListPresenter<PhotoBean> {

    /**
     * Rows per page; page p starts at cursor row (p - 1) * 60, so page 3 starts at row 120.
     */
    public static final int PAGE_SIZE = 60;

    /**
     * Built lazily by getSelected from the arguments, so reach it through getSelected, since it
     * stays null until then; updateSelected replaces the list object rather than editing it.
     */
    public ArrayList<PhotoBean> selected;
    /**
     * The file the camera writes to, and the photo made from it for the confirm screen.
     */
    public File cameraFile;
    public String cameraPhotoPath;

    public boolean isSupportCamera() {
        return arguments.getBoolean("support_camera");
    }

    /**
     * Photos the caller already holds; the picker may add at most getMaxNum() - getNum(), e.g.
     * max_num 9 and num 3 leave room for 6.
     */
    public int getNum() {
        return arguments.getInt("num");
    }

    public int getMaxNum() {
        return arguments.getInt("max_num");
    }

    /**
     * A missing key reads as 0, which turns the size cap off in canSelect.
     */
    public long getMaxSize() {
        return arguments.getLong("max_size");
    }

    /**
     * The first call seeds the list from "data_selected" so photos picked earlier stay picked;
     * later calls return the same list, which callers change in place.
     */
    public ArrayList<PhotoBean> getSelected() {
        if (selected == null) {
            ArrayList<PhotoBean> earlier = arguments.getParcelableArrayList("data_selected");
            selected = earlier != null ? earlier : new ArrayList<PhotoBean>();
        }
        return selected;
    }

    @Override
    public void requestPage(final int page) {
        // A copy taken on the calling thread, so the background query reads a fixed snapshot while
        // the user may keep toggling the live selection.
        final ArrayList<PhotoBean> chosen = new ArrayList<>(getSelected());
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<PhotoBean> list = new ArrayList<>();
                // Only the file path column is fetched, newest first; the whole result is queried
                // on every page and the page is cut out by cursor position.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor fails the page with an empty message and nothing more runs.
                if (cursor == null) {
                    onPageFailed(page, "");
                    return;
                }
                int offset = (page - 1) * PAGE_SIZE;
                // More pages exist when rows remain past this page: with 130 images, page 2 covers
                // rows 60 to 119 and 130 > 120 gives true, while page 3 gives 130 > 180, false.
                boolean hasMore = cursor.getCount() > offset + PAGE_SIZE;
                // moveToPosition fails when the offset lies past the last row, which leaves an
                // empty page.
                if (cursor.moveToPosition(offset)) {
                    do {
                        PhotoBean bean = new PhotoBean();
                        bean.path = cursor.getString(0);
                        bean.url = bean.path;
                        bean.previewUrl = bean.path;
                        // Matched by path, not by object, because every query builds new beans.
                        bean.selected = indexOf(chosen, bean.path) >= 0;
                        list.add(bean);
                    } while (list.size() < PAGE_SIZE && cursor.moveToNext());
                }
                // Closed before the callback, so the cursor never outlives the query.
                cursor.close();
                // The camera cell is a blank bean at position 0 of page 1 only, so that page holds
                // up to 61 items and grid positions of photos are shifted by one.
                if (page == 1 && isSupportCamera()) {
                    list.add(0, new PhotoBean());
                }
                onPageLoaded(page, list, hasMore);
            }
        });
    }

    /**
     * Toggles the photo at position.
     */
    public void selectItem(int position) {
        // The grid's bean and the selection's entry are matched by path, as they can be different
        // objects.
        PhotoBean bean = listView().getItems().get(position);
        if (bean.selected) {
            bean.selected = false;
            getSelected().remove(indexOf(getSelected(), bean.path));
        } else if (canSelect(bean, getSelected().size(), getMaxNum() - getNum(), getMaxSize())) {
            // Reached only when canSelect allows it; the room is max_num - num less the photos
            // already chosen, and on refusal canSelect shows a toast and the flag stays unset.
            bean.selected = true;
            getSelected().add(bean);
        }
        // Runs even when canSelect refused, which rebinds the cell unchanged.
        listView().notifyItemChanged(position);
    }

    public void openCamera(int requestCode) {
        // A new name per capture from the current time, under the app's external pictures folder;
        // the field must stay set until processCameraPhoto runs.
        cameraFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "camera_" + System.currentTimeMillis() + ".jpg");
        // Makes the folder when it is missing; the result of mkdirs is ignored.
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes the camera write the full image to cameraFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The capture is shrunk (into the cache) and shown for confirmation, answered under
     * requestCode.
     */
    public void processCameraPhoto(final int requestCode) {
        // Requires openCamera to have set cameraFile; the single capture is processed into the
        // cache's "camera" folder, so the result is a new path, not cameraFile.
        ImageCollector collector = new ImageCollector(Collections.singletonList(cameraFile.getAbsolutePath()),
                new File(activity.getCacheDir(), "camera").getAbsolutePath());
        // The callback assumes view is a BaseFragment and hides its progress dialog before opening
        // the confirm screen.
        collector.setCallback(new ImageCollector.ResultCallback() {
            @Override
            public void onResult(List<String> paths) {
                ((BaseFragment) view).hideProgressDialog();
                // Kept for onCameraResult, which runs after the confirm screen answers under
                // requestCode.
                cameraPhotoPath = paths.get(0);
                ChoiceCameraPhotoFragment.launch(activity, cameraPhotoPath, requestCode);
            }
        });
        collector.loadAll(activity);
    }

    /**
     * The confirmed camera photo joins the grid after the camera cell, and the selection when
     * there is room.
     */
    public void onCameraResult() {
        // Built from cameraPhotoPath, so processCameraPhoto's callback must have run first.
        PhotoBean bean = new PhotoBean();
        bean.path = cameraPhotoPath;
        bean.url = cameraPhotoPath;
        bean.previewUrl = cameraPhotoPath;
        // Checked before the photo joins the grid, so a refused photo still appears, unselected,
        // with the toast telling why.
        if (canSelect(bean, getSelected().size(), getMaxNum() - getNum(), getMaxSize())) {
            bean.selected = true;
            getSelected().add(bean);
        }
        // With the camera cell, index 1 is just after it; otherwise the photo goes first, which
        // keeps the newest-first order.
        int position = isSupportCamera() ? 1 : 0;
        listView().getItems().add(position, bean);
        // The cells below moved down one; each is rebound to its new position.
        listView().notifyDataChanged();
    }

    /**
     * The preview's answer for the photos of the grid; selected photos that the grid does not
     * hold stay selected.
     */
    public void updateSelected(List<PhotoBean> list) {
        // The grid holds only loaded pages; photos selected on pages not yet loaded, or passed in
        // through "data_selected", are the ones kept.
        List<PhotoBean> items = listView().getItems();
        ArrayList<PhotoBean> kept = new ArrayList<>();
        for (PhotoBean bean : getSelected()) {
            if (indexOf(items, bean.path) < 0) {
                kept.add(bean);
            }
        }
        // list is what the preview answered for the grid's photos, so together with kept it forms
        // the whole new selection.
        kept.addAll(list);
        // A new list replaces the field, so anyone holding the old list from getSelected no longer
        // sees changes.
        selected = kept;
        for (PhotoBean item : items) {
            // The null check keeps the camera cell, whose path is null, out of indexOf, where
            // path.equals would throw.
            item.selected = item.path != null && indexOf(kept, item.path) >= 0;
        }
        listView().notifyDataChanged();
    }

    public void confirmSelection() {
        Intent data = new Intent();
        // The whole selection, earlier photos included, goes back to the caller under the key it
        // came in by.
        data.putParcelableArrayListExtra("data_selected", getSelected());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Linear search by path that returns -1 when absent; path must not be null, and entries with a
     * null path never match.
     */
    public static int indexOf(List<PhotoBean> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether one more photo fits: count of limit taken, bean not over maxSize; a toast tells why
     * not.
     */
    public static boolean canSelect(PhotoBean bean, int count, int limit, long maxSize) {
        // limit is the room left, e.g. max_num 9 with num 3 gives 6, and with 6 chosen 6 >= 6
        // refuses; a limit of 0 or less refuses every photo.
        if (count >= limit) {
            ToastUtils.getInstance().showText(App.getInstance().getString(R.string.toast_photo_max_num, limit));
            return false;
        }
        // File.length() is 0 for a missing file, so a missing path passes the size check.
        if (maxSize > 0 && new File(bean.path).length() > maxSize) {
            ToastUtils.getInstance().show(R.string.toast_photo_too_large);
            return false;
        }
        return true;
    }
}
