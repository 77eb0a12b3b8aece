/*
 * Exercises ArchiveDownloadDao's static API on the provider's table. It inserts records for two
 * packages, then checks queries scoped to the current package, queries by key and over all rows,
 * replacement on a repeated key, result updates, and deletes that ignore empty arguments.
 */
package app.archive.cache;

import static app.archive.cache.ArchiveDownloadDao.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import app.game.helper.archive.settings.ArchiveSettings;
import app.main.tool.entity.archive.ArchiveEntry;
import com.bokuboku.tool.bean.archive.ArchiveDownloadFileBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveDownloadDaoTest {
    /**
     * Keys are K plus a file name; queries report the part after K as fileName.
     */
    static final String A = "com.game.a", B = "com.game.b", K = "http://h/d/";

    static void put(String pkg, String name, long size) {
        ArchiveDownloadFileBean b = new ArchiveDownloadFileBean();
        b.packageName = pkg;
        b.primaryKey = K + name;
        b.archiveEntry = new ArchiveEntry();
        b.archiveEntry.packageName = pkg;
        b.archiveEntry.size = size;
        insert(b);
    }

    static List<String> names(List<ArchiveDownloadFileBean> l) {
        List<String> r = new ArrayList<>();
        for (ArchiveDownloadFileBean b : l) r.add(b.fileName);
        return r;
    }

    @Test
    public void records() {
        put(A, "a1.zip", 1);
        put(B, "b1.zip", 2);
        put(A, "a2.zip", 3);
        ArchiveSettings.getInstance().setCurrentPackageName(A);
        List<ArchiveDownloadFileBean> l = queryByCurrentPackage();
        // Newest first: a2 was inserted after a1, in line with the provider's rising start_time
        // stamps.
        assertEquals(asList("a2.zip", "a1.zip"), names(l));
        assertEquals(A, l.get(0).archiveEntry.packageName);
        assertEquals(3, l.get(0).archiveEntry.size);
        assertEquals(asList("a2.zip", "b1.zip", "a1.zip"), names(queryAll()));
        // Inserting an existing key replaces that row: a1 moves to the top with size 4, and the
        // total stays at three.
        put(A, "a1.zip", 4);
        assertEquals(asList("a1.zip", "a2.zip", "b1.zip"), names(queryAll()));
        assertEquals(4, queryByPrimaryKey(K + "a1.zip").archiveEntry.size);
        // With A current, B's key is not found, so lookup by key is limited to the current
        // package.
        assertNull(queryByPrimaryKey(K + "b1.zip"));
        updateResult(A, K + "a1.zip", 7);
        assertEquals(7, queryByPrimaryKey(K + "a1.zip").result);
        assertEquals(0, queryByPrimaryKey(K + "a2.zip").result);
        // Empty package or key arguments delete nothing, as the unchanged count of three shows.
        deleteByPrimaryKey("", K + "a1.zip");
        deleteByPrimaryKey(A, "");
        deleteByPackageName("");
        assertEquals(3, queryAll().size());
        deleteByPrimaryKey(A, K + "a1.zip");
        assertEquals(asList("a2.zip", "b1.zip"), names(queryAll()));
        deleteByPackageName(A);
        assertEquals(asList("b1.zip"), names(queryAll()));
        // With no current package, the scoped queries return nothing even though b1 is still
        // stored.
        ArchiveSettings.getInstance().setCurrentPackageName("");
        assertTrue(queryByCurrentPackage().isEmpty());
        assertNull(queryByPrimaryKey(K + "b1.zip"));
    }
}
