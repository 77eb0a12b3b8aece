/*
 * Item delegate for a list of full-width detail images. Its inner holder requests each photo
 * through ImageLoader.fetchImage with a DetailImageLoadListener, which later sizes the view and
 * displays the image. A tap on the whole cell is passed to the listener as a photo click with the
 * bound position.
 */
package app.base.photo;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.R;
import app.base.image.ImageLoader;
import app.base.load.view.BaseLoadView;
import app.base.widget.recycler.BaseItemDelegate;
import app.base.widget.recycler.BaseViewHolder;

import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.widget.icon.RecyclerImageView;

public class DetailImageAdapter extends BaseItemDelegate<PhotoBean>
{
    public BaseLoadView listener;

    @Override
    public BaseViewHolder<PhotoBean> createViewHolder(View itemView, int viewType)
    {
        DetailImageViewHolder holder = new DetailImageViewHolder(itemView, this);
        // The listener is copied at creation, so setListener affects only holders created
        // afterwards.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getLayoutId(Context context, int position)
    {
        return R.layout.layout_detail_img;
    }

    public DetailImageAdapter setListener(BaseLoadView listener)
    {
        this.listener = listener;
        return this;
    }

    public class DetailImageViewHolder extends BaseViewHolder<PhotoBean>
    {
        public BaseLoadView listener;

        public DetailImageViewHolder(View itemView, RecyclerView.Adapter adapter)
        {
            super(itemView, adapter);
        }

        public void setListener(BaseLoadView listener)
        {
            this.listener = listener;
        }

        @Override
        public void bindData(final PhotoBean photoBean, final int position)
        {
            // Binding only starts the fetch; SizeApplyRunnable sizes and shows the icon once the
            // image has loaded.
            super.bindData(photoBean, position);

            // 获取相关控件
            RecyclerImageView icon = itemView.findViewById(R.id.layout_detail_img);
            // 图片加载
            ImageLoader.fetchImage(photoBean.path, new DetailImageLoadListener(this, icon, photoBean));
            // 添加点击
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        {
                            // This reports the position from this bind; a later bind installs a
                            // new listener with the new position.
                            listener.onPhotoClick(position);
                        }
                }
            });
        }
    }
}
