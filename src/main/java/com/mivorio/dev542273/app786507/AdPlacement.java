/*
 * Declares what AdManager asks of a banner placement: whether it is switched on, whether it can
 * show now, its priority for ordering, and the call that shows the ad.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad placement that AdManager tries by priority.
 */
public abstract class AdPlacement {

    protected abstract boolean isEnabled();

    /**
     * Receives the banner layout from AdManager; returning false skips showAd for this placement.
     */
    protected abstract boolean canShowAd(Activity activity, View adContent);

    /**
     * Shows the ad in the container and returns whether it did.
     */
    public abstract boolean showAd(Activity activity, ViewGroup container, int flags);

    /**
     * A higher priority is tried first.
     */
    protected abstract int getPriority();
}
