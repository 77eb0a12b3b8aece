/*
 * Item delegate for a photo-picker grid. It supplies the cell layout and builds
 * ChoicePhotoViewHolder instances, handing each one the camera-cell flag, the check-layout flag
 * and the listener that receives photo taps and selections.
 */
package app.base.photo;

import android.content.Context;
import android.view.View;

import app.base.R;
import app.base.load.view.BaseLoadView;
import app.base.widget.recycler.BaseItemDelegate;
import app.base.widget.recycler.BaseViewHolder;

import com.bokuboku.tool.base.bean.community.PhotoBean;

public class ChoicePhotoAdapter extends BaseItemDelegate<PhotoBean>
{
    /**
     * When true, each holder turns position 0 into a camera entry.
     */
    public boolean showCamera = true;
    public boolean hideCheckLayout = false;
    public BaseLoadView photoActionListener;

    public ChoicePhotoAdapter setPhotoActionListener(BaseLoadView photoActionListener)
    {
        this.photoActionListener = photoActionListener;
        return this;
    }

    @Override
    public BaseViewHolder<PhotoBean> createViewHolder(View itemView, int viewType)
    {
        // The flags and listener are copied into each holder when it is created, so setters called
        // later reach only holders created afterwards.
        ChoicePhotoViewHolder holder = new ChoicePhotoViewHolder(itemView, this);
        holder.setListener(photoActionListener);
        holder.setShowCamera(showCamera);
        holder.setHideCheckLayout(hideCheckLayout);

        return holder;
    }

    @Override
    public int getLayoutId(Context context, int position)
    {
        return R.layout.fragment_chioce_photo_item;
    }

    public ChoicePhotoAdapter setShowCamera(boolean showCamera)
    {
        this.showCamera = showCamera;
        return this;

    }

    public ChoicePhotoAdapter setHideCheckLayout(boolean hideCheckLayout)
    {
        this.hideCheckLayout = hideCheckLayout;
        return this;

    }
}
