/*
 * Extends the AIDL binder stub, so an instance can be handed across processes; the empty failure
 * hook keeps the interface's RemoteException signature.
 */
package app.core.lib.base.permission;

import app.base.OnCheckPermissionResultListener;

/**
 * Answer of a PermissionBean check. Only success has to be written; a refusal does nothing unless
 * overridden.
 */
public abstract class PermissionCallback extends OnCheckPermissionResultListener.Stub {

    @Override
    public void onCheckPermissionFail() throws android.os.RemoteException {
    }
}
