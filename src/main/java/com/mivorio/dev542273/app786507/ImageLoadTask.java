/*
 * Loads one asset into the shared cache on a background thread, then hands the result to the
 * waiting ImageView on the main thread. The caller sets the view's tag to the asset path before
 * the task starts. A tag that still matches on completion means the view still wants this photo,
 * and clearing the tag marks the view as served.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo asset off the main thread and puts it in the ImageCache. The view gets the
 * photo only if its tag still holds the asset path, since a recycled view may wait for another.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending decode does not keep the view, and through it its activity, from being
     * collected.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        // Only the application context is kept, for the assets, the resources and the cache, so
        // the task holds no activity.
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                // Data that cannot be decoded gives null, and then nothing is cached or shown.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable is cached before it is returned, so a later lookup of the path hits
            // even if this view no longer wants it.
            ImageCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        final ImageView view = viewRef.get();
        // A view that is gone, a failed decode, or a tag that now holds another path leaves the
        // view unchanged.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
