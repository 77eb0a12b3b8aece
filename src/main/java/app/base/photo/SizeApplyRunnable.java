/*
 * Runs on the item view's queue after a detail image loads. It reads the loaded resource's pixel
 * size, passes that size to the RecyclerImageView, makes the view visible and then displays the
 * photo's path in it.
 */
package app.base.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.base.image.ImageLoader;

public class SizeApplyRunnable implements Runnable
{
    public final DetailImageLoadListener loadListener;
    public final Object resource;

    public SizeApplyRunnable(DetailImageLoadListener loadListener, Object resource)
    {
        this.loadListener = loadListener;
        this.resource = resource;
    }

    @Override
    public void run()
    {
        int imageHeight = 0;
        int imageWidth = 0;
        // A resource that is neither a Drawable nor a Bitmap leaves both sizes at 0; a Drawable
        // without an intrinsic size reports -1.
        if (resource instanceof Drawable)
            {
                Drawable drawable = (Drawable) this.resource;
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
            }
        else if (resource instanceof Bitmap)
            {
                Bitmap bitmap = (Bitmap) this.resource;
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
            }

        loadListener.imageView.setImageSize(imageWidth, imageHeight);
        loadListener.imageView.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(loadListener.bean.path, loadListener.imageView);
    }
}
