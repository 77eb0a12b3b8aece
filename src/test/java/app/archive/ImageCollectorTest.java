/*
 * Checks that ImageCollector, given a large PNG, a small PNG and a file of random bytes, calls
 * back exactly once with one path per input. The large image is replaced by a smaller copy written
 * to the output folder, and the other two paths come back unchanged.
 */
package app.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageCollectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oneResultPerInputThenOneCallback() throws Exception {
        File big = tmp.newFile("big.png"), small = tmp.newFile("small.png"), bad = tmp.newFile("bad.jpg"), out = tmp.newFolder("out");
        // Makes Robolectric's BitmapFactory reject undecodable data, so the junk file fails to
        // decode instead of yielding a fake bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A fixed seed keeps the noise, and so the PNG size, the same on every run. Random pixels
        // keep PNG compression from shrinking the 1600×1200 image.
        Random r = new Random(1);
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1600; x++) for (int y = 0; y < 1200; y++) img.setRGB(x, y, r.nextInt());
        ImageIO.write(img, "png", big);
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", small);
        // 600 KB of random bytes under a .jpg name: large, but not an image.
        byte[] junk = new byte[600 * 1024];
        r.nextBytes(junk);
        Files.write(bad.toPath(), junk);

        List<List<String>> calls = new ArrayList<>();
        ImageCollector collector = new ImageCollector(Arrays.asList(big.getPath(), small.getPath(), bad.getPath()), out.getPath());
        collector.setCallback(calls::add);
        collector.loadAll(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.size());
        List<String> res = calls.get(0);
        File[] made = out.listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].length() < big.length());
        // Compared as sets because result order is not checked; the size check that follows rules
        // out duplicates.
        assertEquals(new HashSet<>(Arrays.asList(made[0].getPath(), small.getPath(), bad.getPath())), new HashSet<>(res));
        assertEquals(3, res.size());
    }
}
