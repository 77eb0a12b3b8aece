/*
 * Binds one cell of the photo-picker grid: either a camera entry at position 0 or a photo
 * thumbnail with an optional selection checkmark. bindData looks up the cell's views, picks a
 * branch from showCamera and the position, loads the image and installs click listeners. Those
 * listeners pass the bound position to the BaseLoadView listener as a select or click event. The
 * owning ChoicePhotoAdapter sets the listener and both flags right after construction.
 */
package app.base.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.R;
import app.base.image.ImageLoader;
import app.base.load.view.BaseLoadView;
import app.base.widget.recycler.BaseViewHolder;

import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.widget.community.PhotoImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ChoicePhotoViewHolder extends BaseViewHolder<PhotoBean>
{
    public View rootView;

    public boolean showCamera = true;
    public boolean hideCheckLayout = false;
    public BaseLoadView listener;

    public ChoicePhotoViewHolder(View itemView, RecyclerView.Adapter adapter)
    {
        super(itemView, adapter);
        this.rootView = itemView;
    }

    public void setListener(BaseLoadView listener)
    {
        this.listener = listener;
    }

    public void setShowCamera(boolean showCamera)
    {
        this.showCamera = showCamera;
    }

    public void setHideCheckLayout(boolean hideCheckLayout)
    {
        this.hideCheckLayout = hideCheckLayout;
    }

    @Override
    public void bindData(final PhotoBean photoBean, final int position)
    {
        super.bindData(photoBean, position);

        // 获取相关控件
        PhotoImageView icon = rootView.findViewById(R.id.fragment_choice_photo_item_icon);
        // Views are looked up on every bind; none are kept in fields.
        View checkLayout = rootView.findViewById(R.id.fragment_choice_photo_item_check_layout);
        ImageView check = rootView.findViewById(R.id.fragment_choice_photo_item_check);
        TextView label = rootView.findViewById(R.id.fragment_choice_photo_item_camera);

        // Only the first cell becomes the camera entry, and only when showCamera is set. With
        // showCamera true, position 0 shows the label and position 1 shows a photo; with it false,
        // position 0 shows a photo too.
        if (showCamera && position == 0)
            {
                icon.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                // The camera entry has no selection state, so the checkmark area is hidden.
                checkLayout.setVisibility(View.GONE);

                // A tap on the camera entry reports a selection at position 0, the same callback
                // the checkmark uses for photos.
                label.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null)
                            {
                                listener.onPhotoSelect(position);
                            }
                    }
                });
            }
        else
            {
                // Holders are reused across positions, so both branches set every view's
                // visibility explicitly instead of relying on the layout's defaults.
                icon.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                if (hideCheckLayout)
                    {
                        checkLayout.setVisibility(View.GONE);
                    }
                else
                    {
                        // The checked state comes from the inherited item field, not from the
                        // photoBean argument.
                        check.setSelected(item.selected);
                        checkLayout.setVisibility(View.VISIBLE);
                    }
                // 加载图片
                ImageLoader.loadImage(photoBean.path, icon, null, new RequestListener<Object>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource)
                    {
                        // Returning false from both callbacks leaves Glide to put the image or
                        // error on the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource)
                    {
                        return false;
                    }
                });

                // 点击选中状态选择事件
                checkLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each bind installs new listeners, so the position they report is always
                        // the one from the latest bind.
                        if (listener != null)
                            {
                                listener.onPhotoSelect(position);
                            }
                    }
                });
                // 点击item事件
                icon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null)
                            {
                                listener.onPhotoClick(position);
                            }
                    }
                });
            }


    }


}
