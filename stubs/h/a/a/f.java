/*
 * Stand-in for an outside image-compression library (shipped obfuscated as h.a.a.f, which no
 * registry serves), as ImageCollector uses it:
 * f.n(context).o(file).l(kb).w(targetDir).t(listener).m().
 * Files of at most l() KB are handed back as they are; others are decoded with BitmapFactory,
 * sampled down to at most MAX_SIDE pixels on the longer side and written as JPEG into the target
 * folder. The work runs on its own thread; the listener hears on the main thread.
 */
package h.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class f {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 75;

    private final Context context;
    private File file;
    private int ignoreKb;
    private String targetDir;
    private g_2 listener;

    private f(Context context) {
        this.context = context;
    }

    public static f n(Context context) {
        return new f(context);
    }

    public f o(File file) {
        this.file = file;
        return this;
    }

    public f l(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public f w(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public f t(g_2 listener) {
        this.listener = listener;
        return this;
    }

    public void m() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(result);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.b(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        if (!file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        if (file.length() <= ignoreKb * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = File.createTempFile("img_", ".jpg", dir);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
