/*
 * Checks that destroying each gallery screen empties its grid and unbinds its cells. A cell kept
 * from before the destruction can still be clicked, and it starts the next activity with
 * index_position -1.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {

    @Test
    public void aDestroyedGridHoldsNoItemViewsAndItsHoldersNoAdapter() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(Screens.screen(gallery)).setup();
            ViewGroup grid = Screens.grid(controller.get());
            // A reference to the second cell is kept so it can still be clicked after the grid
            // lets it go.
            View cell = grid.getChildAt(1);
            controller.pause().stop().destroy();
            assertEquals(0, grid.getChildCount());
            // the cell's holder has lost its adapter: a late click reports no position
            cell.performClick();
            // The default 0 differs from -1, so a missing extra fails as well.
            assertEquals(-1, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("index_position", 0));
        }
    }
}
