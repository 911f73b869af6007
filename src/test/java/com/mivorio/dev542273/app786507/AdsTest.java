/*
 * Checks that the banner layout of every gallery's grid screen and photo screen ends up hidden,
 * since no placement shows an ad. It also checks that after each completed interstitial the saved
 * event count lies between 2 and 4.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The banner placements, and the count AdManager saves after an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void noPlacementIsEnabledSoEveryScreenHidesItsBannerLayout() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            // Checks both the grid and the first photo of each gallery, and each of them needs a
            // view with id contentAdLayout.
            for (Activity activity : new Activity[]{Screens.openGrid(gallery), Screens.openPhoto(gallery, 0)}) {
                assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
            }
        }
    }

    @Test
    public void anInterstitialDoneSavesTheNextEventCountOfTwoToFour() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.mivorio.dev542273.app786507.interstitial", Context.MODE_PRIVATE);
        // Repeated twenty times, because each call picks and saves the count anew.
        for (int i = 0; i < 20; i++) {
            AdManager.onInterstitialDone();
            // A default of -1 makes a missing value fail the range check.
            int count = preferences.getInt("interstitialAdEventCount", -1);
            assertTrue(String.valueOf(count), count >= 2 && count <= 4);
        }
    }
}
