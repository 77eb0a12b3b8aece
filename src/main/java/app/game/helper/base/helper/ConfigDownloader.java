/*
 * Fetches a URL's body with get on a pool thread and hands the result to a DownloadCallback on the
 * UI thread through App.runOnUiThread. A status other than 200, a network error and an exception
 * thrown from onSuccess all end in onFailure, so the caller always hears back.
 */
package app.game.helper.base.helper;

import com.bokuboku.tool.app.App;

import app.base.util.StreamUtils;
import app.game.helper.base.net.callback.DownloadCallback;
import app.game.helper.base.util.thread.ThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a text file off the main thread and answers on the main thread.
 */
public class ConfigDownloader {

    public static void download(final String url, final DownloadCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocks on the network, which is why it runs off the main thread.
                final String text = get(url);
                App.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null covers both a status other than 200 and any exception inside get.
                        if (text == null) {
                            callback.onFailure();
                            return;
                        }
                        try {
                            callback.onSuccess(text);
                        } catch (Exception e) {
                            Logger.info("ConfigDownloader", "handling failed", url, e);
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** The body of a 200 answer, else null. */
    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10-second limits for connecting and for each read; a timeout lands in the catch and
            // yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, e.g. 404 or 500, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return StreamUtils.readString(connection.getInputStream());
        } catch (Exception e) {
            Logger.info("ConfigDownloader", "download failed", url, e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a status other than 200.
                connection.disconnect();
            }
        }
    }
}
