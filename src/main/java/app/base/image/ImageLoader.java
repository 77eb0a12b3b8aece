/*
 * Loads images into views or into Glide's cache, and maps an image address to the file on disk
 * that holds it. The static methods each start a fresh Glide request. Only getCachePath needs the
 * singleton, because it uses the shared SafeKeyGenerator to name the cache file.
 */
package app.base.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bokuboku.tool.app.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading over Glide.
 */
public class ImageLoader {

    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a half-built
     * object.
     */
    private static volatile ImageLoader instance;

    /**
     * Shared by every getCachePath call on the singleton.
     */
    private final SafeKeyGenerator keyGenerator = new SafeKeyGenerator();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Loads path into imageView; options may be null. The listener hears the result first. */
    @SuppressWarnings("unchecked")
    public static void loadImage(String path, ImageView imageView, RequestOptions options, RequestListener listener) {
        // The raw RequestBuilder and listener types are why unchecked warnings are suppressed.
        // Options are applied after the listener is set, and null options leave Glide's defaults.
        RequestBuilder request = Glide.with(imageView).load(path).listener(listener);
        if (options != null) {
            request = request.apply(options);
        }
        request.into(imageView);
    }

    /** Loads path at its own size without a view, so the listener learns the image (and its size). */
    @SuppressWarnings("unchecked")
    public static void fetchImage(String path, RequestListener listener) {
        // Bound to the application context, so the load is not tied to any screen; preload fetches
        // without a view target.
        Glide.with(App.getInstance()).load(path).listener(listener).preload();
    }

    public static void displayImage(String path, ImageView imageView) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /**
     * The file that holds url's image: a local path is its own file; a remote image is the source
     * file Glide keeps in its disk cache (named by the SHA-256 key of its URL, entry 0), which
     * exists once the image has been shown.
     */
    public String getCachePath(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            File dir = new File(App.getInstance().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            return new File(dir, keyGenerator.getSafeKey(new GlideUrl(url)) + ".0").getAbsolutePath();
        }
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, or a plain path whose parsed scheme is null, is returned unchanged.
        return url;
    }
}
