package com.bokuboku.tool.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bokuboku.tool.base.app.BaseApplication;

/**
 * The application named in the manifest.
 */
public class App extends BaseApplication {

    public Handler mainHandler;

    public static App getInstance() {
        return (App) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Posts to the main thread, also when called on it.
     */
    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
