/*
 * Stand-in for the analytics SDK's session-start listener.
 */
package com.flurry.android;

public interface FlurryAgentListener {
    /** Called once the session has started. */
    void onSessionStarted();
}
