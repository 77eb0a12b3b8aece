/*
 * Checks the OnArchiveActionListener binder glue in both directions. Calls made through a Proxy
 * must reach a local Stub, and the Stub must answer INTERFACE_TRANSACTION with its descriptor.
 * Calls through a proxy over a bare Binder must land on the static default implementation, which
 * can be installed only once. Rec writes its name and one letter per callback to the shared log,
 * so a single string records both the order of calls and who received them.
 */
package app.archive2;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnArchiveActionListenerTest {
    StringBuilder log = new StringBuilder();

    /**
     * Each callback appends the receiver's name and then a letter: u for upload, s for start, d
     * for download, f for fail.
     */
    class Rec extends NoOpArchiveListener {
        String n;

        Rec(String n) { this.n = n; }

        public void uploadSuccess() { log.append(n).append('u'); }

        public void startGame() { log.append(n).append('s'); }

        public void onDownloadSuc() { log.append(n).append('d'); }

        public void onFail() { log.append(n).append('f'); }
    }

    void callAll(OnArchiveActionListener l) throws Exception {
        l.uploadSuccess();
        l.startGame();
        l.onDownloadSuc();
        l.onFail();
    }

    @Test
    public void callsReachTheStubAndDescriptorAnswers() throws Exception {
        Rec stub = new Rec("s");
        assertSame(stub, OnArchiveActionListener.Stub.asInterface(stub));
        callAll(new OnArchiveActionListener.Stub.Proxy(stub));
        // Four calls on stub "s" log su, ss, sd and sf, in that order.
        assertEquals("susssdsf", log.toString());
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(OnArchiveActionListener.Stub.DESCRIPTOR, reply.readString());
    }

    @Test
    public void unhandledCallsFallToDefaultImplSetOnce() throws Exception {
        // The default implementation is static, so it is cleared here and again before the final
        // assertion, so a failing assertion cannot leave it set for other tests.
        OnArchiveActionListener.Stub.Proxy.sDefaultImpl = null;
        OnArchiveActionListener proxy = OnArchiveActionListener.Stub.asInterface(new Binder());
        // No default is set yet and the bare Binder handles none of these codes, so this first
        // round logs nothing.
        callAll(proxy);
        assertFalse(OnArchiveActionListener.Stub.setDefaultImpl(null));
        assertTrue(OnArchiveActionListener.Stub.setDefaultImpl(new Rec("d")));
        // Only the first non-null setDefaultImpl succeeds; null is refused with false, and any
        // later call throws.
        assertThrows(IllegalStateException.class, () -> OnArchiveActionListener.Stub.setDefaultImpl(new Rec("x")));
        callAll(proxy);
        OnArchiveActionListener.Stub.Proxy.sDefaultImpl = null;
        // Only the second round, through default "d", reached the log.
        assertEquals("dudsdddf", log.toString());
    }
}
