/*
 * Checks analytics by reading back the messages logged under the Analytics tag. These are the
 * session start and launch event that the application records at startup, one page view per screen
 * opened, in order, and silence between ending a session and creating the application again.
 */
package com.mivorio.dev542273.app786507;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Analytics through the analytics stand-in, which records to the log. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<String> logged() {
        List<String> messages = new ArrayList<String>();
        // The list holds every message under the tag, in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theApplicationStartsTheSessionWithTheAppLaunchListener() {
        assertTrue(Analytics.isAnalyticsReady());
        // The order is exact: the session start, then the package name value, then app_launch
        // carrying that name.
        assertEquals(List.of("session started", "value package_name=com.mivorio.dev542273.app786507",
                "event app_launch {package_name=com.mivorio.dev542273.app786507}"), logged());
    }

    @Test
    public void everyScreenLogsAPageViewWithItsActivityType() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Screens.openGrid(gallery);
            Screens.openPhoto(gallery, 0);
        }
        List<String> pageViews = new ArrayList<String>();
        for (String message : logged()) {
            // Captures the activity_type value up to the next comma or closing brace, for example
            // Photo Index from {activity_type=Photo Index, ...}.
            Matcher type = Pattern.compile("^event page_view .*activity_type=([^,}]*)").matcher(message);
            if (type.find()) {
                pageViews.add(type.group(1));
            }
        }
        // Each of the four galleries gives its grid and then its photo screen, so the types
        // alternate between Photo Index and Photo.
        assertEquals(List.of("Photo Index", "Photo", "Photo Index", "Photo", "Photo Index", "Photo", "Photo Index", "Photo"), pageViews);
    }

    @Test
    public void bannerImpressionsAreLoggedUntilTheSessionEndsThenNothingIsTillTheNextStart() {
        Analytics.trackBannerImpression();
        assertEquals("event banner_ad {package_name=com.mivorio.dev542273.app786507}", logged().get(logged().size() - 1));

        // After the session ends, tracking calls must log nothing, and so must a second
        // endSession.
        Analytics.endSession();
        assertFalse(Analytics.isAnalyticsReady());
        int count = logged().size();
        Analytics.trackBannerImpression();
        Analytics.trackPageView("Photo");
        Analytics.endSession();
        assertEquals(count, logged().size());

        // Calling onCreate again restarts the session, whose last entry is a new app_launch.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Analytics.isAnalyticsReady());
        assertTrue(logged().get(logged().size() - 1).startsWith("event app_launch"));
    }
}
