/*
 * Caches, per package name, the PluginConfig returned by the server and the PluginEntry parsed
 * from the file at config.configUrl. requestConfig is the entry point: it uses a cached config
 * with a non-empty URL or requests one through ConfigRequest. loadConfig then answers from the
 * downloaded cache or calls fetchConfig to download and parse the file. Request and download
 * failures end in callback.onLoadStart, and success ends in onLoadComplete with both the config
 * and the entry. Both maps are plain HashMaps with no locking.
 */
package app.archive.tools;

import android.text.TextUtils;

import app.game.helper.base.helper.ConfigDownloader;
import app.game.helper.base.helper.Logger;
import app.base.model.Response;
import app.game.helper.base.net.callback.DownloadCallback;
import app.base.request.callback.ResponseCallback;
import app.game.helper.data.request.ConfigRequest;
import app.game.helper.model.archive.PluginConfig;
import app.game.helper.model.archive.PluginConfigData;
import app.game.helper.model.archive.PluginEntry;
import app.archive2.LoadCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class PluginConfigManager {
    public static volatile PluginConfigManager instance = null;

    /**
     * Lazily creates the single instance with double-checked locking on the volatile field.
     */
    public static final PluginConfigManager getInstance(){
        if (instance == null){
            synchronized (PluginConfigManager.class){
                if (instance == null){
                    instance = new PluginConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Entries are added on successful requests and downloads and never removed here.
     */
    public HashMap<String, PluginConfig> configs = new HashMap<>();
    public HashMap<String, PluginEntry> downloadedConfigs = new HashMap<>();

    public void loadConfig(final String packageName, final PluginConfig config, final LoadCallback callback) {
        // A cached entry short-circuits everything: no download happens, even if config has
        // changed.
        PluginEntry localPluginConfig = findDownloaded(packageName);

        if (localPluginConfig != null) {
            callback.onLoadComplete(config, localPluginConfig);
            return;
        }

        // resetTime false means a single download attempt.
        fetchConfig(false, config.configUrl, packageName, config, callback);
    }

    public void requestConfig(final String packageName, final LoadCallback callback) {
        PluginConfig config = findConfig(packageName);
        if (config != null && !TextUtils.isEmpty(config.configUrl)) {
            loadConfig(packageName, config, callback);
        } else {
            ConfigRequest request = new ConfigRequest();
            request.setPackageName(packageName);
            request.setCallback(new ResponseCallback<PluginConfig>() {
                @Override
                public void onFailure(Response<PluginConfig> response) {
                    // A failed request is reported through onLoadStart, since this callback has no
                    // separate failure method.
                    callback.onLoadStart();
                }

                @Override
                public void onSuccess(Response<PluginConfig> response) {
                    // response.data is cached before loading, even when its configUrl is empty.
                    configs.put(packageName, response.data);
                    loadConfig(packageName, response.data, callback);
                }
            });
            request.execute();
        }
    }

    public void fetchConfig(final boolean resetTime, String url, final String packageName, final PluginConfig config, final LoadCallback callback) {
        ConfigDownloader.download(url, new DownloadCallback() {
            @Override
            public void onFailure() {
                // With resetTime true there is exactly one retry, using config.configUrl with
                // resetTime false, so at most two attempts.
                if (resetTime) {
                    fetchConfig(false, config.configUrl, packageName, config, callback);
                } else {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onSuccess(String text) throws Exception {
                Logger.info("GamePluginLog", "downloadConfig success", text);

                PluginConfigData configData = new PluginConfigData();
                // JSON parsing is tried first. Any exception falls back to raw text parsing of the
                // same string.
                try {
                    JSONObject json = new JSONObject(text);
                    configData.parse(json);
                } catch (Exception e) {
                    // 非JSON内容按原始文本解析
                    configData.parseRaw(text);
                }

                // Cached for later loadConfig calls, so this package is not downloaded again while
                // this instance lives.
                downloadedConfigs.put(packageName, configData);

                callback.onLoadComplete(config, configData);
            }
        });
    }

    public PluginEntry findDownloaded(String packageName) {
        return downloadedConfigs.get(packageName);
    }

    public PluginConfig findConfig(String packageName) {
        return configs.get(packageName);
    }
}
