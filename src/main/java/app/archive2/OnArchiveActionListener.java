/*
 * Binder interface for four archive events (download success, failure, start game, upload
 * success), in the usual AIDL layout. Stub is the receiving side: onTransact checks the interface
 * token, dispatches each transaction code to the matching method and writes an empty no-exception
 * reply. asInterface gives callers the local object when the binder lives in this process, and
 * otherwise wraps it in Proxy, which marshals each call into a Parcel. Default implements every
 * method as a no-op.
 */
package app.archive2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnArchiveActionListener extends IInterface {

  void onDownloadSuc() throws RemoteException;

  void onFail() throws RemoteException;

  void startGame() throws RemoteException;

  void uploadSuccess() throws RemoteException;

  abstract class Stub extends Binder implements OnArchiveActionListener {
    /**
     * Both ends must use this exact string. writeInterfaceToken sends it and enforceInterface
     * checks it, and a mismatch makes the receiving side throw.
     */
    public static final String DESCRIPTOR = "com.bokuboku.tool.interfaces.archive.OnArchiveActionListener";

    /**
     * These codes are the wire contract between Proxy and onTransact; both ends must agree on
     * every number.
     */
    public static final int TRANSACTION_uploadSuccess = 1;

    public static final int TRANSACTION_startGame = 2;

    public static final int TRANSACTION_onDownloadSuc = 3;

    public static final int TRANSACTION_onFail = 4;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null. queryLocalInterface returns this Stub when it was attached in the
     * same process, which avoids any marshalling.
     */
    public static OnArchiveActionListener asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
      if ((iInterface != null) && (iInterface instanceof OnArchiveActionListener)) {
        return (OnArchiveActionListener) iInterface;
      }
      return new Proxy(obj);
    }

    public static OnArchiveActionListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * One-shot: any call after a default has been set throws. Passing null returns false and
     * leaves nothing set.
     */
    public static boolean setDefaultImpl(OnArchiveActionListener impl) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // Answers the framework's descriptor query without checking a token.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_uploadSuccess: {
          data.enforceInterface(DESCRIPTOR);
          uploadSuccess();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startGame: {
          data.enforceInterface(DESCRIPTOR);
          startGame();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDownloadSuc: {
          data.enforceInterface(DESCRIPTOR);
          onDownloadSuc();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onFail: {
          data.enforceInterface(DESCRIPTOR);
          onFail();
          reply.writeNoException();
          return true;
        }
      }
    }

    public static class Proxy implements OnArchiveActionListener {
      /**
       * Fallback that serves a call locally when transact returns false, meaning the remote side
       * did not handle the code.
       */
      public static OnArchiveActionListener sDefaultImpl;

      public IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onDownloadSuc() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes this a two-way call, so the calling thread blocks until the remote method
          // has returned.
          boolean status = mRemote.transact(Stub.TRANSACTION_onDownloadSuc, data, reply, 0);
          // The local default is used only when both hold: the remote did not handle the code and
          // a default is registered. Otherwise readException rethrows any exception the remote
          // wrote into the reply.
          if ((!status) && (getDefaultImpl() != null)) {
            getDefaultImpl().onDownloadSuc();
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onFail() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Same request, fallback and recycle sequence as onDownloadSuc, with only the
          // transaction code changed.
          boolean status = mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0);
          if ((!status) && (getDefaultImpl() != null)) {
            getDefaultImpl().onFail();
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void startGame() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean status = mRemote.transact(Stub.TRANSACTION_startGame, data, reply, 0);
          if ((!status) && (getDefaultImpl() != null)) {
            getDefaultImpl().startGame();
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void uploadSuccess() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean status = mRemote.transact(Stub.TRANSACTION_uploadSuccess, data, reply, 0);
          if ((!status) && (getDefaultImpl() != null)) {
            getDefaultImpl().uploadSuccess();
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * asBinder returns null, so this implementation has no binder to pass to another process; it
   * fits local use or setDefaultImpl.
   */
  class Default implements OnArchiveActionListener {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onDownloadSuc() throws RemoteException {

    }

    @Override
    public void onFail() throws RemoteException {

    }

    @Override
    public void startGame() throws RemoteException {

    }

    @Override
    public void uploadSuccess() throws RemoteException {

    }
  }

}
