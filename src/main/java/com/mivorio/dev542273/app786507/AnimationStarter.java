/*
 * Starts a given Animation on a View later, e.g. when posted to a handler or queue.
 */
package com.mivorio.dev542273.app786507;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

    /**
     * The view is held weakly so that a pending run does not keep it alive, and the run skips it
     * once it is collected or GONE.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

	@Override
    public final void run() {
        final View view = viewRef.get();
        if (view == null || animation == null || view.getVisibility() == View.GONE) {
            return;
        }
        view.startAnimation(animation);
    }
}
