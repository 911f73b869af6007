/*
 * Helpers shared by the screen tests. They map a gallery name to its activity classes by naming
 * convention, open grid and photo screens under Robolectric, read per-gallery string arrays from
 * resources and find views as a user sees them. Photo screens are opened with an index_position
 * extra; grid screens are opened with no intent. Because image results are posted to the main
 * looper, idle and waitFor pump that looper before tests read the views.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the app's screens and reads them as a user sees them. */
final class Screens {
    /**
     * Each name is at once a grid activity class, the prefix of its photo screen class (the name
     * plus _Content), and the prefix of its resources.
     */
    static final String[] GALLERIES = {"Gallery146987", "Gallery146988", "Gallery146989", "Gallery146990"};

    private Screens() {
    }

    static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException when the class is absent, and asSubclass
        // throws ClassCastException when it is not an Activity.
        return Class.forName("com.mivorio.dev542273.app786507." + name).asSubclass(Activity.class);
    }

    static String[] array(String gallery, String name) {
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Resources are named gallery_name, for example Gallery146987_photo_titles; an unknown
        // name gives id 0, and getStringArray then throws.
        return resources.getStringArray(resources.getIdentifier(gallery + "_" + name, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    static String assetPath(String gallery, int position) {
        // For Gallery146987 at position 0 this gives Gallery146987/gallery_786507_542273_146987/
        // followed by the first photo_files entry.
        return gallery + "/gallery_786507_542273_" + gallery.substring("Gallery".length()) + "/"
                + array(gallery, "photo_files")[position];
    }

    static Activity openGrid(String gallery) throws ClassNotFoundException {
        return Robolectric.buildActivity(screen(gallery)).setup().get();
    }

    static ActivityController<? extends Activity> photoScreen(String gallery, int position) throws ClassNotFoundException {
        // The class is resolved twice, once for the intent's component and once for Robolectric to
        // build; setup then drives the activity all the way to visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(gallery + "_Content"))
                .putExtra("index_position", position);
        return Robolectric.buildActivity(screen(gallery + "_Content"), intent).setup();
    }

    static Activity openPhoto(String gallery, int position) throws ClassNotFoundException {
        return photoScreen(gallery, position).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as background work posts its results there. */
    static void waitFor(BooleanSupplier condition) {
        // Polling is capped at ten seconds. The short sleep between polls gives background threads
        // time to post, and an interrupt restores the thread's interrupt flag.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    static boolean bitmapShown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A null drawable fails the instanceof check, so an empty image view counts as not shown.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }

    static ViewGroup grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    static ViewGroup pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** The page the pager has scrolled to. */
    static View currentPage(Activity activity) {
        ViewGroup pager = pager(activity);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // This is an exact match: once the pager has settled, the current page's left edge
            // equals scrollX, and idling first lets pending layout run.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    static CharSequence text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText();
    }

    static View caption(View page) {
        return page.findViewById(R.id.caption);
    }

    /** Long-presses the view and picks the item of the context menu that opens. */
    static void longPressAndChoose(View view, String itemTitle) {
        // The context menu appears as the latest AlertDialog. Items are matched by their displayed
        // text, so the title passed in must be the string resource the screen itself uses.
        assertTrue(view.performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(itemTitle)) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no menu item " + itemTitle);
    }
}
