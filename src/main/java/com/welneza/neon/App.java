package com.welneza.neon;

import android.app.Application;
import android.content.Context;

import d5.ScreenMetrics;

public class App extends Application {
    /**
     * Prefs reaches its settings through this; it is null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The dialogs size themselves from the screen, so its size is known from the start.
        ScreenMetrics.refresh(this);
    }
}
