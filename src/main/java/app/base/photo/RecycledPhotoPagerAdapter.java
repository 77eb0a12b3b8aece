/*
 * Pager adapter that shows each photo's full URL in one of four PhotoViews, reused in rotation by
 * page position. fillViews creates the four views. instantiateItem picks the one at position
 * modulo four, loads the image into it and attaches it to the container, and destroyItem detaches
 * the page's view again. notifyDataSetChanged rebuilds the four views and, because getItemPosition
 * returns POSITION_NONE, makes the pager recreate its pages.
 */
package app.base.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.base.image.request.ImageLoadRequestBuilder;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.bokuboku.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览适配器
 * 最多创建4个view，按位置循环复用
 */
public class RecycledPhotoPagerAdapter extends PagerAdapter
{
    public Context context;
    // 图片集合
    public List<PhotoBean> photos;
    // 创建的imageView
    public ArrayList<ImageView> recycledViews;

    public RecycledPhotoPagerAdapter(Context context, List<PhotoBean> photos)
    {
        this.photos = photos;
        this.context = context;

        recycledViews = new ArrayList<>();

        fillViews();
    }

    /**
     * 生成 views
     */
    public void fillViews()
    {
        recycledViews.clear();

        for (int i = 0; i < 4; i++)
            {
                PhotoView imageView = new PhotoView(context);
                // Allows zooming out to half of the view's base scale.
                imageView.setMinimumScale(0.5F);
                recycledViews.add(imageView);
            }
    }

    public void release()
    {
        if (photos != null)
            {
                photos.clear();
                photos = null;
            }
        if (recycledViews != null)
            {
                recycledViews.clear();
                recycledViews = null;
            }
        context = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

        // The view instantiateItem added for this page: fillViews may have replaced the views since.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // A null list and an empty list both report zero pages.
        return photos != null && !photos.isEmpty() ? photos.size() : 0;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // The list size is never negative, so every page is reported as POSITION_NONE and
        // recreated on notifyDataSetChanged.
        return recycledViews.size() >= 0 ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Views repeat every four positions: position 5 uses index 1, the same view as position 1.
        // This holds only while pages four apart are never attached at the same time, since one
        // view cannot be added to the container twice.
        int id = position % 4;
        ImageView imageView = recycledViews.get(id);
        // 添加到容器中
        container.addView(imageView);

        // 获取图片地址链接
        PhotoBean photoBean = photos.get(position);

        final int emptyRes = 0;
        // 图片加载
        new ImageLoadRequestBuilder()
                .setContext(context)
                .setUrl(photoBean.url)
                .setThumbnailUrl(photoBean.url)
                .setPlaceholder(emptyRes)
                .setImageView(imageView)
                .load();

        imageView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {

                // Returning true consumes the long press, so it never becomes a click.
                return true;
            }
        });
        ((PhotoView) imageView).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {
            @Override
            public void onViewTap(View view, float x, float y)
            {

            }
        });
        return imageView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        fillViews();
        super.notifyDataSetChanged();
    }
}
