/*
 * Tells a listener whether the download at a given URL is running.
 */
package app.archive2;

public interface StatusListener {
    void onStatusChanged(String downloadUrl, boolean isDownloading);
}
