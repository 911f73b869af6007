/*
 * Holds int flag values for showBanner; CONTENT is 1, while the two-argument showBanner passes 0.
 */
package com.mivorio.dev542273.app786507.ads;

/**
 * Flags passed to AdManager.showBanner.
 */
public final class AdConfig {
    /**
     * The banner of a content screen.
     */
    public static final int CONTENT = 1;

    private AdConfig() {
    }
}
