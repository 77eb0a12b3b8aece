/*
 * Checks the OnCheckPermissionResultListener binder glue. A Proxy over a local Stub must deliver
 * both callbacks to it, and the Stub must answer INTERFACE_TRANSACTION with its descriptor. A
 * proxy over a bare Binder must fall back to the static default implementation, which can be set
 * only once. Rec, built on PermissionCallback, logs its name followed by + or -.
 */
package app.base;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import app.core.lib.base.permission.PermissionCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnCheckPermissionResultListenerTest {
    StringBuilder log = new StringBuilder();

    class Rec extends PermissionCallback {
        String n;

        Rec(String n) { this.n = n; }

        public void onCheckPermissionSuccess() { log.append(n).append('+'); }

        public void onCheckPermissionFail() { log.append(n).append('-'); }
    }

    @Test
    public void callsReachTheStubAndDescriptorAnswers() throws Exception {
        Rec stub = new Rec("s");
        // Given a local Stub, asInterface returns that stub itself rather than wrapping it in a
        // Proxy.
        assertSame(stub, OnCheckPermissionResultListener.Stub.asInterface(stub));
        OnCheckPermissionResultListener proxy = new OnCheckPermissionResultListener.Stub.Proxy(stub);
        proxy.onCheckPermissionSuccess();
        proxy.onCheckPermissionFail();
        assertEquals("s+s-", log.toString());
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION makes the stub write its descriptor into reply, even with an empty
        // request.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(OnCheckPermissionResultListener.Stub.DESCRIPTOR, reply.readString());
    }

    @Test
    public void unhandledCallsFallToDefaultImplSetOnce() throws Exception {
        // The default is static, so it is cleared first and again before the final assertion to
        // keep it out of other tests.
        OnCheckPermissionResultListener.Stub.Proxy.sDefaultImpl = null;
        OnCheckPermissionResultListener proxy = OnCheckPermissionResultListener.Stub.asInterface(new Binder());
        // No default is set yet and the bare Binder handles no call codes, so this call logs
        // nothing.
        proxy.onCheckPermissionSuccess();
        // null is refused with false and installs nothing.
        assertFalse(OnCheckPermissionResultListener.Stub.setDefaultImpl(null));
        assertTrue(OnCheckPermissionResultListener.Stub.setDefaultImpl(new Rec("d")));
        // Once a default is set, a second non-null one throws.
        assertThrows(IllegalStateException.class, () -> OnCheckPermissionResultListener.Stub.setDefaultImpl(new Rec("x")));
        proxy.onCheckPermissionFail();
        proxy.onCheckPermissionSuccess();
        OnCheckPermissionResultListener.Stub.Proxy.sDefaultImpl = null;
        // Only the two calls made after the default was set reached "d", fail first and then
        // success.
        assertEquals("d-d+", log.toString());
    }
}
