/*
 * Drives the photo picker end to end over a MediaProvider registered for the media authority. It
 * covers storage refusal, load failure and retry, the selection caps, the preview screen and the
 * camera flow. setUp seeds DCIM with five 40 by 30 PNGs, each a minute older than the one before.
 * The grid therefore lists them newest first after the camera cell at position 0, with positions 1
 * to 5 holding paths 0 to 4. Caller starts the picker for a result; the helpers open started
 * intents as BaseActivity, wait for loads, and check each cell's tick against its item.
 */
package app.photo.fragment;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.core.lib.base.router.FragmentLauncher;
import com.android.providers.media.MediaProvider;
import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.activity.BaseActivity;
import com.bokuboku.tool.base.bean.community.PhotoBean;
import com.bokuboku.tool.base.bean.permission.PermissionBean;

import java.awt.image.BufferedImage;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChoicePhotoFragmentTest {
    App app = (App) RuntimeEnvironment.getApplication();
    List<String> paths = new ArrayList<>();
    /**
     * Set by picker and by direct opens; cell, checked and tick read its grid.
     */
    ChoicePhotoFragment f;
    Caller caller;
    /**
     * The picker's launch intent, kept so the finished result can be handed back to caller.
     */
    Intent ask;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (var name : List.of("big", "a", "b", "c", "d")) {
            var file = new File(dir, name + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            try (var out = new FileOutputStream(file, true)) {
                // Only "big" gets 5000 extra bytes, which puts it over the 4000-byte cap used
                // later; the others stay small.
                out.write(new byte[name.equals("big") ? 5000 : 0]);
            }
            // Each later file is one minute older, so "big" is the newest and "d" the oldest.
            file.setLastModified(1_600_000_000_000L - paths.size() * 60_000L);
            paths.add(file.getPath());
        }
    }

    /** Refused storage opens nothing; an empty gallery; ticks within max_num - num and max_size; confirm. */
    @Test
    public void pickerTicksWithinCapsAndConfirms() throws Exception {
        var earlier = new PhotoBean();
        earlier.path = paths.get(4);
        var sel = new ArrayList<>(List.of(earlier));
        // paths.get(4), which is "d", arrives preselected. With num 1 and max 4, at most three
        // photos can be ticked in all, and files over 4000 bytes are refused.
        ChoicePhotoFragment.startPhotoPicker(app, true, 1, 4, 4000, sel);
        var asker = open(shadowOf(app).getNextStartedActivity());
        // A denied storage grant (-1) must finish the asker and leave every other started intent
        // without a fragment, so no picker opens.
        asker.onRequestPermissionsResult(PermissionBean.REQUEST_CODE, new String[]{READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(asker.isFinishing());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.hasExtra(FragmentLauncher.EXTRA_FRAGMENT));
        }

        // With a .nomedia file in DCIM, the first load ends on the loading_failed message.
        var nomedia = new File(new File(paths.get(0)).getParentFile(), ".nomedia");
        nomedia.createNewFile();
        Counting.queries = 0;
        // Swapping in Counting lets the test count queries from this point on.
        Robolectric.setupContentProvider(Counting.class, "media");
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ChoicePhotoFragment.startPhotoPicker(app, false, 0, 9, 0, new ArrayList<>());
        f = (ChoicePhotoFragment) open(shadowOf(app).getNextStartedActivity()).getFragment();
        var hint = f.loadingLayout.messageView;
        poll(() -> hint.getVisibility() == View.VISIBLE);
        // The extra real pause and idle prove that no second query starts on its own before the
        // hint is tapped.
        Thread.sleep(100);
        idle();
        assertEquals(1, Counting.queries);
        assertEquals(app.getString(R.string.loading_failed), hint.getText().toString());
        hint.performClick();
        poll(() -> Counting.queries == 2 && !f.presenter.requesting);
        nomedia.delete();

        // Opening a fresh picker makes the third query, and position 5 ("d") starts ticked from
        // the passed selection.
        picker(1, 4, 4000, sel);
        assertEquals(3, Counting.queries);
        assertTrue(checked(5));
        // "big" is over 5000 bytes, above the 4000 cap, so it stays unticked and a too-large toast
        // appears.
        tick(1);
        assertEquals(app.getString(R.string.toast_photo_too_large), ShadowToast.getTextOfLatestToast());
        tick(2);
        tick(3);
        // "d", "a" and "b" already fill the max 4 minus num 1, so ticking "c" toasts that cap of
        // 3.
        tick(4);
        assertEquals(app.getString(R.string.toast_photo_max_num, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(false, true, true, false), List.of(checked(1), checked(2), checked(3), checked(4)));

        f.toolbar.getMenu().performIdentifierAction(R.id.menu_choice_photo, 0);
        assertTrue(f.activity.isFinishing());
        // The finished result is handed to caller together with the original ask intent, so caller
        // sees the request code it used.
        shadowOf(caller).receiveResult(ask, shadowOf(f.activity).getResultCode(), shadowOf(f.activity).getResultIntent());
        assertEquals(List.of(FragmentLauncher.REQUEST_CODE, Activity.RESULT_OK), List.of(caller.code, caller.result));
        // The result lists the preselected photo first, then the ticks in the order they were
        // made.
        assertEquals(List.of(paths.get(4), paths.get(1), paths.get(2)),
                pathsOf(caller.data.getParcelableArrayListExtra("data_selected")));
    }

    /** The preview opens at the tapped photo; its answer becomes the picker's selection. */
    @Test
    public void previewReselects() throws Exception {
        picker(0, 9, 0, new ArrayList<>());
        tick(2);
        tick(3);
        // Tapping the icon at position 3 ("b") opens the preview, which counts photos without the
        // camera cell, so it lands on item 2.
        cell(3, R.id.fragment_choice_photo_item_icon).performClick();
        var ask = forResult(f.activity, ChoicePhotoFragment.REQUEST_CODE_PREVIEW);
        var v = (ViewLargeImageFragment) open(ask).getFragment();
        idle();
        assertEquals(2, v.pager.getCurrentItem());
        v.onDataChanged();
        // After a data change, three pages are attached: the current one and one neighbour on each
        // side.
        assertEquals(3, v.pager.getChildCount());
        assertEquals(paths.get(2), v.pictures.get(2).path);
        assertTrue(v.checkBox.isSelected());
        // The label counts both ticked photos; unticking the current one drops the count to one.
        assertEquals("Done (2)", v.confirmButton.getText().toString());
        v.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertFalse(v.checkBox.isSelected());
        assertEquals("Done (1)", v.confirmButton.getText().toString());
        v.confirmButton.performClick();
        shadowOf(f.activity).receiveResult(ask, shadowOf(v.activity).getResultCode(), shadowOf(v.activity).getResultIntent());
        idle();
        // Only "a" is left selected in the picker, and its cells agree.
        assertEquals(List.of(paths.get(1)), pathsOf(f.presenter.getSelected()));
        assertEquals(List.of(true, false), List.of(checked(2), checked(3)));
    }

    /** Through the confirm screen: camera cell to a compressed photo in the selection. */
    @Test
    public void cameraPhotoJoinsSelection() throws Exception {
        picker(0, 9, 0, new ArrayList<>());
        cell(0, R.id.fragment_choice_photo_item_camera).performClick();
        // The camera permission is asked for first, and no capture intent starts until it is
        // granted.
        assertTrue(List.of(shadowOf(f.activity).getLastRequestedPermission().requestedPermissions).contains(CAMERA));
        assertNull(forResult(f.activity, ChoicePhotoFragment.REQUEST_CODE_CAMERA));
        shadowOf(app).grantPermissions(CAMERA);
        f.activity.onRequestPermissionsResult(PermissionBean.REQUEST_CODE, new String[]{CAMERA}, new int[]{0});

        var camera = forResult(f.activity, ChoicePhotoFragment.REQUEST_CODE_CAMERA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        var shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        var img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        var noise = new Random(1);
        // Seeded random pixels give a repeatable photo that PNG cannot shrink to a trivial file.
        for (int i = 0; i < 240_000; i++) img.setRGB(i % 600, i / 600, noise.nextInt());
        ImageIO.write(img, "png", shot);
        shadowOf(f.activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        var wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        // A progress dialog shows while the shot is processed and is gone once cameraPhotoPath is
        // set.
        poll(() -> f.presenter.cameraPhotoPath != null);
        assertFalse(wait.isShowing());

        var confirm = forResult(f.activity, ChoicePhotoFragment.REQUEST_CODE_CAMERA_RESULT);
        var path = confirm.getStringExtra("data");
        // The confirm screen receives a path under the app cache's camera folder.
        assertTrue(path.startsWith(new File(app.getCacheDir(), "camera").getPath()));
        var c = open(confirm);
        var cf = (ChoiceCameraPhotoFragment) c.getFragment();
        assertEquals(app.getString(R.string.text_camera), ((TextView) c.findViewById(R.id.toolbar_title)).getText().toString());
        poll(() -> cf.imageView.getDrawable() != null);
        cf.toolbar.getMenu().performIdentifierAction(R.id.menu_choice_photo, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(path, shadowOf(c).getResultIntent().getStringExtra("data"));

        // Confirming hands back the same path, which the picker puts at position 1, already
        // ticked.
        shadowOf(f.activity).receiveResult(confirm, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        idle();
        assertEquals(path, f.items.get(1).path);
        assertTrue(checked(1));
        tick(2);
        // With a size cap of 0, "big", now at position 2, can be ticked; the selection keeps the
        // camera photo first.
        assertEquals(List.of(true, true), List.of(checked(1), checked(2)));
        assertEquals(List.of(path, paths.get(0)), pathsOf(f.presenter.getSelected()));
    }

    /**
     * Starts the picker for a result from a fresh Caller and waits until the first load has filled
     * the grid; afterwards ask and f point at this picker.
     */
    void picker(int num, int max, long size, ArrayList<PhotoBean> sel) throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Caller.class).setup().get();
        ChoicePhotoFragment.startPhotoPicker(caller, true, num, max, size, sel);
        ask = forResult(caller, FragmentLauncher.REQUEST_CODE);
        f = (ChoicePhotoFragment) open(ask).getFragment();
        poll(() -> !f.presenter.requesting && !f.items.isEmpty());
    }

    /** An app screen that starts the picker and hears its result. */
    public static class Caller extends Activity {
        int code, result;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            code = requestCode;
            result = resultCode;
            this.data = data;
        }
    }

    /** Counts the MediaStore queries. */
    public static class Counting extends MediaProvider {
        /**
         * Volatile so the test thread sees counts made on whichever thread runs the query.
         */
        static volatile int queries;

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries++;
            return super.query(uri, projection, selection, args, order);
        }
    }

    static BaseActivity open(Intent intent) {
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    /**
     * Drains the started-for-result queue up to the first entry with the given code. Entries
     * before it are lost, and null means none matched.
     */
    static Intent forResult(Activity a, int code) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode == code) return r.intent;
        }
        return null;
    }

    View cell(int pos, int id) {
        return f.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    boolean checked(int pos) {
        // Fails if the cell's tick view disagrees with the item's selected flag.
        assertEquals(f.items.get(pos).selected, cell(pos, R.id.fragment_choice_photo_item_check).isSelected());
        return f.items.get(pos).selected;
    }

    void tick(int pos) {
        cell(pos, R.id.fragment_choice_photo_item_check_layout).performClick();
        idle();
    }

    static List<String> pathsOf(List<PhotoBean> list) {
        var out = new ArrayList<String>();
        for (var p : list) out.add(p.path);
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Runs up to 500 rounds of 10 ms real sleep plus 20 ms of looper time, then fails if the
     * condition still does not hold.
     */
    static void poll(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
