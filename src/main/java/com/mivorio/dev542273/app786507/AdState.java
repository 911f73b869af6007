/*
 * Names the four interstitial states as int constants 0 to 3 in a class that cannot be
 * instantiated.
 */
package com.mivorio.dev542273.app786507;

/**
 * States of an interstitial ad.
 */
public final class AdState {
    public static final int Available = 0;
    public static final int Shown = 1;
    public static final int Completed = 2;
    public static final int Failed = 3;

    private AdState() {
    }
}
