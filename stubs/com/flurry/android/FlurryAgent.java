/*
 * Stand-in for the analytics SDK's agent: only the members this app calls. A session runs from
 * startSession(listener) to onEndSession; while it runs, events and values are recorded to the
 * log (android.util.Log, tag "Analytics"). Nothing leaves the machine. startSession is this
 * stand-in's own start: the SDK starts a session with an API key, and this build has none.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * One static flag, guarded by the class lock, is shared by all methods, so logEvent and
 * addSessionProperty write nothing before startSession or after onEndSession, and onEndSession
 * ignores its context.
 */
public final class FlurryAgent {
    private static final String TAG = "Analytics";
    private static boolean sessionRunning;

    private FlurryAgent() {
    }

    /** Starts the session and tells the listener. */
    public static synchronized void startSession(FlurryAgentListener listener) {
        sessionRunning = true;
        Log.i(TAG, "session started");
        listener.onSessionStarted();
    }

    /** Whether a session runs. */
    public static synchronized boolean isSessionActive() {
        return sessionRunning;
    }

    /** Logs an event with its parameters. */
    public static synchronized void logEvent(String event, Map<String, String> params) {
        if (sessionRunning) {
            Log.i(TAG, "event " + event + " " + params);
        }
    }

    /** Records one value with the session. */
    public static synchronized void addSessionProperty(String key, String value) {
        if (sessionRunning) {
            Log.i(TAG, "value " + key + "=" + value);
        }
    }

    /** Ends the session. */
    public static synchronized void onEndSession(Context context) {
        if (sessionRunning) {
            Log.i(TAG, "session ended");
        }
        sessionRunning = false;
    }
}
