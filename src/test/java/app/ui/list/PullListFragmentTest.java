/*
 * Tests paged loading in ChoicePhotoFragment over a MediaProvider subclass that can be told to
 * fail its next queries, and the toolbar layout chosen from launch extras. photos seeds n one-byte
 * jpgs in DCIM, each a second newer than the last, so the expected order is newest first. picker
 * opens the picker, and settle waits until its presenter stops requesting. The photos, started and
 * until helpers are shared with BaseViewPagerFragmentTest.
 */
package app.ui.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.bokuboku.tool.R;
import com.bokuboku.tool.base.activity.BaseActivity;

import app.base.widget.recycler.BaseViewHolder;
import app.core.lib.base.router.FragmentLauncher;
import app.photo.fragment.ChoicePhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Paged loading through the photo picker (a PullListFragment), and the toolbar rule. */
@RunWith(RobolectricTestRunner.class)
public class PullListFragmentTest {

    /** The MediaStore stand-in; answers no cursor to the next `fail` queries. */
    public static class Media extends MediaProvider {
        /**
         * With fail 1, the next query answers null and fail drops to 0. Later queries find 0 or
         * less and go through, even as the counter keeps falling below zero.
         */
        static int fail;

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return fail-- > 0 ? null : super.query(u, p, s, a, o);
        }
    }

    /** n photos in external storage; their names, newest first. */
    static List<String> photos(int n, int fail) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, "media");
        Media.fail = fail;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Inserting at the front turns creation order into newest first.
            names.add(0, photo(i));
        }
        return names;
    }

    static String photo(int i) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1});
        // Set i seconds after a fixed base, so a higher i means a newer photo.
        f.setLastModified(1_600_000_000_000L + i * 1000L);
        return f.getName();
    }

    /** Starts the activity FragmentLauncher asked for; its fragment. */
    @SuppressWarnings("unchecked")
    static <F extends BaseFragment> F started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (F) Robolectric.buildActivity(BaseActivity.class, i).setup().get().getFragment();
    }

    /**
     * Each round advances the main looper 20 ms, checks the condition, then sleeps 10 ms of real
     * time for background loads; after 500 rounds it fails.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (c.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static ChoicePhotoFragment picker() throws Exception {
        // Camera cell on, nothing preselected, at most 9 photos, size cap 0.
        ChoicePhotoFragment.startPhotoPicker(RuntimeEnvironment.getApplication(), true, 0, 9, 0, new ArrayList<>());
        ChoicePhotoFragment f = started();
        settle(f);
        return f;
    }

    static void settle(ChoicePhotoFragment f) throws Exception {
        until(() -> !f.presenter.requesting);
    }

    /** The grid's photo names after the camera cell. */
    static List<String> shown(ChoicePhotoFragment f) {
        // Position 0 is the camera cell, which has no path.
        assertNull(f.items.get(0).path);
        return f.items.stream().skip(1).map(b -> new File(b.path).getName()).collect(Collectors.toList());
    }

    @Test
    public void pagesByScrollThenRefresh() throws Exception {
        List<String> names = photos(70, 0);
        ChoicePhotoFragment f = picker();
        int page = shown(f).size();
        // The first page size is not pinned, only bounded: at least 59 and fewer than all 70, so a
        // second page must be needed.
        assertTrue(page >= 59 && page < 70);
        assertEquals(names.subList(0, page), shown(f));
        // The footer is visible while more pages remain.
        assertEquals(View.VISIBLE, f.bottomView.getVisibility());
        int[] inserted = new int[2];
        f.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });

        f.recyclerView.scrollBy(0, 1 << 20);
        settle(f);
        assertEquals(names, shown(f));
        // New rows insert after the camera cell: with a first page of 60, that is start 61 and
        // count 10.
        assertArrayEquals(new int[]{page + 1, 70 - page}, inserted);
        // The footer hides once everything is loaded.
        assertEquals(View.GONE, f.bottomView.getVisibility());
        f.recyclerView.scrollBy(0, 1 << 20);
        // The last row is adapter position 70 (the camera cell plus 70 photos), and its holder
        // must be bound to the matching item.
        until(() -> f.recyclerView.findViewHolderForAdapterPosition(70) != null);
        assertSame(f.items.get(70), ((BaseViewHolder<?>) f.recyclerView.findViewHolderForAdapterPosition(70)).item);

        names.add(0, photo(70));
        f.scrollToTop();
        // A refresh drops back to a single first page, now headed by the newest photo, p70.
        f.onRefresh();
        settle(f);
        assertEquals(names.subList(0, page), shown(f));
        assertEquals(View.VISIBLE, f.bottomView.getVisibility());
        f.recyclerView.scrollBy(0, 1 << 20);
        settle(f);
        assertEquals(names, shown(f));
    }

    @Test
    public void footerPageFailsThenRetries() throws Exception {
        List<String> names = photos(70, 0);
        ChoicePhotoFragment f = picker();
        int before = f.items.size();
        // Only the next query fails, and that query is the footer's page request.
        Media.fail = 1;
        f.bottomView.performClick();
        settle(f);
        assertEquals(before, f.items.size());
        // The failed page adds nothing, and the footer shows the failure text with its spinner
        // hidden.
        assertEquals(f.getString(R.string.bottom_load_fail), f.bottomView.textView.getText().toString());
        assertEquals(View.GONE, f.bottomView.progressView.getVisibility());

        f.bottomView.performClick();
        settle(f);
        assertEquals(names, shown(f));
    }

    @Test
    public void failedFirstPageRetriesToEmptyGrid() throws Exception {
        // There are no photos, and the first query fails.
        photos(0, 1);
        ChoicePhotoFragment f = picker();
        assertTrue(f.items.isEmpty());
        assertTrue(f.loadingLayout.messageView.isShown());
        // The failed first load shows the loading_empty text.
        assertEquals(f.getString(R.string.loading_empty), f.loadingLayout.messageView.getText().toString());

        f.loadingLayout.messageView.performClick();
        settle(f);
        // The retry succeeds with only the camera cell, so the grid shows and no footer is made.
        assertEquals(0, shown(f).size());
        assertFalse(f.loadingLayout.messageView.isShown());
        assertTrue(f.recyclerView.isShown());
        assertNull(f.bottomView);
        // showLoading brings the progress view back.
        f.showLoading();
        assertTrue(f.loadingLayout.progressView.isShown());
    }

    @Test
    public void toolbarByHasTitleAndTranslucent() throws Exception {
        photos(0, 0);
        ChoicePhotoFragment f = picker();
        ViewGroup root = (ViewGroup) f.getView();
        // Launched through startPhotoPicker, the page is a LinearLayout with the titled toolbar on
        // top.
        assertTrue(root instanceof LinearLayout);
        assertSame(f.toolbar, root.getChildAt(0));
        assertEquals(f.getString(R.string.text_select_pic_title),
                ((TextView) f.toolbar.findViewById(R.id.toolbar_title)).getText().toString());

        // has_title with f_translucent 1 makes the root a FrameLayout with the toolbar as its last
        // child, drawn over the content.
        Intent over = new Intent().putExtra("has_title", true).putExtra("f_translucent", 1);
        FragmentLauncher.start(RuntimeEnvironment.getApplication(), ChoicePhotoFragment.class, over);
        f = started();
        root = (ViewGroup) f.getView();
        assertTrue(root instanceof FrameLayout);
        assertSame(f.toolbar, root.getChildAt(root.getChildCount() - 1));

        // Without those extras, no toolbar is built.
        FragmentLauncher.start(RuntimeEnvironment.getApplication(), ChoicePhotoFragment.class, new Intent());
        f = started();
        assertNull(f.toolbar);
        assertNull(f.getView().findViewById(R.id.toolbar));
    }
}
