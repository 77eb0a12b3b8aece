/*
 * Carries the config location that ConfigRequest parses.
 */
package app.game.helper.model.archive;

/**
 * The server's answer for a package: where its plugin config can be downloaded.
 */
public class PluginConfig {
    public String configUrl;
}
