/*
 * Stand-in for the tap listeners of the zoomable photo view (shipped obfuscated as i.a.a.a.e,
 * i.e. PhotoView's PhotoViewAttacher listeners), as both photo pager adapters use them. d_2 hands
 * them on to com.github.chrisbanes.photoview 1.2.4.
 */
package i.a.a.a;

import android.view.View;

public class e_2 {

    /** Photo taps: a() on the photo (x, y as fractions of it), b() outside it. */
    public interface e_3 {
        void a(View view, float x, float y);

        void b();
    }

    /** Taps anywhere on the view (x, y in pixels). */
    public interface h_2 {
        void a(View view, float x, float y);
    }
}
