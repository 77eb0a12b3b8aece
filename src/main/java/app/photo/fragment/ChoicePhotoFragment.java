/*
 * A photo picker grid, three columns wide, with an optional camera cell in the first position.
 * startPhotoPicker checks the storage permission, then opens the page with the limits (num,
 * max_num, max_size) and the photos already selected. The presenter holds the photo list, the
 * selection and the limits, and this fragment turns taps into presenter calls. Tapping a photo
 * opens ViewLargeImageFragment over the photos without the camera cell, and its result replaces
 * the selection. A camera capture takes two results: the first starts processCameraPhoto, and the
 * second ends in onCameraResult.
 */
package app.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.lib.base.R;
import app.base.photo.ChoicePhotoAdapter;
import app.core.lib.base.permission.PermissionCallback;
import app.core.lib.base.presenter.common.BasePresenter;
import app.core.lib.base.presenter.photo.ChoicePhotoPresenter;
import app.core.lib.base.router.FragmentLauncher;
import app.ui.list.PullListFragment;
import app.base.load.view.BaseLoadView;
import app.base.widget.recycler.BaseItemDelegate;
import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.bean.permission.PermissionBean;

import java.util.ArrayList;

/**
 * 相册
 */
public class ChoicePhotoFragment extends PullListFragment<ChoicePhotoPresenter, PhotoBean> implements BaseLoadView {

    /**
     * The intent is built and the page started only inside the permission success callback, so
     * nothing opens unless the storage check succeeds.
     */
    public static void startPhotoPicker(final Context context, final boolean supportCamera, final int num,
                                        final int maxNum, final long maxSize, final ArrayList<PhotoBean> selectedList) {
        new PermissionBean().addStorage().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data_selected", selectedList);
                intent.putExtra("num", num);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("support_camera", supportCamera);
                intent.putExtra("has_title", true);
                intent.putExtra("f_translucent", 0);
                intent.putExtra("max_size", maxSize);
                FragmentLauncher.start(context, ChoicePhotoFragment.class, intent);
            }
        }).check(context);
    }

    /**
     * Static accessor so that anonymous callbacks, such as the permission callback in onPhotoSelect,
     * can reach the presenter.
     */
    public static BasePresenter presenterOf(ChoicePhotoFragment choicePhotoFragment) {
        return choicePhotoFragment.presenter;
    }

    /**
     * These codes tell apart the three results handled in onActivityResult: the preview, the raw
     * camera capture and the processed camera photo.
     */
    public static final int REQUEST_CODE_PREVIEW = 1111;
    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_CAMERA_RESULT = 11;

    @Override
    public String getTagName() {
        return "ChoicePhotoFragment";
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so the three-column grid satisfies the
        // declared return type.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    public CharSequence getTitleText() {
        return getString(R.string.text_select_pic_title);
    }

    @Override
    public int getToolbarMenuId() {
        return R.menu.menu_choice_photo;
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View view) {
        super.onViewCreated(layoutInflater, view);
        recyclerView.setDividerHeight(10.0F);
        recyclerView.setDividerWidth(10.0F);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        // Pull-to-refresh is off. A tap on the empty hint asks again.
        disableRefresh();
    }

    @Override
    public BaseItemDelegate<PhotoBean> createAdapter() {
        ChoicePhotoAdapter adapter = new ChoicePhotoAdapter();
        // The adapter must know about the camera cell so that its positions match the
        // presenter.isSupportCamera() checks in onPhotoSelect and onPhotoClick.
        adapter.setShowCamera(presenter.isSupportCamera());
        adapter.setPhotoActionListener(this);
        return adapter;
    }

    @Override
    public void onPhotoSelect(int position) {
        // with camera support the first item is the camera entry
        if (position == 0 && presenter.isSupportCamera()) {
            // The camera entry needs both camera and storage permission. openCamera runs only
            // after the check succeeds, and it uses REQUEST_CODE_CAMERA so the capture comes back
            // to onActivityResult.
            new PermissionBean().setTip(getResources().getString(R.string.toast_permission_storage_and_camera))
                    .addCamera().addStorage()
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onCheckPermissionSuccess() {
                            ((ChoicePhotoPresenter) presenterOf(ChoicePhotoFragment.this)).openCamera(REQUEST_CODE_CAMERA);
                        }
                    }).check(activity);
        } else {
            // Every other position goes to the presenter as a raw grid position. This includes
            // position 0 when there is no camera cell.
            presenter.selectItem(position);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // The camera cell (position 0 with camera support) never opens a preview.
        int first = presenter.isSupportCamera() ? 1 : 0;
        if (position >= first) {
            // The preview gets a fresh list holding only the photo items, built on each tap.
            ArrayList<PhotoBean> data = new ArrayList<>();
            // With no photo there is nothing to preview, so the method returns without
            // launching.
            if (items != null && items.size() > first) {
                // the preview skips the camera cell
                for (int i = first; i < items.size(); i++) {
                    data.add(items.get(i));
                }
            } else {
                return;
            }
            // Indices shift by one when the camera cell is left out. For example, tapping grid
            // position 3 opens preview index 2, which is items.get(3).
            ViewLargeImageFragment.launch(activity, data, presenter.getMaxNum(),
                    position - first, presenter.getNum(), presenter.getMaxSize(), REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    public void showEmptyOrContent() {
        // Called once a page has been loaded: the grid, or the empty hint whose tap asks again.
        super.showEmptyOrContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The progress dialog is shown before processing starts. Processing uses a
                    // second request code, so its own result comes back here as
                    // REQUEST_CODE_CAMERA_RESULT.
                    showProgressDialog(getString(R.string.dlg_wait_for_camera));
                    presenter.processCameraPhoto(REQUEST_CODE_CAMERA_RESULT);
                    break;
                case REQUEST_CODE_CAMERA_RESULT:
                    presenter.onCameraResult();
                    break;
                case REQUEST_CODE_PREVIEW:
                    // The selection as edited in the preview replaces the presenter's selected
                    // list.
                    final ArrayList<PhotoBean> selectedList = data.getParcelableArrayListExtra("data_selected");
                    presenter.updateSelected(selectedList);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (R.id.menu_choice_photo == itemId) {
            // The toolbar confirm item hands the current selection to the presenter.
            presenter.confirmSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
