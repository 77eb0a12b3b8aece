/*
 * Tests PluginConfigManager.requestConfig against a local AppServer serving two files from a
 * temporary folder. A JSON file and a line-based raw file both parse into flat string maps. A
 * repeat request after the server stops returns the very same cached objects. A package with no
 * config, or one whose URL serves nothing, gets only onLoadStart.
 */
package app.archive.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.archive2.LoadCallback;
import app.game.helper.model.archive.PluginConfig;
import app.game.helper.model.archive.PluginEntry;
import com.bokuboku.tool.app.App;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    String base;
    List<Object> got = new ArrayList<>();
    LoadCallback<PluginEntry> cb = new LoadCallback<PluginEntry>() {
        public void onLoadStart() { got.add("start"); }

        public void onLoadComplete(PluginConfig c, PluginEntry e) { got.add(c); got.add(e); }
    };

    @Before
    public void setUp() throws Exception {
        // Nested JSON values come back as JSON text. In the raw file the "#" line is skipped, and
        // both "=" and ":" separate key from value.
        Files.writeString(new File(tmp.getRoot(), "g.json").toPath(), "{\"a\":1,\"b\":{\"c\":2}}");
        Files.writeString(new File(tmp.getRoot(), "g.raw").toPath(), "# x\na=1\nb: two\n");
        server = AppServer.start(0, tmp.getRoot());
        base = "http://localhost:" + server.getAddress().getPort();
        App.getInstance().getPreferences().edit().putString("server_url", base).commit();
        // Nulling the singleton drops configs and entries cached by earlier tests.
        PluginConfigManager.instance = null;
    }

    @After
    public void tearDown() { server.stop(0); }

    /**
     * The loop stops at the first callback, so a successful load must report onLoadComplete
     * without onLoadStart first.
     */
    void ask(String pkg) throws Exception {
        got.clear();
        PluginConfigManager.getInstance().requestConfig(pkg, cb);
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void jsonAndRawConfigsLoadThenComeFromCache() throws Exception {
        ask("g.json");
        PluginConfig config = (PluginConfig) got.get(0);
        PluginEntry entry = (PluginEntry) got.get(1);
        // The config URL is the server base plus /files/ and the package name.
        assertEquals(base + "/files/g.json", config.configUrl);
        assertEquals(Map.of("a", "1", "b", "{\"c\":2}"), entry.values);
        ask("g.raw");
        assertEquals(Map.of("a", "1", "b", "two"), ((PluginEntry) got.get(1)).values);

        // With the server gone, assertSame shows the answer came from memory.
        server.stop(0);
        ask("g.json");
        assertSame(config, got.get(0));
        assertSame(entry, got.get(1));
    }

    @Test
    public void unknownPackageAndUnreachableUrlEndInLoadStart() throws Exception {
        ask("none");
        assertEquals(List.of("start"), got);
        PluginConfig c = new PluginConfig();
        c.configUrl = base + "/files/missing";
        // A config pointing at a missing file still ends with start only, and nothing is recorded
        // as downloaded for it.
        PluginConfigManager.getInstance().configs.put("x", c);
        ask("x");
        assertEquals(List.of("start"), got);
        assertNull(PluginConfigManager.getInstance().findDownloaded("x"));
    }
}
