/*
 * Pager adapter for a full-screen photo viewer, where each page is a zoomable PhotoView showing
 * one photo's preview URL. createViews builds the views in advance, and instantiateItem takes the
 * view whose index equals the page position. The views must therefore be rebuilt whenever the
 * photo list changes, and notifyDataSetChanged does that before asking the pager to refresh. Taps
 * on or beside a photo, and long presses, are passed to PhotoPagerListener. release drops every
 * reference when the viewer is closed.
 */
package app.base.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.base.image.request.ImageLoadRequestBuilder;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.bokuboku.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */
public class PhotoViewPagerAdapter extends PagerAdapter
{
    public Context context;
    public List<PhotoBean> photos;

    // 创建的imageView
    public ArrayList<PhotoView> views;
    public String transitionPrefix;
    public PhotoPagerListener listener;

    public PhotoViewPagerAdapter(Context context, List<PhotoBean> photos, PhotoPagerListener listener)
    {
        // The list is stored as given, not copied, so release later clears the caller's own list.
        this.photos = photos;
        this.listener = listener;
        this.context = context;

        views = new ArrayList<>();

        createViews();
    }

    /**
     * 这个方法执行次数不固定
     * 生成view
     */
    public void createViews()
    {
        views.clear();

        // 生成view的数量
        int count = photos.size();
        // 如果是2个页面的话，多创建一个view
        if (count == 2)
            {
                // Two photos give three views; any other count, including zero, gives exactly one
                // view per photo.
                count++;
            }

        // 创建view
        for (int i = 0; i < count; i++)
            {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                PhotoView imageView = new PhotoView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                views.add(imageView);
            }
    }

    public void release()
    {
        listener = null;
        // Clears the same list the constructor received. After release, getCount and
        // instantiateItem would dereference null fields, so the pager must not query this adapter
        // again.
        if (photos != null)
            {
                photos.clear();
                photos = null;
            }
        if (views != null)
            {
                views.clear();
                views = null;
            }
        context = null;
    }

    public void setTransitionPrefix(String transitionPrefix)
    {
        this.transitionPrefix = transitionPrefix;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The page's own view: createViews may have replaced the views since instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // A size is never negative, so this always returns POSITION_NONE, which makes the pager
        // destroy and recreate every page on each notifyDataSetChanged.
        return photos.size() >= 0 ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // Indexes views by position, so the list needs at least getCount entries; createViews
        // ensures this as long as it ran after the last change to photos.
        PhotoView imageView = views.get(position);
        // 添加到容器中
        container.addView(imageView);

        // 获取图片地址链接
        final PhotoBean photoBean = photos.get(position);

        // 设置动画标识符
        ViewCompat.setTransitionName(imageView, photoBean.previewUrl);

        final int emptyRes = 0;
        // 图片加载
        new ImageLoadRequestBuilder()
                .setContext(context)
                .setUrl(photoBean.previewUrl)
                .setThumbnailUrl(photoBean.previewUrl)
                .setPlaceholder(emptyRes)
                .setImageView(imageView)
                .load();

        // A tap on the photo and a tap beside it both close the viewer.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
        {
            @Override
            public void onPhotoTap(View view, float x, float y)
            {
                if (listener != null)
                    {
                        listener.onPhotoClose();
                    }
            }
        });
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {
            @Override
            public void onViewTap(View view, float x, float y)
            {
                if (listener != null)
                    {
                        listener.onPhotoClose();
                    }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (listener != null)
                    {
                        listener.onPhotoLongPress(position);
                    }
                // Returning true consumes the long press, so it is not handled further as a click.
                return true;
            }
        });
        return imageView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Views are rebuilt before super, so the recreation that POSITION_NONE triggers finds a
        // view for every position of the new list.
        createViews();
        super.notifyDataSetChanged();
    }

    public static interface PhotoPagerListener
    {
        public void onPhotoTap();

        // 长按图片;
        public void onPhotoLongPress(int position);

        // 点击了图片
        public void onPhotoClose();
    }
}
