/*
 * Acts as a singleton that is itself a StatusListener and forwards each onStatusChanged call to
 * every listener held in the inherited registry, so one status source can feed many observers.
 * getInstance creates the instance lazily with double-checked locking on the volatile field.
 */
package app.archive.tools;

import app.base.util.ListenerRegistry;
import app.archive2.StatusListener;

public class ArchiveListenerHub extends ListenerRegistry<StatusListener> implements StatusListener {

    public static volatile ArchiveListenerHub instance = null;

    @Override
    public void onStatusChanged(final String pkg, final boolean ready) {
        // 通知所有已注册的listener状态发生了变化
        forEach(listeners, new Action<StatusListener>() {
            @Override
            public void invoke(final StatusListener listener) {
                listener.onStatusChanged(pkg, ready);
            }
        });
    }

    public static final ArchiveListenerHub getInstance(){
        if (instance == null){
            synchronized (ArchiveListenerHub.class){
                if (instance == null){
                    instance = new ArchiveListenerHub();
                }
            }
        }
        return instance;
    }

}
