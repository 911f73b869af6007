/*
 * Stand-in for the analytics SDK's session-start listener (short name b).
 */
package com.flurry.android;

public interface b {
    /** Called once the session has started. */
    void a();
}
