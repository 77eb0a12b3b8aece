package app.archive2;

import app.entity.archive.PluginConfig;
import app.entity.archive.PluginEntry;

public interface LoadCallback<T extends PluginEntry> {
    void onLoadStart();

    void onLoadComplete(PluginConfig config, T entry);
}
