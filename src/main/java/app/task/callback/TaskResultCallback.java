/*
 * Callback reporting whether a task succeeded or failed.
 */
package app.task.callback;

public interface TaskResultCallback {

    public abstract void onSuccess();

    public abstract void onFail();
}
