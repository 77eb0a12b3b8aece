/*
 * Robolectric tests of UserSession.ensureLoggedIn against a local AppServer. The first login gets
 * an id and token from the server, saves them in preferences and in a Base64, xor-ed file on
 * external storage, and notifies AccountNotifier. Later logins reuse preferences, or that file
 * when preferences are empty, without the server. Each test resets both singletons and hosts the
 * call on a fresh BaseActivity, then pumps the main looper until the callback runs or a toast
 * appears.
 */
package app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import androidx.fragment.app.Fragment;
import app.archive.tools.ArchiveHelper;
import app.base.listener.account.AccountNotifier;
import app.core.lib.base.router.FragmentLauncher;
import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.activity.BaseActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    HttpServer server;
    Activity act;
    /**
     * runs counts login callbacks; heard counts AccountNotifier notifications.
     */
    int runs, heard;

    SharedPreferences prefs() { return App.getInstance().getPreferences(); }

    /**
     * Dot-named file at the external storage root, named after the package; it holds the saved
     * id|token pair.
     */
    File file() { return new File(Environment.getExternalStorageDirectory(), "." + App.getInstance().getPackageName()); }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system choose a free port, which is then stored as server_url so the
        // session talks to this server.
        server = AppServer.start(0, new File("."));
        prefs().edit().putString("server_url", "http://localhost:" + server.getAddress().getPort()).commit();
        // Nulling the singletons makes each test start with no cached session and no registered
        // listeners.
        UserSession.instance = null;
        AccountNotifier.instance = null;
        act = Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra(FragmentLauncher.EXTRA_FRAGMENT, Fragment.class.getName())).setup().get();
    }

    @After
    public void tearDown() { server.stop(0); }

    /**
     * Waits up to about 5 s (500 × 10 ms) and stops early once the callback ran or any toast
     * showed. It returns true only if the callback ran exactly once.
     */
    boolean login() throws Exception {
        int before = runs;
        UserSession.getInstance().ensureLoggedIn(act, () -> runs++);
        for (int i = 0; i < 500 && runs == before && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return runs == before + 1;
    }

    @Test
    public void logsInAtServerThenFromPreferencesThenFromFile() throws Exception {
        AccountNotifier.getInstance().register(() -> heard++);
        assertTrue(login());
        assertEquals(1, heard);
        String id = prefs().getString(UserSession.USER_ID_KEY, ""), token = prefs().getString(UserSession.TOKEN_KEY, "");
        assertFalse(id.isEmpty() || token.isEmpty());
        // The file holds Base64 text. Decoding it and xor-ing it in place must give id|token.
        byte[] b = Base64.decode(Files.readAllBytes(file().toPath()), Base64.DEFAULT);
        ArchiveHelper.xorBytes(b);
        assertEquals(id + "|" + token, new String(b));

        // With the server stopped, a fresh session must finish from preferences at once: runs is
        // checked right after the call, with no looper pumping.
        server.stop(0);
        UserSession.instance = null;
        UserSession.getInstance().ensureLoggedIn(act, () -> runs++);
        assertEquals(2, runs);
        assertEquals(token, UserSession.getInstance().getToken());

        // Clearing preferences leaves only the file. It must restore the same id and token, with
        // no toast and no second notification.
        prefs().edit().clear().commit();
        UserSession.instance = null;
        assertTrue(login());
        assertEquals(id, UserSession.getInstance().getUserId());
        assertEquals(token, UserSession.getInstance().getToken());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, heard);
    }

    @Test
    public void serverDownToastsAndNeverRuns() throws Exception {
        // Without the file or the server nothing can restore a login, so the net-error toast is
        // expected and no token is saved.
        file().delete();
        server.stop(0);
        assertFalse(login());
        assertEquals(act.getString(R.string.toast_net_error2), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(UserSession.TOKEN_KEY, ""));
    }

    @Test
    public void answerToFinishingActivityIsDropped() throws Exception {
        // The activity is finished before asking. The loop sleeps until something is posted to the
        // main looper, and the answer it delivers must not run the callback, toast, or leave the
        // session logged in.
        act.finish();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession.getInstance().ensureLoggedIn(act, () -> runs++);
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
