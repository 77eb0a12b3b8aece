package com.bokuboku.tool.base.app;

import android.app.Application;

/**
 * Base of the application class; keeps the running instance for code without a context.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
