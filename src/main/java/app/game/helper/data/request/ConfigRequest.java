/*
 * Builds the request for where a package's plugin config lies and turns the answer's data object
 * into a PluginConfig.
 */
package app.game.helper.data.request;

import app.base.request.HttpRequest;
import app.game.helper.model.archive.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server where a package's plugin config lies: data {configUrl}.
 */
public class ConfigRequest extends HttpRequest<PluginConfig> {

    public void setPackageName(String packageName) {
        // Sent as the "package" parameter, so it must be set before the request is sent.
        params.put("package", packageName);
    }

    @Override
    protected String getPath() {
        return "/config";
    }

    @Override
    protected PluginConfig parseData(JSONObject data) throws JSONException {
        PluginConfig config = new PluginConfig();
        // A missing configUrl gives an empty string rather than an exception.
        config.configUrl = data.optString("configUrl");
        return config;
    }
}
