/*
 * Stand-in for the zoomable photo view (shipped obfuscated as i.a.a.a.d), as both photo pager
 * adapters use it: hands on to uk.co.senab.photoview.PhotoView (PhotoView 1.2.4).
 */
package i.a.a.a;

import android.content.Context;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class d_2 extends PhotoView {

    private e_2.e_3 photoTapListener;
    private e_2.h_2 viewTapListener;

    public d_2(Context context) {
        super(context);
        // PhotoView 1.2.4 reports a tap on the photo to its photo-tap listener and stops there;
        // any other tap reaches its view-tap listener, which here also means "outside the photo".
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (photoTapListener != null) {
                    photoTapListener.b();
                }
                if (viewTapListener != null) {
                    viewTapListener.a(view, x, y);
                }
            }
        });
    }

    public void setOnPhotoTapListener(final e_2.e_3 listener) {
        photoTapListener = listener;
        setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.a(view, x, y);
            }
        });
    }

    public void setOnViewTapListener(e_2.h_2 listener) {
        viewTapListener = listener;
    }
}
