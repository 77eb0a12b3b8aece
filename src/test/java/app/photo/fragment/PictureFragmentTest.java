/*
 * Opens PictureFragment on three local PNGs, starting at the middle one. It checks the page
 * counter, saving by button and by long press into the public Pictures folder, the cases where a
 * save does nothing or warns, and closing on a short tap. The pages are 60, 61 and 62 pixels wide.
 * The third photo's url is set to a remote address, and saving that page must neither toast nor
 * add a file. touch sends a down and an up at the view's centre with a hold in between, and idle
 * advances only the main looper.
 */
package app.photo.fragment;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;

import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.activity.BaseActivity;
import com.bokuboku.tool.base.bean.community.PhotoBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The picture viewer pages, saves (button, long press) and closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {

    @Test
    public void viewerPagesSavesAndCloses() throws Exception {
        var app = (App) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        var photos = new ArrayList<PhotoBean>();
        for (int i = 0; i < 3; i++) {
            var p = new PhotoBean();
            // path, url and previewUrl share one local file, so every page can load from disk.
            p.path = p.url = p.previewUrl = new File(app.getFilesDir(), "p" + i + ".png").getPath();
            ImageIO.write(new BufferedImage(60 + i, 40, BufferedImage.TYPE_INT_RGB), "png", new File(p.path));
            photos.add(p);
        }
        photos.get(2).url = "https://example.invalid/p/2.png";
        PictureFragment.launch(app, photos, 1);
        var c = Robolectric.buildActivity(BaseActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        var a = c.get();
        var f = (PictureFragment) a.getFragment();
        assertEquals("2/3", f.indexText.getText().toString());
        var page = f.adapter.views.get(1);
        // Waits up to about 300 rounds until the shown page and its left neighbour have drawables
        // and the page has been laid out, since touch aims at its centre.
        for (int i = 0; i < 300 && (page.getDrawable() == null || f.adapter.views.get(0).getDrawable() == null || page.getWidth() == 0); i++) {
            Thread.sleep(10);
            idle(10);
        }

        var dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        f.saveButton.performClick();
        var saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file has the same byte length as its source.
        assertEquals(new File(photos.get(1).path).length(), saved[0].length());
        assertEquals(app.getString(R.string.toast_pic_save_success_2, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // A one-second hold counts as a long press and saves again, with a different toast.
        touch(page, 1000);
        assertEquals(app.getString(R.string.toast_pic_save_success), ShadowToast.getTextOfLatestToast());

        f.viewPager.setCurrentItem(2);
        idle(100);
        assertEquals("3/3", f.indexText.getText().toString());
        ShadowToast.reset();
        f.saveButton.performClick();
        assertNull(ShadowToast.getLatestToast());
        // The Pictures folder still holds a single entry.
        assertEquals(1, dir.list().length);
        f.viewPager.setCurrentItem(0);
        idle(100);
        // Once storage reads as unmounted, saving warns instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        f.saveButton.performClick();
        assertEquals(app.getString(R.string.toast_sdcard_file_can_not_use), ShadowToast.getTextOfLatestToast());

        assertFalse(a.isFinishing());
        // A zero-length hold is a tap, and a tap closes the viewer.
        touch(f.adapter.views.get(0), 0);
        assertTrue(a.isFinishing());
        c.pause().resume();
        // After pause and resume, the pager on item 0 keeps two pages attached: item 0 and its
        // right neighbour.
        assertEquals(2, f.viewPager.getChildCount());
    }

    static void touch(View v, int holdMs) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets delayed tap and long-press handling run.
        idle(500);
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
