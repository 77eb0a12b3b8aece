/*
 * Process-wide fan-out for task results. The singleton is itself a TaskResultCallback, so a
 * producer calls onSuccess or onFail on it, and each method repeats that call on every listener
 * registered through the inherited ListenerRegistry.
 */
package app.events;

import app.base.util.ListenerRegistry;
import app.task.callback.TaskResultCallback;

public class EventNotifier extends ListenerRegistry<TaskResultCallback> implements TaskResultCallback {

    /**
     * Same double-checked locking as the other singletons; volatile publishes the instance safely
     * to other threads.
     */
    public static volatile EventNotifier instance;

    public static final EventNotifier getInstance() {
        if (instance == null) {
            synchronized (EventNotifier.class) {
                if (instance == null) {
                    instance = new EventNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    public void onFail() {
        // Iteration is delegated to the inherited forEach over the registry's own listeners
        // collection, so listener order and the handling of changes made during a call follow
        // ListenerRegistry.
        forEach(listeners, new Action<TaskResultCallback>() {
            @Override
            public void invoke(TaskResultCallback listener) {
                listener.onFail();
            }
        });
    }

    @Override
    public void onSuccess() {
        forEach(listeners, new Action<TaskResultCallback>() {
            @Override
            public void invoke(TaskResultCallback listener) {
                listener.onSuccess();
            }
        });
    }
}
