/*
 * Stand-in for the host: Robolectric 4.18.1's shadow of WallpaperManager names this class of
 * Android 16 in its method signatures, and the SDK 35 that the app runs on here lacks it, so
 * WallpaperManager would not load. This empty class lets it load; nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Has no fields, no methods and only the implicit public no-argument constructor, so naming the
 * type resolves it and nothing more.
 */
public final class WallpaperDescription {
}
