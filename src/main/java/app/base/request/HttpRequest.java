/*
 * Sends a form-encoded POST to the server address stored in the app preferences plus a subclass
 * path, turns the JSON answer into a Response and hands it to a ResponseCallback. execute reads
 * the address on the caller's thread, runs the network work on the shared thread pool and posts
 * delivery back to the UI thread. Subclasses supply only getPath and parseData. Parameters,
 * callback and bound activity are read by the background work and by delivery, so they should be
 * set before execute.
 */
package app.base.request;

import android.app.Activity;

import com.bokuboku.tool.app.App;

import app.base.model.Response;
import app.base.request.callback.ResponseCallback;
import app.base.util.StreamUtils;
import app.game.helper.base.util.thread.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of form parameters to the app's server. The server answers JSON {code, msg, data};
 * code 0 with a data object is success, anything else (or no answer) is failure.
 */
public abstract class HttpRequest<T> {

    /** Preference that holds the server's base address. */
    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080";

    public static final int CODE_OK = 0;
    /**
     * Also used when the answer has no code field and for any exception, so it covers both network
     * and parse failures.
     */
    public static final int CODE_NET_ERROR = -1;

    public ResponseCallback<T> callback;
    public Activity activity;
    /**
     * LinkedHashMap keeps insertion order, so parameters are sent in the order they were put.
     */
    public Map<String, String> params = new LinkedHashMap<>();

    /** Path under the server address, e.g. "/login". */
    protected abstract String getPath();

    protected abstract T parseData(JSONObject data) throws JSONException;

    public void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    /** The answer is dropped once this activity is finishing. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        final String url = App.getInstance().getPreferences().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL) + getPath();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request(url);
                // Delivery runs on the UI thread, so callbacks may touch views.
                App.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response);
                    }
                });
            }
        });
    }

    private Response<T> request(String url) {
        Response<T> response = new Response<>();
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A separator goes only between pairs, so no parameters give an empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Both key and value are URL-encoded as UTF-8, e.g. a space becomes "+".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10-second limits on both connecting and reading; exceeding either ends as
            // CODE_NET_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream completes the body before the answer is read.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws for HTTP error statuses, and non-JSON text makes the
            // JSONObject constructor throw; both end in the catch.
            JSONObject json = new JSONObject(StreamUtils.readString(connection.getInputStream()));
            // A missing code counts as failure, and a missing msg becomes an empty string.
            response.code = json.optInt("code", CODE_NET_ERROR);
            response.msg = json.optString("msg");
            // parseData runs only for an object; missing or non-object data leaves response.data
            // null, which deliver treats as failure even with code 0.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.data = parseData(data);
            }
        } catch (Exception e) {
            // Any exception, including one from parseData, overrides the code; msg becomes the
            // exception's toString, its class name and message.
            response.code = CODE_NET_ERROR;
            response.msg = String.valueOf(e);
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike.
                connection.disconnect();
            }
        }
        return response;
    }

    private void deliver(Response<T> response) {
        // With no callback, or with a bound activity that is finishing, the answer is dropped
        // without a call; an unbound request always delivers.
        if (callback == null || (activity != null && activity.isFinishing())) {
            return;
        }
        // Success needs both code 0 and parsed data, so {"code":0} alone goes to onFailure.
        if (response.code == CODE_OK && response.data != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
    }
}
