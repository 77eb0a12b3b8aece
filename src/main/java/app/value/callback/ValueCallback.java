/*
 * Callback that receives a text value, a number or a reset.
 */
package app.value.callback;

public interface ValueCallback {
    void onText(String text);

    void onReset();

    void onNumber(double number);
}
