/*
 * Runs the same binder checks for OnCheckResultListener, with Rec built on CheckResultAdapter
 * logging + for success and - for fail. A Proxy over a local Stub must reach it, and the Stub must
 * report its descriptor. A proxy over a bare Binder must stay silent until a default
 * implementation is set, and that setting succeeds only once.
 */
package app.check.callback;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnCheckResultListenerTest {
    StringBuilder log = new StringBuilder();

    class Rec extends CheckResultAdapter {
        String n;

        Rec(String n) { this.n = n; }

        public void onCheckSuccess() { log.append(n).append('+'); }

        public void onCheckFail() { log.append(n).append('-'); }
    }

    @Test
    public void callsReachTheStubAndDescriptorAnswers() throws Exception {
        Rec stub = new Rec("s");
        // asInterface gives back the local stub itself, not a Proxy.
        assertSame(stub, OnCheckResultListener.Stub.asInterface(stub));
        OnCheckResultListener proxy = new OnCheckResultListener.Stub.Proxy(stub);
        proxy.onCheckSuccess();
        proxy.onCheckFail();
        assertEquals("s+s-", log.toString());
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(OnCheckResultListener.Stub.DESCRIPTOR, reply.readString());
    }

    @Test
    public void unhandledCallsFallToDefaultImplSetOnce() throws Exception {
        OnCheckResultListener.Stub.Proxy.sDefaultImpl = null;
        OnCheckResultListener proxy = OnCheckResultListener.Stub.asInterface(new Binder());
        // Logs nothing, because no default is set and the bare Binder handles no call codes.
        proxy.onCheckSuccess();
        assertFalse(OnCheckResultListener.Stub.setDefaultImpl(null));
        assertTrue(OnCheckResultListener.Stub.setDefaultImpl(new Rec("d")));
        assertThrows(IllegalStateException.class, () -> OnCheckResultListener.Stub.setDefaultImpl(new Rec("x")));
        proxy.onCheckFail();
        proxy.onCheckSuccess();
        // Cleared before the assertion so a failure cannot leave the static default behind.
        OnCheckResultListener.Stub.Proxy.sDefaultImpl = null;
        // Fail and then success, both through "d".
        assertEquals("d-d+", log.toString());
    }
}
