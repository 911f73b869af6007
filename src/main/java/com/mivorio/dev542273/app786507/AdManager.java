/*
 * Fills a banner layout by trying a fixed set of placements from highest to lowest priority. The
 * first placement that is enabled, can show and reports success makes the layout visible and
 * counts an impression; if none does, the layout is hidden. It also delegates picking the event
 * count for the next interstitial to InterstitialHelperBase, using the application instance.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the banner of the highest-priority placement that can show one.
 */
public final class AdManager {
    private static final AdPlacement[] placements = {
            new NoOpAdPlacement1(), new NoOpAdPlacement2(), new NoOpAdPlacement3(), new NoOpAdPlacement4()
    };

    private AdManager() {
    }

    public static void showBanner(Activity activity, LinearLayout bannerLayout) {
        // The flags default to 0.
        showBanner(activity, bannerLayout, 0);
    }

    /**
     * The banner layout is hidden when no placement shows an ad.
     */
    public static void showBanner(Activity activity, LinearLayout bannerLayout, int flags) {
        // A null layout is ignored: nothing is tried, hidden or tracked.
        if (bannerLayout == null) {
            return;
        }
        // Sorting a copy leaves the shared array in its declared order.
        AdPlacement[] byPriority = placements.clone();
        Arrays.sort(byPriority, new Comparator<AdPlacement>() {
            @Override
            public int compare(AdPlacement first, AdPlacement second) {
                // Comparing second to first gives descending order; placements with equal priority
                // keep their array order, because Arrays.sort on objects is stable.
                return Integer.compare(second.getPriority(), first.getPriority());
            }
        });
        for (AdPlacement placement : byPriority) {
            // The checks short-circuit, so showAd runs only on a placement that is enabled and
            // reports that it can show.
            if (placement.isEnabled() && placement.canShowAd(activity, bannerLayout)
                    && placement.showAd(activity, bannerLayout, flags)) {
                bannerLayout.setVisibility(View.VISIBLE);
                Analytics.trackBannerImpression();
                return;
            }
        }
        bannerLayout.setVisibility(View.GONE);
    }

    /**
     * Picks and saves the number of events before the next interstitial.
     */
    public static void onInterstitialDone() {
        InterstitialHelperBase.pickAndSaveEventCount(MivorioApplication.getInstance());
    }
}
