/*
 * A listener set with register, unregister and a static forEach that subclasses use to notify;
 * listeners are told in registration order.
 */
package app.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners; subclasses fan a change out with forEach(listeners, action).
 */
public class ListenerRegistry<T> {

    /**
     * CopyOnWriteArrayList lets threads register and unregister while another thread iterates.
     */
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        // Null and duplicate registrations are ignored, so each listener is told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    /**
     * Runs the action on a copy of the list, so a listener may unregister while it is told.
     */
    public static <T> void forEach(List<T> list, Action<T> action) {
        for (T listener : new ArrayList<>(list)) {
            action.invoke(listener);
        }
    }

    public interface Action<T> {
        void invoke(T listener);
    }
}
