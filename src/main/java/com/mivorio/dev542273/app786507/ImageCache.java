/*
 * Keeps decoded photo drawables in one app-wide LRU map bounded by memory. On a miss it starts the
 * caller's load task, which decodes the asset and puts the result back through put.
 */
package com.mivorio.dev542273.app786507;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's cache of decoded photos, keyed by asset path. One instance serves the whole app.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context context) {
        // An eighth of the app's memory class, in kilobytes.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Example: a memory class of 64 gives 64 * 1024 / 8 = 8192 KB as the limit, in the same
        // unit that sizeOf returns.
        drawables = new LruCache<String, BitmapDrawable>(memoryClass * 1024 / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // The size is at least 1, so even a tiny bitmap counts toward the limit.
                return Math.max(1, drawable.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed on, so the singleton never holds the activity
            // it was called with.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the path. On a miss the task is started to load it, and null
     * is returned.
     */
    public BitmapDrawable get(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null && task != null) {
            // Runs on the shared thread pool so several photos decode in parallel; an AsyncTask
            // can execute only once, so every miss needs a fresh task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
