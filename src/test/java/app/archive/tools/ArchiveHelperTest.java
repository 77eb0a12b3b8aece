/*
 * Robolectric tests of the archive tools on slot folders under
 * Android/data/<package>/files/Save/Creation/World. SlotLoader lists slots, ArchiveZipper exports
 * the selected ones, and ArchiveHelper imports a zip, imports download records, and clears the
 * current package's slots. Each flow runs twice: in sandbox mode with plain file access, and
 * through a documents provider whose listing and delete calls are counted. Outcomes arrive through
 * ImportCallback counters and ArchiveStore refreshes, which the tests poll while pumping the main
 * looper.
 */
package app.archive.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import app.archive.cache.ArchiveDownloadDao;
import app.archive2.ArchiveStateListener;
import app.game.helper.archive.settings.ArchiveSettings;
import app.game.helper.model.slot.PhotoInfo;
import app.game.helper.model.slot.SlotCollection;
import app.game.helper.store.ArchiveStore;
import app.main.tool.entity.archive.ArchiveEntry;
import com.android.externalstorage.ExternalStorageProvider;
import com.bokuboku.tool.R;
import com.bokuboku.tool.bean.archive.ArchiveDownloadFileBean;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArchiveHelperTest {
    static final String A = "com.game.a", B = "com.game.b";
    final Application ctx = RuntimeEnvironment.getApplication();
    final File root = Environment.getExternalStorageDirectory();
    /**
     * ok and fail count ImportCallback outcomes; refreshes counts ArchiveStore onRefresh calls.
     */
    int ok, fail, refreshes;
    final ArchiveHelper.ImportCallback cb = new ArchiveHelper.ImportCallback() {
        public void onSuccess() { ok++; }
        public void onFail() { fail++; }
    };
    final ArchiveStateListener listener = new ArchiveStateListener() {
        public void onRefresh() { refreshes++; }
        public void onNotice(String msg) { }
    };

    /** Counts what goes through documents. */
    public static class Docs extends ExternalStorageProvider {
        /**
         * Static, so tests can read them without a handle on the instance Robolectric builds;
         * setUp resets them.
         */
        static int lists, deletes;

        @Override
        public Cursor queryChildDocuments(String id, String[] p, String s) throws FileNotFoundException {
            lists++;
            return super.queryChildDocuments(id, p, s);
        }

        @Override
        public void deleteDocument(String id) throws FileNotFoundException {
            deletes++;
            super.deleteDocument(id);
        }
    }

    @Before
    public void setUp() {
        Docs.lists = Docs.deletes = 0;
        // Installs Docs as the external storage documents provider, so non-sandbox operations are
        // counted.
        Robolectric.buildContentProvider(Docs.class).create(ExternalStorageProvider.providerInfo());
        ArchiveStore.getInstance().register(listener);
        ArchiveSettings.getInstance().setCurrentPackageName(A);
    }

    @After
    public void tearDown() {
        ArchiveStore.getInstance().unregister(listener);
    }

    /**
     * Polls for up to about 3 s, pumping the main looper between tries, and fails if the condition
     * still does not hold.
     */
    static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Whether this process holds f open (Linux's /proc/self/fd). */
    static boolean isOpen(File f) throws IOException {
        // Each fd entry is a symlink to an open file. Comparing it with the canonical path shows
        // whether exportArchive closed the zip.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(f.getCanonicalPath())) return true;
            } catch (IOException e) {
                // closed while listing
            }
        }
        return false;
    }

    File world(String pkg) {
        return new File(root, "Android/data/" + pkg + "/files/Save/Creation/World");
    }

    static File write(File f, int n) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[n]);
        return f;
    }

    /** Slots 1 (with a screenshot) and 2 (data files) and folder x; returns the slots' files. */
    List<File> slots(String pkg) throws IOException {
        List<File> l = new ArrayList<>();
        // Created empty to make its folders, then overwritten with a 3×2 PNG so the loader decodes
        // a screenshot 3 pixels wide.
        File shot = write(new File(world(pkg), "1/Screenshot.png"), 0);
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", shot);
        l.add(shot);
        for (String s : new String[]{"1", "2"}) {
            // Size is 5 plus the digit's char code: 54 bytes for slot 1 and 55 for slot 2.
            l.add(write(new File(world(pkg), s + "/d/" + s + ".bin"), 5 + s.charAt(0)));
        }
        // Folder x is not numeric, so it is neither listed as a slot nor exported.
        write(new File(world(pkg), "x/x.bin"), 4);
        return l;
    }

    /**
     * Inserts a download record whose key also serves as gamePackageName.
     */
    static ArchiveDownloadFileBean rec(String pkg, String key) {
        ArchiveDownloadFileBean b = new ArchiveDownloadFileBean();
        b.packageName = b.archivePackageName = pkg;
        b.primaryKey = b.gamePackageName = key;
        b.archiveEntry = new ArchiveEntry();
        b.archiveEntry.packageName = pkg;
        ArchiveDownloadDao.insert(b);
        return b;
    }

    void flow(boolean sandbox) throws Exception {
        ArchiveSettings.getInstance().setSandboxMode(sandbox);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        world(A).getParentFile().mkdirs();
        // An existing but empty World folder yields no slots.
        assertTrue(SlotLoader.loadSlots(ctx, A).slots.isEmpty());
        List<File> listed = slots(A), listedB = slots(B);
        // An empty package name yields no slots.
        assertTrue(SlotLoader.loadSlots(ctx, "").slots.isEmpty());
        SlotCollection c = SlotLoader.loadSlots(ctx, A);
        Set<String> titles = new HashSet<>();
        for (PhotoInfo p : c.slots) {
            titles.add(p.title + p.slot);
            // Only slot 1 has a screenshot, decoded at width 3; slot 2's is null, mapped to -1
            // here.
            assertEquals(p.slot == 1 ? 3 : -1, p.screenshot == null ? -1 : p.screenshot.getWidth());
        }
        // Each entry is the title joined with the slot number, for example "Slot 1" plus 1.
        assertEquals(new HashSet<>(Arrays.asList("Slot 11", "Slot 22")), titles);
        // In sandbox mode the loader reads files directly, so the documents provider is never
        // asked to list.
        assertEquals(sandbox, Docs.lists == 0);
        c.selectedSlots.addAll(c.slots);
        File zip = new File(ctx.getCacheDir(), "a.zip"), zip2 = new File(ctx.getCacheDir(), "b.zip");
        assertTrue(ArchiveZipper.exportArchive(c, zip));
        assertFalse(isOpen(zip));
        // The whole export is xor-ed. Once undone, the first four bytes hold the big-endian sum of
        // the exported files' lengths, followed by a zip whose entry names are those paths with
        // the storage root replaced by "sdcard".
        byte[] b = Files.readAllBytes(zip.toPath());
        ArchiveHelper.xorBytes(b);
        long total = 0;
        Set<String> want = new HashSet<>(), names = new HashSet<>();
        for (File f : listed) {
            total += f.length();
            want.add("sdcard" + f.getPath().substring(root.getPath().length()));
        }
        assertEquals(total, ByteBuffer.wrap(b).getInt());
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(b, 4, b.length - 4));
        for (ZipEntry e; (e = zis.getNextEntry()) != null; ) names.add(e.getName());
        assertEquals(want, names);

        // A copy is imported so the original zip is left for the second import.
        Files.copy(zip.toPath(), zip2.toPath());
        // Imports A's export into B: B's slot files are removed, A's are untouched, the zip is
        // deleted, and one refresh fires.
        ArchiveHelper.importArchive(ctx, B, zip2.getPath(), A, B, cb);
        await(() -> ok == 1);
        for (File f : listedB) assertFalse(f.exists());
        for (File f : listed) assertTrue(f.exists());
        assertFalse(zip2.exists());
        assertEquals(1, refreshes);

        // Imports A's own export as a download record. Afterwards the listed files are absent,
        // while folder x and the emptied 1/d remain, and the zip and the record are gone.
        ArchiveDownloadFileBean bean = rec(A, A);
        bean.file = zip;
        ArchiveHelper.importDownloadedArchives(ctx, Collections.singletonList(bean));
        await(() -> refreshes == 2);
        for (File f : listed) assertFalse(f.exists());
        assertFalse(zip.exists());
        assertTrue(new File(world(A), "x/x.bin").exists());
        assertTrue(new File(world(A), "1/d").isDirectory());
        assertTrue(ArchiveDownloadDao.queryAll().isEmpty());
        // Outside sandbox each import deletes the three slot files through documents, and there
        // are two imports.
        assertEquals(sandbox ? 0 : 2 * listed.size(), Docs.deletes);
    }

    @Test
    public void exportImportDirectly() throws Exception {
        flow(true);
    }

    @Test
    public void exportImportThroughDocuments() throws Exception {
        flow(false);
    }

    /**
     * Builds t.zip with one byte in each named entry.
     */
    File zip(String... names) throws IOException {
        File z = new File(ctx.getCacheDir(), "t.zip");
        try (ZipOutputStream o = new ZipOutputStream(new FileOutputStream(z))) {
            for (String n : names) {
                o.putNextEntry(new ZipEntry(n));
                o.write(1);
                o.closeEntry();
            }
        }
        return z;
    }

    @Test
    public void importRules() throws Exception {
        ArchiveSettings.getInstance().setSandboxMode(true);
        File bad = new File(ctx.getCacheDir(), "bad.zip");
        // Cut to 39 bytes so the zip cannot be read. The import fails but keeps the file and still
        // fires one refresh.
        Files.write(bad.toPath(), Arrays.copyOf(Files.readAllBytes(zip("sdcard/n").toPath()), 39));
        ArchiveHelper.importArchive(ctx, A, bad.getPath(), A, A, cb);
        await(() -> fail == 1);
        assertTrue(bad.exists());
        assertEquals(0, ok);
        assertEquals(1, refreshes);

        String dir = "Android/data/" + A + "/";
        File victim = write(new File(root, dir + "v.txt"), 1), listed = write(new File(root, dir + "files/s.bin"), 1);
        // The first entry climbs out of files/ with ".."; after the confirmed import, s.bin and
        // the zip are gone while v.txt still exists.
        File z = zip("sdcard/" + dir + "files/../v.txt", "sdcard/" + dir + "files/s.bin");
        ArchiveHelper.importArchiveWithConfirm(ctx, A, z.getPath(), A, A, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.dlg_delete_archive_confirm_notice), ((TextView) d.findViewById(R.id.dialog_confirm_message)).getText().toString());
        // Cancelling leaves the files, the zip and ok untouched and closes the dialog.
        d.findViewById(R.id.dialog_confirm_cancel).performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed.exists() && z.exists() && ok == 0 && !d.isShowing());
        ArchiveHelper.importArchiveWithConfirm(ctx, A, z.getPath(), A, A, cb);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        await(() -> ok == 1);
        assertFalse(listed.exists() || z.exists());
        assertTrue(victim.exists());

        refreshes = 0;
        // g1 and g2 are imported as records with no file, and g3 through importArchive with an
        // empty path. All three records are removed and each fires a refresh. ok + fail stays at 2
        // from earlier, so none of them reported to cb.
        List<ArchiveDownloadFileBean> beans = Arrays.asList(rec(B, "g1"), rec(B, "g2"));
        rec(B, "g3");
        ArchiveHelper.importDownloadedArchives(ctx, beans);
        ArchiveHelper.importArchive(ctx, "g3", "", A, B, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ArchiveDownloadDao.queryAll().isEmpty());
        assertEquals(3, refreshes);
        assertEquals(2, ok + fail);
    }

    /**
     * Clearing removes every file in A's World, x/x.bin included, but keeps empty folders such as
     * 2/d. It deletes only A's records, toasts done and refreshes once. A package with no slots
     * gets the has-none toast instead.
     */
    void clear(boolean sandbox) throws Exception {
        ArchiveSettings.getInstance().setSandboxMode(sandbox);
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<File> files = slots(A);
        rec(A, "k");
        rec(B, "k");
        ArchiveHelper.clearCurrentArchive(ctx);
        await(() -> ctx.getString(R.string.toast_clear_archive_done).equals(ShadowToast.getTextOfLatestToast()));
        for (File f : files) assertFalse(f.exists());
        assertFalse(new File(world(A), "x/x.bin").exists());
        assertTrue(new File(world(A), "2/d").isDirectory());
        // Four deletes outside sandbox: the three slot files plus x/x.bin.
        assertEquals(sandbox ? 0 : 4, Docs.deletes);
        assertEquals(1, refreshes);
        assertEquals(B, ArchiveDownloadDao.queryAll().get(0).packageName);
        assertEquals(1, ArchiveDownloadDao.queryAll().size());
        ArchiveSettings.getInstance().setCurrentPackageName("com.game.none");
        ArchiveHelper.clearCurrentArchive(ctx);
        assertEquals(ctx.getString(R.string.toast_clear_archive_has_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearDirectly() throws Exception {
        clear(true);
    }

    @Test
    public void clearThroughDocuments() throws Exception {
        clear(false);
    }
}
