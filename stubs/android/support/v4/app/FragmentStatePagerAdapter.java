/*
 * Stand-in for the support library's FragmentStatePagerAdapter, on the platform fragments. Each
 * page is a fragment added to the pager under a tag naming its position, so the live fragment of
 * a position is found again, also after the platform has brought it back on a recreation.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    /**
     * Returns the live fragment of the position, or adds the one getItem makes to the container.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + position;
        android.app.FragmentManager manager = fragmentManager.platformManager;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (fragment != null) {
                manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
            }
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.platformManager.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
