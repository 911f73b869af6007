/*
 * Drives each gallery through the Screens helpers. It resolves the launcher entries and checks
 * that each one opens with its title and three cells. It waits until every thumbnail shows a
 * bitmap. It taps the third cell and checks both the intent this starts and the photo page built
 * from that intent.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four galleries: launcher entries, thumbnail grids, and a tap that opens the photo. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void everyLauncherEntryOpensItsGalleryWithItsTitleAndThreeThumbnails() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        List<String> opened = new ArrayList<String>();
        for (ResolveInfo entry : application.getPackageManager().queryIntentActivities(main, 0)) {
            // Strips the package, so a.b.Gallery gives Gallery, which names the screen class and
            // its title resource.
            String gallery = entry.activityInfo.name.substring(entry.activityInfo.name.lastIndexOf('.') + 1);
            Activity activity = Robolectric.buildActivity(Screens.screen(gallery),
                    new Intent(main).setClassName(application, entry.activityInfo.name)).setup().get();
            // The expected title is the string resource named after the gallery with
            // _activity_title appended, looked up at run time.
            int titleId = activity.getResources().getIdentifier(gallery + "_activity_title", "string", activity.getPackageName());
            assertEquals(activity.getString(titleId), activity.getActionBar().getTitle());
            // Each gallery must lay out exactly three cells.
            assertEquals(3, Screens.grid(activity).getChildCount());
            opened.add(gallery);
        }
        // The entries must resolve in the same order as Screens.GALLERIES, not merely as the same
        // set.
        assertEquals(List.of(Screens.GALLERIES), opened);
    }

    @Test
    public void thumbnailsShowTheirBitmaps() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            final ViewGroup grid = Screens.grid(Screens.openGrid(gallery));
            // Polls, because the thumbnails decode off the main thread; every cell must show a
            // bitmap before the wait ends.
            Screens.waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (!Screens.bitmapShown((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail))) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    @Test
    public void tapOnAThumbnailOpensThatPhotoWithItsTitleAndCaption() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openGrid(gallery);
            // Position 2 is the third cell, and the expected values below use the same index.
            Screens.grid(activity).getChildAt(2).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            // The target is the gallery's name with _Content appended, in the app's package.
            assertEquals(activity.getPackageName() + "." + gallery + "_Content", started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("index_position", -1));

            // The photo screen is built from the very intent that the tap started, so the position
            // extra reaches it.
            Activity photoScreen = Robolectric.buildActivity(Screens.screen(gallery + "_Content"), started).setup().get();
            final View page = Screens.currentPage(photoScreen);
            assertEquals(Screens.array(gallery, "photo_titles")[2], Screens.text(page, R.id.title));
            assertEquals(Screens.array(gallery, "photo_captions")[2], Screens.text(page, R.id.caption));
            // isShown also requires the view to be attached and every ancestor to be visible, so
            // this checks that the caption is really on screen.
            assertTrue(Screens.caption(page).isShown());
            // The photo may still be decoding, so the test waits for it.
            Screens.waitFor(() -> Screens.bitmapShown((ImageView) page.findViewById(R.id.photo)));
        }
    }
}
