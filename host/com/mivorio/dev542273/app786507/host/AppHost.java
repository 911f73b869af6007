/*
 * Starts the app under Robolectric, its host here (a program, not a test): it asks the
 * PackageManager for every MAIN/LAUNCHER entry of the manifest, launches each as Android does, and
 * prints each screen's title and the photos its grid shows, with whether each bitmap loaded.
 */
package com.mivorio.dev542273.app786507.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivorio.dev542273.app786507.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    /**
     * Runs the Launcher class through JUnit's core runner and prints each failure's stack trace to
     * standard error. It then exits the process with 0 only when the run succeeded, and 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs its sandbox through a JUnit runner, so the launch is written as one. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Launcher {

        /**
         * The runner picks up only methods marked as tests, so this annotation is what makes the
         * launch run at all.
         */
        @Test
        public void launchEveryLauncherEntry() throws Exception {
            Application application = RuntimeEnvironment.getApplication();
            // The explicit package limits the query to this app's own entries, not to launcher
            // activities of other packages.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(application.getPackageName());
            // Entries are handled in the order the package manager returns them; with no launcher
            // entry nothing is printed and the run still succeeds.
            for (ResolveInfo entry : application.getPackageManager().queryIntentActivities(main, 0)) {
                String className = entry.activityInfo.name;
                // Copies the query's action, category and package, names this entry's class
                // explicitly and adds NEW_TASK, as a start from the launcher would.
                Intent intent = new Intent(main).setClassName(entry.activityInfo.packageName, className)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setup drives the activity through create, start and resume until it is visible,
                // before the screen is read; a class that is not an Activity makes asSubclass
                // throw ClassCastException.
                Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                        .setup().get();
                // Every launcher screen must hold a view with id recycler; otherwise grid is null
                // and the calls below throw NullPointerException.
                ViewGroup grid = activity.findViewById(R.id.recycler);
                // If the deadline passes, the listing still runs and reports the thumbnails that
                // have not arrived as no bitmap.
                waitForThumbnails(grid);
                // Example: a class name a.b.Gallery gives Gallery, which is used in the printed
                // line and in the array name Gallery_photo_index_files.
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                // The array is looked up by name at run time; if it is missing, getIdentifier
                // returns 0 and getStringArray throws Resources.NotFoundException.
                String[] files = activity.getResources().getStringArray(activity.getResources()
                        .getIdentifier(simpleName + "_photo_index_files", "array", activity.getPackageName()));
                System.out.println(activity.getTitle() + " (" + simpleName + ")");
                // One position indexes both the grid child and the file name, so the names must be
                // in grid order; a cell past the end of the array prints a question mark.
                for (int position = 0; position < grid.getChildCount(); position++) {
                    Drawable drawable = thumbnail(grid, position).getDrawable();
                    // Counts as loaded only when a BitmapDrawable holds a bitmap; a null drawable
                    // or any other kind prints no bitmap.
                    boolean loaded = drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
                    System.out.println("  " + (position < files.length ? files[position] : "?") + ": "
                            + (loaded ? "bitmap loaded, " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                            : "no bitmap"));
                }
            }
        }

        /**
         * Each cell's layout must hold a view with id thumbnail.
         */
        private static ImageView thumbnail(ViewGroup grid, int position) {
            return grid.getChildAt(position).findViewById(R.id.thumbnail);
        }

        /** The thumbnails decode off the main thread; their results arrive through the main looper. */
        private static void waitForThumbnails(ViewGroup grid) throws InterruptedException {
            // The deadline is ten seconds of wall-clock time; if the thumbnails never all arrive,
            // the method just returns and the caller goes on.
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                // Runs everything queued on the main looper, so that posted decode results reach
                // their views.
                shadowOf(Looper.getMainLooper()).idle();
                boolean all = true;
                for (int position = 0; position < grid.getChildCount(); position++) {
                    // A null drawable means the cell is still waiting; an empty grid passes at
                    // once.
                    all &= thumbnail(grid, position).getDrawable() != null;
                }
                if (all) {
                    return;
                }
                // Sleeps between polls so the background decoding threads get time to finish.
                Thread.sleep(20);
            }
        }
    }
}
