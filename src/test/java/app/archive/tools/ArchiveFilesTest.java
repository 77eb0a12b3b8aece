/*
 * ArchiveFiles.toFile names the local file after the last segment of the entry's URL. isComplete
 * holds only when that file's length equals the entry's size, and an empty file with size 0 does
 * not count as complete.
 */
package app.archive.tools;

import static org.junit.Assert.*;

import app.main.tool.entity.archive.ArchiveEntry;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveFilesTest {
    @Test
    public void isComplete() throws Exception {
        ArchiveEntry e = new ArchiveEntry();
        e.url = "http://h/d/x.zip";
        e.size = 3;
        File f = ArchiveFiles.toFile(e);
        assertEquals("x.zip", f.getName());
        // toFile only builds the path, so the test creates the folder itself.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[3]);
        assertTrue(ArchiveFiles.isComplete(e));
        Files.write(f.toPath(), new byte[2]);
        assertFalse(ArchiveFiles.isComplete(e));
        Files.write(f.toPath(), new byte[0]);
        e.size = 0;
        assertFalse(ArchiveFiles.isComplete(e));
    }
}
