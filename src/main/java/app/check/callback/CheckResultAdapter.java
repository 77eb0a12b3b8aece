/*
 * No-op Stub that lets callers override only the callback they need.
 */
package app.check.callback;

public class CheckResultAdapter extends OnCheckResultListener.Stub {

    @Override
    public void onCheckFail() {
    }

    @Override
    public void onCheckSuccess() {
    }

}
