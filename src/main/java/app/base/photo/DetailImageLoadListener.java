/*
 * Glide request listener that keeps one detail cell's holder, target image view and photo. When
 * the image is ready, it hands them, together with the loaded resource, to a SizeApplyRunnable.
 */
package app.base.photo;

import androidx.annotation.Nullable;

import app.base.photo.DetailImageAdapter.DetailImageViewHolder;

import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.widget.icon.RecyclerImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DetailImageLoadListener implements RequestListener
{
    public final DetailImageViewHolder viewHolder;
    public final RecyclerImageView imageView;
    public final PhotoBean bean;

    public DetailImageLoadListener(DetailImageViewHolder viewHolder, RecyclerImageView imageView, PhotoBean bean)
    {
        this.viewHolder = viewHolder;
        this.imageView = imageView;
        this.bean = bean;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
    {
        // Returning false lets Glide apply its normal failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
    {
        // Posting to the item view runs the sizing later on that view's message queue, not inside
        // Glide's callback; returning false keeps Glide's default handling.
        viewHolder.itemView.post(new SizeApplyRunnable(this, resource));
        return false;
    }

}
