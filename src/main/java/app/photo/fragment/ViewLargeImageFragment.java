/*
 * A paging preview of photos where the user checks or unchecks each photo and then confirms.
 * launch stores the list in a static on ViewLargeImagePresenter, puts the position and limits in
 * the intent, and starts the page for a result. The presenter holds the selection. It pushes the
 * loaded list through onPicturesLoaded and count changes through updateConfirm, while each page
 * change asks isSelected for the checkbox state. The check area, back button and confirm button
 * pass their taps to toggleSelect, closePage and confirm through static accessors.
 */
package app.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.lib.base.R;
import app.base.photo.RecycledPhotoPagerAdapter;
import app.core.lib.base.presenter.common.BasePresenter;
import app.core.lib.base.presenter.photo.ViewLargeImagePresenter;
import app.core.lib.base.router.FragmentLauncher;
import app.ui.list.BaseToolbarFragment;
import app.core.lib.base.view.photo.LargeImageView;
import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.widget.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册，查看选择照片
 */
public class ViewLargeImageFragment extends BaseToolbarFragment<ViewLargeImagePresenter> implements LargeImageView,
        ViewPager.OnPageChangeListener {

    public static void closePreview(ViewLargeImageFragment fragment) {
        fragment.closePage();
    }

    public static CustomViewPager getPager(ViewLargeImageFragment fragment) {
        return fragment.pager;
    }

    public static BasePresenter presenterOf(ViewLargeImageFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The photo list is handed over through a static on the presenter, not the intent, so it is
     * set before the launch.
     */
    public static void launch(Activity activity, ArrayList<PhotoBean> selected, int maxNum, int index,
                              int num, long maxSize, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        intent.putExtra("position", index);
        intent.putExtra("num", num);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("max_size", maxSize);
        ViewLargeImagePresenter.setPhotoList(selected);
        FragmentLauncher.startForResult(activity, ViewLargeImageFragment.class, "", intent, requestCode);
    }

    public RecycledPhotoPagerAdapter adapter;
    /**
     * The adapter is built on this list, and onPicturesLoaded refills it in place rather than
     * replacing it, so the adapter keeps seeing the current contents.
     */
    public List<PhotoBean> pictures = new ArrayList<>();
    public CustomViewPager pager;
    public TextView confirmButton;
    public ImageView checkBox;

    @Override
    public String getTagName() {
        return "ViewLargeImageFragment";
    }

    @Override
    public void onPicturesLoaded(List<PhotoBean> data, int selected, int position, boolean currentSelected) {
        pictures.clear();
        pictures.addAll(data);
        adapter.notifyDataSetChanged();
        // The page is set after notifyDataSetChanged so the pager already knows the new page count
        // before it moves.
        pager.setCurrentItem(position);
        updateConfirm(selected, currentSelected);
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateConfirm(int selected, boolean currentSelected) {
        // For example, 0 selected disables the button and shows the plain confirm text, while 3
        // selected enables it and formats 3 into the confirm label.
        if (selected < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setText(R.string.dlg_sure);
        } else {
            confirmButton.setEnabled(true);
            String text = activity.getString(R.string.text_view_large_image_confirm, selected);
            confirmButton.setText(text);
        }
        checkBox.setSelected(currentSelected);
    }

    @Override
    public void onPageSelected(int position) {
        // The checkbox is recomputed from the presenter for each page, because the pager reuses
        // one checkbox for all pages.
        checkBox.setSelected(presenter.isSelected(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_view_large_image;
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View view) {
        super.onViewCreated(layoutInflater, view);
        pager = (CustomViewPager) findView(R.id.layout_viewpager);
        pager.addOnPageChangeListener(this);
        adapter = new RecycledPhotoPagerAdapter(activity, pictures);
        pager.setAdapter(adapter);
        confirmButton = (TextView) findView(R.id.fragment_view_large_image_confirm);
        checkBox = (ImageView) findView(R.id.fragment_choice_photo_check);
        findView(R.id.fragment_choice_photo_check_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page to toggle is read from the pager when the tap happens, so it always
                // matches the page on screen.
                final int index = getPager(ViewLargeImageFragment.this).getCurrentItem();
                ((ViewLargeImagePresenter) presenterOf(ViewLargeImageFragment.this)).toggleSelect(index);
            }
        });
        // The back control comes from this fragment's own layout and closes the page through
        // closePreview.
        findView(R.id.layout_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePreview(ViewLargeImageFragment.this);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewLargeImagePresenter) presenterOfConfirm(ViewLargeImageFragment.this)).confirm();
            }
        });
    }

    public static BasePresenter presenterOfConfirm(ViewLargeImageFragment viewLargeImageFragment) {
        return viewLargeImageFragment.presenter;
    }

    @Override
    public int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
