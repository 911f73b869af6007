/*
 * Stand-in for the analytics SDK's agent, under the short names this app calls. A session runs
 * from a(listener) to b(); while it runs, events and values are recorded to the log
 * (android.util.Log, tag "Analytics"). Nothing leaves the machine.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class a {
    private static final String TAG = "Analytics";
    private static boolean sessionRunning;

    private a() {
    }

    /** Starts the session and tells the listener. */
    public static synchronized void a(b listener) {
        sessionRunning = true;
        Log.i(TAG, "session started");
        listener.a();
    }

    /** Whether a session runs. */
    public static synchronized boolean a() {
        return sessionRunning;
    }

    /** Logs an event with its parameters. */
    public static synchronized void a(String event, Map<String, String> params) {
        if (sessionRunning) {
            Log.i(TAG, "event " + event + " " + params);
        }
    }

    /** Records one value with the session. */
    public static synchronized void a(String key, String value) {
        if (sessionRunning) {
            Log.i(TAG, "value " + key + "=" + value);
        }
    }

    /** Ends the session. */
    public static synchronized void b() {
        if (sessionRunning) {
            Log.i(TAG, "session ended");
        }
        sessionRunning = false;
    }
}
