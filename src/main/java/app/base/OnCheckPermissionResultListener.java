/*
 * Defines a two-method Binder callback in the standard AIDL layout, reporting that a permission
 * check succeeded or failed. A sender holding an IBinder calls asInterface, which returns the
 * local object when it lives in the same process and otherwise a Proxy. The Proxy writes each call
 * into a Parcel as a numbered transaction, and the receiving Stub's onTransact reads the number
 * and invokes the matching method. Default is an implementation that does nothing. One
 * process-wide default can be registered as a fallback for transactions the remote side does not
 * handle.
 */
package app.base;

import android.os.IInterface;

public interface OnCheckPermissionResultListener extends IInterface
{
    /**
     * Default implementation that does nothing.
     */
    public static class Default implements OnCheckPermissionResultListener
    {
        @Override
        public android.os.IBinder asBinder()
        {
            // Default is not backed by a Binder, so it has no binder to return.
            return null;
        }

        @Override
        public void onCheckPermissionSuccess() throws android.os.RemoteException
        {
        }

        @Override
        public void onCheckPermissionFail() throws android.os.RemoteException
        {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements OnCheckPermissionResultListener
    {
        /**
         * The Proxy writes this as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string; attachInterface also registers
         * under it for queryLocalInterface.
         */
        public static final String DESCRIPTOR = "com.bokuboku.tool.base.OnCheckPermissionResultListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so asInterface in the same process finds it
            // through queryLocalInterface and calls it directly without parceling.
            this.attachInterface( this, DESCRIPTOR );
        }

        /**
         * Cast an IBinder object into an com.bokuboku.tool.base.OnCheckPermissionResultListener interface,
         * generating a proxy if needed.
         */
        public static OnCheckPermissionResultListener asInterface( android.os.IBinder obj )
        {
            if ( ( obj == null ) )
                {
                    return null;
                }
            // A non-null result means the binder is a Stub in this process; the instanceof check
            // rejects another interface registered under the same descriptor.
            android.os.IInterface iin = ( android.os.IInterface ) obj.queryLocalInterface( DESCRIPTOR );
            if ( ( ( iin != null ) && ( iin instanceof OnCheckPermissionResultListener ) ) )
                {
                    return ( ( OnCheckPermissionResultListener ) iin );
                }
            // The binder is remote, so every call on the returned object is marshalled through
            // transact.
            return new OnCheckPermissionResultListener.Stub.Proxy( obj );
        }

        public static OnCheckPermissionResultListener getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl( OnCheckPermissionResultListener impl )
        {
            // Only one default can ever be installed; a second call throws even when it passes
            // null.
            if ( Stub.Proxy.sDefaultImpl != null )
                {
                    throw new IllegalStateException( "setDefaultImpl() called twice" );
                }
            // With no default installed, a null argument changes nothing and reports false.
            if ( impl != null )
                {
                    Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            return false;
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact( int code, android.os.Parcel data, android.os.Parcel reply, int flags ) throws android.os.RemoteException
        {
            switch ( code )
                {
                    // Answers the framework's query for the interface descriptor.
                    case INTERFACE_TRANSACTION:
                        reply.writeString( DESCRIPTOR );
                        return true;
                    case TRANSACTION_onCheckPermissionSuccess:
                        // Throws if the caller's interface token differs from DESCRIPTOR, so a
                        // mismatched client never reaches the callback.
                        data.enforceInterface( DESCRIPTOR );
                        this.onCheckPermissionSuccess();
                        // Marks the reply as exception-free, so readException in the Proxy returns
                        // normally.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onCheckPermissionFail:
                        data.enforceInterface( DESCRIPTOR );
                        this.onCheckPermissionFail();
                        reply.writeNoException();
                        return true;
                }
            // Codes not handled here go to Binder, which returns false for codes it does not know;
            // that false is what sends the Proxy to its default implementation.
            return super.onTransact( code, data, reply, flags );
        }

        public static class Proxy implements OnCheckPermissionResultListener
        {
            // Used when the remote side does not handle a transaction
            public static OnCheckPermissionResultListener sDefaultImpl;
            /**
             * The binder that every call is sent through, also returned by asBinder.
             */
            public android.os.IBinder mRemote;

            public Proxy( android.os.IBinder remote )
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onCheckPermissionSuccess() throws android.os.RemoteException
            {
                // Parcels come from a pool, so the finally block recycles both, on the fallback
                // return path as well.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                    {
                        _data.writeInterfaceToken( DESCRIPTOR );
                        // Flags 0 make the call synchronous, waiting for the reply. transact
                        // returns false when the other side did not handle the code, and only
                        // then, if a default is registered, is the call served locally instead.
                        if ( !mRemote.transact( Stub.TRANSACTION_onCheckPermissionSuccess, _data, _reply, 0 ) && Stub.getDefaultImpl() != null )
                            {
                                Stub.getDefaultImpl().onCheckPermissionSuccess();
                                return;
                            }
                        // Rethrows on this side any exception the remote side wrote into the
                        // reply.
                        _reply.readException();
                    }
                finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
            }

            @Override
            public void onCheckPermissionFail() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                    {
                        _data.writeInterfaceToken( DESCRIPTOR );
                        // Same flow as onCheckPermissionSuccess, using the second transaction
                        // code.
                        if ( !mRemote.transact( Stub.TRANSACTION_onCheckPermissionFail, _data, _reply, 0 ) && Stub.getDefaultImpl() != null )
                            {
                                Stub.getDefaultImpl().onCheckPermissionFail();
                                return;
                            }
                        _reply.readException();
                    }
                finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
            }
        }

        /**
         * User codes begin at FIRST_CALL_TRANSACTION, so success is that value plus 0 and failure
         * plus 1; Proxy and Stub must agree on both numbers.
         */
        public static final int TRANSACTION_onCheckPermissionSuccess = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 0 );
        public static final int TRANSACTION_onCheckPermissionFail = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 1 );
    }

    public void onCheckPermissionSuccess() throws android.os.RemoteException;

    public void onCheckPermissionFail() throws android.os.RemoteException;
}
