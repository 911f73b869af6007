/*
 * Base class for the app's screens. onCreate lays detail styles over the theme before the window
 * is built, then has the subclass set its content and turns on the Up arrow when a parent is
 * reachable. Every start logs a page view. Up tries the subclass's parent class names in order,
 * starts the first one that loads, and then finishes this screen.
 */
package com.mivorio.dev542273.app786507;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets up the theme, layout and action bar, tracks page views and
 * navigates Up.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Checks the theme of an activity.
     */
    public static class ActivityHelper {
        /**
         * True when the theme of the activity, or else of the application, has the name in its
         * resource name, e.g. "material".
         */
        public boolean hasTheme(Activity activity, String themeName) {
            try {
                // getThemeResource gives the activity's own theme, or else the application's
                // theme; 0 means neither is declared and gives false.
                int themeResId = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // Matching is a case-insensitive substring test on the full package:type/entry
                // name, so material also matches a theme such as AppTheme.Material.
                return themeResId != 0 && activity.getResources().getResourceName(themeResId)
                        .toLowerCase(Locale.ROOT).contains(themeName.toLowerCase(Locale.ROOT));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException exception) {
                // A missing component or theme name counts as not having the theme instead of
                // failing.
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the override is already in the theme when the
            // window and views are created; true lets it replace attributes that are already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        // getActionBar returns null under a theme without an action bar, and then the Up setting
        // is skipped.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to a screen logs another page view.
        Analytics.trackPageView(getActivityTypeForAnalytics());
    }

    /**
     * Up starts the first parent class that loads, and leaves this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // A name that does not load is skipped; if none loads, the screen still finishes
            // without starting anything.
            for (String className : getParentClassNamesArray()) {
                try {
                    startActivity(new Intent(this, Class.forName(className)));
                    break;
                } catch (ClassNotFoundException exception) {
                    // try the next one
                }
            }
            // The screen finishes even after a parent has started, so it leaves the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        // The default style laid over detail screens; a subclass can return another.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
