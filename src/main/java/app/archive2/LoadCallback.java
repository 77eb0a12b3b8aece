/*
 * Reports that a load has begun, then delivers the PluginConfig together with an entry of the
 * caller's PluginEntry subtype.
 */
package app.archive2;

import app.game.helper.model.archive.PluginConfig;
import app.game.helper.model.archive.PluginEntry;

public interface LoadCallback<T extends PluginEntry> {
    void onLoadStart();

    void onLoadComplete(PluginConfig config, T entry);
}
