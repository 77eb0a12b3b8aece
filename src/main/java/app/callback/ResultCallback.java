/*
 * Single-method callback that delivers a boolean outcome.
 */
package app.callback;

public interface ResultCallback {
    public void onResult(boolean result);
}
