/*
 * Stores itself in a static field when created, so code without a context can reach the
 * application, and then starts the analytics session with the launch listener.
 */
package com.mivorio.dev542273.app786507;

import android.app.Application;

import com.flurry.android.FlurryAgent;

/**
 * The application: kept for code without a context of its own, and starts the analytics session.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlurryAgent.startSession(new AppLaunchListener());
    }
}
