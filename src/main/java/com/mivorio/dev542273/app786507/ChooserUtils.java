/*
 * Uses the application's package manager to answer whether any installed activity accepts an image
 * as attach data, and whether one opens the system wallpaper picker, and it also starts that
 * picker. The two checks call MivorioApplication.getInstance, so they need the application's
 * onCreate to have run first.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds out which activities can take a photo to set as wallpaper.
 */
public final class ChooserUtils {

    private ChooserUtils() {
    }

    /**
     * Whether an activity takes ACTION_ATTACH_DATA for an image.
     */
    public static boolean supportsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        // Only whether the list is empty matters; flags of 0 add no filtering.
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether an activity resolves the system wallpaper chooser.
     */
    public static boolean canOpenWallpaperChooser() {
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager) != null;
    }

    public static void openWallpaperChooser(Activity activity) {
        // Nothing is checked here first; if canOpenWallpaperChooser would return false,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
