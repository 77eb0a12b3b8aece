/*
 * A single registry of ArchiveStateListeners that calls onRefresh on each of them when archive
 * data changes.
 */
package app.game.helper.store;

import app.archive2.ArchiveStateListener;
import app.base.util.ListenerRegistry;

/**
 * Tells the registered ArchiveStateListeners that archives changed, so they refresh.
 */
public class ArchiveStore extends ListenerRegistry<ArchiveStateListener> {
    private static final ArchiveStore instance = new ArchiveStore();

    public static ArchiveStore getInstance() {
        return instance;
    }

    public void notifyChanged() {
        // Runs onRefresh on each registered listener through ListenerRegistry's forEach.
        forEach(listeners, new Action<ArchiveStateListener>() {
            @Override
            public void invoke(ArchiveStateListener listener) {
                listener.onRefresh();
            }
        });
    }

    /**
     * Every listener refreshes, whichever package changed.
     */
    public void notifyPackageChanged(String packageName) {
        // packageName is accepted but not passed on.
        notifyChanged();
    }
}
