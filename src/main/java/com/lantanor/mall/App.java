package com.lantanor.mall;

import android.app.Application;

import com.melrovel.library.picker.AppContextHolder;

/**
 * The application: keeps itself reachable through getInstance() for the helpers that need an
 * application context (toasts, preferences, content resolver, decorations).
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The image picker reads its context and screen size from here.
        AppContextHolder.init(this);
    }
}
