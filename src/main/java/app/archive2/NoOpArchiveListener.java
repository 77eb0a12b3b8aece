/*
 * Binder-backed listener that ignores every archive event. It fits callers that must pass a
 * listener but need no reaction.
 */
package app.archive2;

import android.os.RemoteException;

public class NoOpArchiveListener extends OnArchiveActionListener.Stub {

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
