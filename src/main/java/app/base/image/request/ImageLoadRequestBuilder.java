/*
 * Collects the parts of one Glide load through chained setters and starts it with load(). Nothing
 * is checked while setting, so context, url and imageView must all be set before load. load builds
 * the request from the fields as they are at that moment, so the builder can be changed and loaded
 * again.
 */
package app.base.image.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * One image request: url into imageView, with an optional thumbnail and placeholder (0: none).
 */
public class ImageLoadRequestBuilder {
    public Context context;
    public String url;
    public String thumbnailUrl;
    public int placeholder;
    public ImageView imageView;

    public ImageLoadRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImageLoadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoadRequestBuilder setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public ImageLoadRequestBuilder setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoadRequestBuilder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public void load() {
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> request = manager.load(url);
        // 0 is never a valid resource id, so it stands for no placeholder.
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        // A null or empty thumbnail address adds no thumbnail. Otherwise the thumbnail is loaded
        // through the same manager and shown until the full image arrives.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            request = request.thumbnail(manager.load(thumbnailUrl));
        }
        request.into(imageView);
    }
}
