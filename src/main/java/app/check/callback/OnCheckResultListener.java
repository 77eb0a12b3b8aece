/*
 * Binder interface for reporting a check outcome as either a failure or a success. Stub is the
 * receiving side: subclasses implement both methods, and onTransact maps incoming transaction
 * codes to them. Proxy is the calling side: it packs each call into a Parcel with the interface
 * token and sends it through the remote IBinder. asInterface chooses between the two. A
 * process-wide default implementation can run in place of a call the remote side does not handle.
 */
package app.check.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCheckResultListener extends IInterface {
    void onCheckFail() throws RemoteException;

    void onCheckSuccess() throws RemoteException;

    /**
     * Both sides must use the same DESCRIPTOR and transaction codes. enforceInterface rejects a
     * token that does not match, and unknown codes go to Binder's own handling.
     */
    abstract class Stub extends Binder implements OnCheckResultListener {
        public static final String DESCRIPTOR = "com.bokuboku.tool.interfaces.check.OnCheckResultListener";
        public static final int TRANSACTION_checkFail = 2;
        public static final int TRANSACTION_checkSuccess = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it for
            // a caller in the same process. The literal must equal DESCRIPTOR.
            attachInterface(this, "com.bokuboku.tool.interfaces.check.OnCheckResultListener");
        }

        /**
         * Returns null for a null binder and this process's own object when the binder is local.
         * Otherwise it wraps the binder in a new Proxy.
         */
        public static OnCheckResultListener asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.bokuboku.tool.interfaces.check.OnCheckResultListener");
            if (iInterface != null && iInterface instanceof OnCheckResultListener)
                return (OnCheckResultListener) iInterface;
            return new Proxy(binder);
        }


        public static OnCheckResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once. A null argument returns false and sets nothing, and once a
         * default is set, every later call throws IllegalStateException.
         */
        public static boolean setDefaultImpl(OnCheckResultListener onCheckResultListener) {
            if (Proxy.sDefaultImpl == null) {
                if (onCheckResultListener != null) {
                    Proxy.sDefaultImpl = onCheckResultListener;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled code checks the interface token, runs the local method and writes an empty
         * exception header into the reply, which Proxy then reads.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel1, Parcel parcel2, int i1) throws RemoteException {
            switch (i) {
                default:
                    return super.onTransact(i, parcel1, parcel2, i1);
                case TRANSACTION_checkFail:
                    parcel1.enforceInterface(DESCRIPTOR);
                    onCheckFail();
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_checkSuccess:
                    parcel1.enforceInterface(DESCRIPTOR);
                    onCheckSuccess();
                    parcel2.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    break;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements OnCheckResultListener {
            public static OnCheckResultListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onCheckFail() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a synchronous call that waits for the reply. If the
                    // remote did not handle the code and a default implementation is set, that
                    // implementation runs locally instead. Otherwise readException rethrows any
                    // exception recorded in the reply.
                    if (!this.mRemote.transact(OnCheckResultListener.Stub.TRANSACTION_checkFail, parcel1, parcel2, 0) && OnCheckResultListener.Stub.getDefaultImpl() != null) {
                        OnCheckResultListener.Stub.getDefaultImpl().onCheckFail();
                        return;
                    }
                    parcel2.readException();
                    return;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public void onCheckSuccess() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(OnCheckResultListener.Stub.TRANSACTION_checkSuccess, parcel1, parcel2, 0) && OnCheckResultListener.Stub.getDefaultImpl() != null) {
                        OnCheckResultListener.Stub.getDefaultImpl().onCheckSuccess();
                        return;
                    }
                    parcel2.readException();
                    return;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }

    /**
     * Implementation that ignores both callbacks and has no binder.
     */
    class DefaultImpl implements OnCheckResultListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCheckFail() throws RemoteException {
        }

        @Override
        public void onCheckSuccess() throws RemoteException {
        }
    }
}
