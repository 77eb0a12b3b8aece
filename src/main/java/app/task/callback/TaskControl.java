/*
 * Controls a task's lifecycle, including pausing, retrying and cancelling.
 */
package app.task.callback;

public interface TaskControl {

    void start();

    void pause();

    void resume();

    void retry();

    void onCancel();
}
