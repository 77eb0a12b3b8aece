/*
 * Per-game lifecycle events keyed by game name: start, progress as current out of total, finish
 * and error.
 */
package app.archive2;

public interface ProgressListener {
    void onStarted(String gameName);
    void onProgress(String gameName, long current, long total);
    void onFinished(String gameName);
    void onError(String gameName);
}
