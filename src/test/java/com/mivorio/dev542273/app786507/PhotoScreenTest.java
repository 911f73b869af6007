/*
 * Drives each gallery's photo screen, a ViewPager over that gallery's photos, through paging, the
 * captions menu toggle, recreation and a long-press on the photo. pageAt finds a page by its
 * expected left edge, so tests can reach the neighbours of the current page, which currentPage
 * cannot. Caption visibility is read directly from the caption views of pages the pager has built.
 * Tests first force captions visible by hand, so that only the screen's own callbacks can hide
 * them again.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four photo screens: paging, the caption toggle, recreation and the photo's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /** The page laid out at the position: pages stand one page width plus the 16dp margin apart. */
    private static View pageAt(Activity activity, int position) {
        ViewPager pager = (ViewPager) Screens.pager(activity);
        Screens.idle();
        // Each page sits one pager width plus the margin away from the next. For example, a width
        // of 480 at density 1.5 gives a step of 504, so position 2 with current item 1 lies at
        // scrollX plus 504.
        int step = pager.getWidth() + (int) (16 * pager.getResources().getDisplayMetrics().density);
        int left = pager.getScrollX() + (position - pager.getCurrentItem()) * step;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A one-pixel tolerance absorbs the truncation of the margin from dp to whole pixels.
            if (Math.abs(pager.getChildAt(i).getLeft() - left) <= 1) {
                return pager.getChildAt(i);
            }
        }
        // Only pages the pager has already built can be found; any other position ends the test
        // here.
        throw new AssertionError("no page " + position);
    }

    private static void toggleCaptions(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.captions);
    }

    @Test
    public void pagerShowsTheChosenPhotoThenTheNextAndKeepsOnlyNeighboursBuilt() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openPhoto(gallery, 1);
            final View page = Screens.currentPage(activity);
            assertEquals(Screens.array(gallery, "photo_titles")[1], Screens.text(page, R.id.title));
            assertEquals(Screens.array(gallery, "photo_captions")[1], Screens.text(page, R.id.caption));
            // The bitmap arrives through work posted to the main looper, so the test idles until
            // the image view holds one.
            Screens.waitFor(() -> Screens.bitmapShown((ImageView) page.findViewById(R.id.photo)));
            // At position 1 the pager holds pages 0, 1 and 2: the current page and one neighbour
            // on each side.
            assertEquals(3, Screens.pager(activity).getChildCount());

            ((ViewPager) Screens.pager(activity)).setCurrentItem(2, false);
            final View next = Screens.currentPage(activity);
            assertEquals(Screens.array(gallery, "photo_titles")[2], Screens.text(next, R.id.title));
            Screens.waitFor(() -> Screens.bitmapShown((ImageView) next.findViewById(R.id.photo)));
            // page 0 is no neighbour of page 2 any more
            assertEquals(2, Screens.pager(activity).getChildCount());
        }
    }

    @Test
    public void pageChangeCallbacksApplyTheCaptionStateToThePageAndTheNext() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openPhoto(gallery, 0);
            // Captions are switched off before the pages are fetched. Page 1's caption is then
            // forced visible, so only the selection callback can hide it again.
            toggleCaptions(activity);
            View first = pageAt(activity, 0);
            View second = pageAt(activity, 1);
            Screens.caption(second).setVisibility(View.VISIBLE);
            // the pager tells the screen of the selected page
            ((ViewPager) Screens.pager(activity)).setCurrentItem(1, false);
            assertEquals(View.INVISIBLE, Screens.caption(second).getVisibility());

            View third = pageAt(activity, 2);
            for (View page : new View[]{first, second, third}) {
                Screens.caption(page).setVisibility(View.VISIBLE);
            }
            ((ViewPager.OnPageChangeListener) activity).onPageScrolled(1, 0.5f, 0);
            assertEquals(View.VISIBLE, Screens.caption(first).getVisibility());
            assertEquals(View.INVISIBLE, Screens.caption(second).getVisibility());
            assertEquals(View.INVISIBLE, Screens.caption(third).getVisibility());
        }
    }

    @Test
    public void captionsToggleAnimatesTheCurrentPageHidesTheOthersAtOnceAndLaterPagesFollow() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openPhoto(gallery, 1);
            View current = pageAt(activity, 1);
            View other = pageAt(activity, 2);

            // Toggling hides the current and the neighbouring caption at once. After idling, only
            // the current caption has an animation, so neighbours are hidden without one.
            toggleCaptions(activity);
            assertEquals(View.INVISIBLE, Screens.caption(current).getVisibility());
            assertEquals(View.INVISIBLE, Screens.caption(other).getVisibility());
            Screens.idle();
            assertEquals(1, shadowOf(Screens.caption(current)).getAnimations().size());
            assertTrue(shadowOf(Screens.caption(other)).getAnimations().isEmpty());

            // A second toggle shows both captions again, so the state flips on every call.
            toggleCaptions(activity);
            assertEquals(View.VISIBLE, Screens.caption(current).getVisibility());
            assertEquals(View.VISIBLE, Screens.caption(other).getVisibility());

            // A fresh screen at position 0 with captions off jumps to position 2. The page built
            // there must come up hidden, which shows the state is also applied to pages built
            // later.
            Activity fromStart = Screens.openPhoto(gallery, 0);
            toggleCaptions(fromStart);
            ((ViewPager) Screens.pager(fromStart)).setCurrentItem(2, false);
            assertEquals(View.INVISIBLE, Screens.caption(Screens.currentPage(fromStart)).getVisibility());
        }
    }

    @Test
    public void recreatingTheScreenKeepsTheCaptionState() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            ActivityController<? extends Activity> controller = Screens.photoScreen(gallery, 1);
            toggleCaptions(controller.get());
            // recreate destroys and rebuilds the activity, so the hidden caption state has to
            // survive the rebuild for this check to pass.
            controller.recreate();
            Activity recreated = controller.get();
            assertEquals(View.INVISIBLE, Screens.caption(Screens.currentPage(recreated)).getVisibility());

            toggleCaptions(recreated);
            // isShown also requires every ancestor to be visible, a stricter check than the
            // caption's own visibility.
            assertTrue(Screens.caption(Screens.currentPage(recreated)).isShown());
        }
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openPhoto(gallery, 1);
            // performLongClick returns true only when a listener handled the press. The menu then
            // opens as the latest AlertDialog, whose list must hold exactly the wallpaper and
            // share items in that order.
            assertTrue(Screens.currentPage(activity).findViewById(R.id.photo).performLongClick());
            ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
            assertEquals(2, items.getCount());
            assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
            assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItem(1).toString());
        }
    }
}
