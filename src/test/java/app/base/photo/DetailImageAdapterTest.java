/*
 * Writes two solid PNGs, both 100 pixels tall and 400 and 200 wide, and binds them through
 * DetailImageAdapter into a vertical RecyclerView. It then waits until both cells show a loaded,
 * laid-out image. Each image's height must equal its width scaled by its file's aspect, and
 * tapping the second cell must report position 1 to the listener.
 */
package app.base.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.*;

import com.bokuboku.tool.R;
import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.widget.icon.RecyclerImageView;
import app.base.load.view.BaseLoadView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.*;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Each detail image takes its aspect at the list's width; a click reports its position. */
@RunWith(RobolectricTestRunner.class)
public class DetailImageAdapterTest {
    /**
     * Held as a field so the image and shown helpers can look up view holders.
     */
    RecyclerView list;

    @Test
    public void imagesTakeTheirAspectAndReportClicks() throws Exception {
        var a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] widths = {400, 200};
        var photos = new ArrayList<PhotoBean>();
        for (int w : widths) {
            var p = new PhotoBean();
            p.path = new File(a.getFilesDir(), w + ".png").getPath();
            ImageIO.write(new BufferedImage(w, 100, BufferedImage.TYPE_INT_RGB), "png", new File(p.path));
            photos.add(p);
        }
        var clicks = new ArrayList<Integer>();
        var adapter = new DetailImageAdapter().setListener(new BaseLoadView() {
            public void onPhotoSelect(int position) {
            }

            public void onPhotoClick(int position) {
                clicks.add(position);
            }
        });
        adapter.setItems(photos);
        list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        // Loading may finish on another thread, so each round sleeps real time before advancing
        // the looper; 300 rounds of 10 ms bound the wait.
        for (int i = 0; i < 300 && !(shown(0) && shown(1)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        for (int i = 0; i < 2; i++) {
            assertTrue(shown(i));
            // Integer math: at a 320 pixel width, 320 * 100 / 400 gives 80 for the first image and
            // 320 * 100 / 200 gives 160 for the second.
            assertEquals(image(i).getWidth() * 100 / widths[i], image(i).getHeight());
        }
        // Only position 1 is clicked, so the listener must have heard exactly one click.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(1), clicks);
    }

    RecyclerImageView image(int position) {
        var holder = list.findViewHolderForAdapterPosition(position);
        // Returns null when the position has no bound holder yet, for example before the first
        // layout.
        return holder == null ? null : holder.itemView.findViewById(R.id.layout_detail_img);
    }

    boolean shown(int position) {
        var image = image(position);
        // A cell counts as shown only once it is visible, holds a drawable and has been measured
        // wider than zero.
        return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null && image.getWidth() > 0;
    }
}
