/*
 * Keyed progress callback: a start with its maximum, then updates.
 */
package app.input.callback;

public interface ProgressCallback {
    void onProgressStart(String key, int max);

    void onProgressUpdate(String key, int total);
}
