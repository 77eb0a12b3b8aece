/*
 * A single retry callback with no arguments and no result.
 */
package app.base.callback;

/**
 * Told when the user taps a LoadingLayout's message to try again.
 */
public interface OnLoadingLayoutListener {
    void onRetry();
}
