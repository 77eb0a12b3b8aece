/*
 * The answer to a ConfigDownloader download, which calls both methods on the UI thread.
 */
package app.game.helper.base.net.callback;

public interface DownloadCallback {
    void onFailure();

    /** An exception thrown here is reported as onFailure(). */
    void onSuccess(String text) throws Exception;
}
