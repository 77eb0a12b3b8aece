/*
 * Callback that delivers two kinds of text: a message and a hint.
 */
package app.input.callback;

public interface StringCallback {
    void showMessage(String message);

    void showHint(String hint);
}
