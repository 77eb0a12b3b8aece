/*
 * A full-screen viewer that swipes through a list of photos, with a "current/total" label and a
 * save action. launch passes the list and the start position in the intent, and readArguments
 * copies them into pictures, the same list the pager adapter was built with. Page changes keep
 * currentPosition and the label in step. Tapping or closing a photo closes the page. The save
 * button or a long press first checks the storage permission. It then copies the image loader's
 * cached file for the current photo into the save directory and asks the media scanner to index
 * it.
 */
package app.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.lib.base.R;
import app.base.photo.PhotoViewPagerAdapter;
import app.base.image.ImageLoader;
import app.core.lib.base.permission.PermissionCallback;
import app.core.lib.base.router.FragmentLauncher;
import app.ui.list.BaseToolbarFragment;
import app.base.util.FileUtils;
import app.base.util.IoUtils;
import app.base.util.ToastUtils;
import com.bokuboku.tool.base.activity.BaseActivity;
import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.bean.permission.PermissionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class PictureFragment extends BaseToolbarFragment implements
        ViewPager.OnPageChangeListener, PhotoViewPagerAdapter.PhotoPagerListener {

    public ViewPager viewPager;
    public TextView saveButton;
    public TextView indexText;
    /**
     * The list is filled in readArguments; updateIndex and savePicture read it through
     * currentPosition.
     */
    public List<PhotoBean> pictures = new ArrayList<>();
    /**
     * This is the page shown, and it is updated on each page selection. savePicture copies the
     * photo at this index.
     */
    public int currentPosition;
    public PhotoViewPagerAdapter adapter;

    @Override
    public String getTagName() {
        return "PictureFragment";
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    /**
     * The position is the page shown first. readArguments falls back to 0 when the extra is
     * absent.
     */
    public static void launch(Context context, ArrayList<PhotoBean> data, int currentPosition) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putParcelableArrayListExtra("data", data);
        intent.putExtra("position", currentPosition);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 0);
        FragmentLauncher.start(context, PictureFragment.class, intent);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        final Bundle arguments = getArguments();
        // A missing list leaves pictures empty, and savePicture then returns at once.
        ArrayList<PhotoBean> items = arguments.getParcelableArrayList("data");
        if (items != null) {
            pictures.addAll(items);
        }
        currentPosition = arguments.getInt("position", 0);
        // This call needs viewPager, which is only assigned in onViewCreated, so that step must
        // already have run.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View view) {
        super.onViewCreated(layoutInflater, view);
        viewPager = view.findViewById(R.id.layout_viewpager);
        saveButton = view.findViewById(R.id.fragment_picture_save);
        indexText = view.findViewById(R.id.fragment_picture_index);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous callback reaches the private savePicture through the static
                // callSavePicture, and it gets the host activity through getHostActivity.
                new PermissionBean().addStorage().setCallback(new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        callSavePicture(PictureFragment.this);
                    }
                }).check(getHostActivity(PictureFragment.this));
            }
        });
        adapter = new PhotoViewPagerAdapter(activity, pictures, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void updateIndex(int position) {
        currentPosition = position;
        // The index shown is one-based: position 0 of 5 photos reads "1/5".
        indexText.setText(String.format("%d/%d", position + 1, pictures.size()));
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The label is rewritten from currentPosition and the adapter is notified, because
        // pictures may have been filled after the adapter was built in onViewCreated.
        updateIndex(currentPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoTap() {
        closePage();
    }

    @Override
    public void onPhotoClose() {
        closePage();
    }

    @Override
    public void onPhotoLongPress(int position) {
        // A long press saves the photo at currentPosition; the position argument is not used.
        new PermissionBean().addStorage().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                callSavePicture(PictureFragment.this);
            }
        }).check(activity);
    }

    private void savePicture() {
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        // The button stays disabled while the copy runs. It is enabled again at the end on every
        // path past the empty check.
        saveButton.setEnabled(false);
        PhotoBean photoBean = pictures.get(currentPosition);
        // A save happens only when the image loader already has the file cached; otherwise the
        // method just toggles the button.
        File cacheFile = new File(ImageLoader.getInstance().getCachePath(photoBean.url));
        if (cacheFile.exists()) {
            String path = FileUtils.getSaveDir(activity);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.getInstance().show(R.string.toast_sdcard_file_can_not_use);
            } else {
                // The file name comes from the URL path. For example, the path /img/2x-photo
                // becomes img/2x-photo, then img_2x_photo, and finally img_2x_photo.jpg.
                Uri uri = Uri.parse(photoBean.url);
                String filePath = uri.getPath();
                if (!TextUtils.isEmpty(filePath)) {
                    // The length check keeps a path of just "/" from becoming empty.
                    if (filePath.startsWith("/") && filePath.length() > 1) {
                        filePath = filePath.substring(1);
                    }
                    String name = filePath.replace("/", "_").replace("-", "_");
                    if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
                        name += ".jpg";
                    }
                    File file = new File(path, name);
                    // An existing file with the same name counts as already saved, so the success
                    // toast is shown without copying.
                    if (file.exists()) {
                        ToastUtils.getInstance().show(R.string.toast_pic_save_success);
                    } else {
                        boolean res = IoUtils.copyFile(cacheFile, file);
                        try {
                            // The media scanner broadcast is sent whether or not the copy
                            // succeeded. Any exception is printed and does not stop the result
                            // toast.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + file.getAbsolutePath())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            ToastUtils.getInstance().showText(getString(R.string.toast_pic_save_success_2, file.getAbsolutePath()));
                        } else {
                            ToastUtils.getInstance().show(R.string.toast_pic_save_fail);
                        }
                    }
                }
            }
        }
        saveButton.setEnabled(true);
    }

    /**
     * Static accessors let the anonymous listeners above reach the private method and the activity
     * field.
     */
    public static void callSavePicture(PictureFragment pictureFragment) {
        pictureFragment.savePicture();
    }

    public static Activity getHostActivity(PictureFragment pictureFragment) {
        return pictureFragment.activity;
    }

}
