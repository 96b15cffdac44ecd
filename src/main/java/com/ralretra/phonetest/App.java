package com.ralretra.phonetest;

import android.app.Application;
import android.util.Log;

public class App extends Application {
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }

    /**
     * No analytics service is had here, so the screen view is only logged.
     */
    public void sendTrackerScreen(String screenName) {
        Log.i("phonetest", "screen: " + screenName);
    }
}
