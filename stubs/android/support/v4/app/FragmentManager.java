/*
 * Stand-in for the support library's FragmentManager: holds the activity's platform
 * android.app.FragmentManager for FragmentStatePagerAdapter.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager platformManager;

    FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }
}
