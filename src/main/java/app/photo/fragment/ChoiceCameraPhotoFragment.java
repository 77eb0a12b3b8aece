/*
 * Shows one camera photo at full size and lets the user confirm it from the toolbar. launch starts
 * the page for a result, with the photo in the "data" extra and a titled, translucent window. Each
 * resume loads the presenter's current photo path into the image view. The menu item hands
 * confirmation to the presenter.
 */
package app.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.core.lib.base.R;
import app.base.image.request.ImageLoadRequestBuilder;
import app.core.lib.base.presenter.photo.CameraPhotoPresenter;
import app.core.lib.base.router.FragmentLauncher;
import app.ui.list.BaseToolbarFragment;
import app.main.tool.base.mvp.view.BaseView;

public class ChoiceCameraPhotoFragment extends BaseToolbarFragment<CameraPhotoPresenter> implements BaseView {
    /**
     * The page is started for a result, so the outcome returns to the caller under requestCode;
     * the title string is passed here and also returned by getTitleText.
     */
    public static void launch(Activity activity, String data, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 1);
        FragmentLauncher.startForResult(activity, ChoiceCameraPhotoFragment.class,
                activity.getString(R.string.text_camera), intent, requestCode);
    }

    public ImageView imageView;

    @Override
    public CharSequence getTitleText() {
        return activity.getString(R.string.text_camera);
    }

    @Override
    public int getToolbarMenuId() {
        return R.menu.menu_choice_photo;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // Only the confirm item is consumed; every other item falls through to the base class.
        if (R.id.menu_choice_photo == itemId) {
            presenter.confirmPhoto();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_img;
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View view) {
        super.onViewCreated(layoutInflater, view);
        // The field must be set before onFragmentResume, which loads the photo into it.
        imageView = view.findViewById(R.id.layout_img);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The same path serves as both full URL and thumbnail URL. The load runs on every resume
        // rather than once in onViewCreated, so a path changed by the presenter is picked up.
        final String path = presenter.getPhotoPath();
        new ImageLoadRequestBuilder().setContext(activity).setUrl(path)
                .setThumbnailUrl(path).setPlaceholder(0).setImageView(imageView).load();
    }

    @Override
    public String getTagName() {
        return "ChoiceCameraPhotoFragment";
    }
}
