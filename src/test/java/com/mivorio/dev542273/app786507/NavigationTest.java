/*
 * Opens each gallery's grid and its first photo screen. It checks that the action bar shows Up and
 * the gallery's title, that Up finishes the screen, and that photo screens use the pinned no-image
 * detail overrides. GridWithParents replaces the parent list with a class name that cannot load
 * followed by a real gallery, so the test can watch Up skip the first entry and start the second.
 * themeValue resolves a theme attribute so that window backgrounds can be compared between screen
 * kinds.
 */
package com.mivorio.dev542273.app786507;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action bar, Up, and the detail overrides of the photo screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** A grid whose parents are a class that does not load, then another gallery. */
    public static class GridWithParents extends Gallery146987 {
        /**
         * The first name does not resolve to a class, so Up has to move on to the second entry
         * instead of failing.
         */
        @Override
        public String[] getParentClassNamesArray() {
            return new String[]{"com.mivorio.dev542273.app786507.NoSuchScreen", Gallery146988.class.getName()};
        }
    }

    private static TypedValue themeValue(Activity activity, int attribute) {
        TypedValue value = new TypedValue();
        // Passing true follows references through to the final value, so data holds that value
        // rather than a resource id.
        activity.getTheme().resolveAttribute(attribute, value, true);
        return value;
    }

    @Test
    public void everyScreenShowsUpAndItsGalleryTitleInTheActionBar() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            for (Activity activity : new Activity[]{Screens.openGrid(gallery), Screens.openPhoto(gallery, 0)}) {
                ActionBar actionBar = activity.getActionBar();
                assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
                // The title is looked up by name, the gallery plus _activity_title; a gallery
                // without that string gives id 0, and getString then throws.
                int titleId = activity.getResources().getIdentifier(gallery + "_activity_title", "string", activity.getPackageName());
                assertEquals(activity.getString(titleId), actionBar.getTitle());
            }
        }
    }

    @Test
    public void upStartsTheFirstParentThatLoadsAndFinishesOrJustFinishesWithoutOne() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            for (Activity activity : new Activity[]{Screens.openGrid(gallery), Screens.openPhoto(gallery, 0)}) {
                // For the app's own screens no parent is started: Up only finishes the activity.
                assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
                assertTrue(activity.isFinishing());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        Activity child = Robolectric.buildActivity(GridWithParents.class).setup().get();
        assertTrue(shadowOf(child).clickMenuItem(android.R.id.home));
        Intent parent = shadowOf(child).getNextStartedActivity();
        assertEquals(Gallery146988.class.getName(), parent.getComponent().getClassName());
        assertTrue(child.isFinishing());
    }

    @Test
    public void photoScreensHaveThePinnedNoImageOverridesAndGridsNone() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            MivorioActivity photoScreen = (MivorioActivity) Screens.openPhoto(gallery, 0);
            assertEquals(R.style.DetailOverrides_PinnedNoImage, photoScreen.getDetailOverridesResId());
            // Photo screens must resolve windowBackground to 0xFF000000 and have no action-bar
            // overlay, while each grid must resolve it to some other value.
            assertEquals(0xFF000000, themeValue(photoScreen, android.R.attr.windowBackground).data);
            assertFalse(photoScreen.getWindow().hasFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY));
            assertNotEquals(0xFF000000, themeValue(Screens.openGrid(gallery), android.R.attr.windowBackground).data);
        }
    }
}
