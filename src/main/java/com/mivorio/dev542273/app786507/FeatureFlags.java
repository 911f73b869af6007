/*
 * Exposes a compile-time switch for the wallpaper feature; the value is the constant false, so
 * callers always see wallpaper as enabled.
 */
package com.mivorio.dev542273.app786507;

/**
 * Features switched for this build.
 */
public final class FeatureFlags {
    /**
     * This build offers set as wallpaper.
     */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
