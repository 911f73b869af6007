/*
 * Stand-in for the support library's ViewPager, under the short member names this app calls.
 * It keeps the current page and its neighbours instantiated through the adapter, lays the pages
 * side by side one page width plus the margin apart, scrolls to the current one and tells the
 * listener of a page change. There is no touch paging: a swipe ends in setCurrentItem.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        /** The pages are scrolled: position is the first page shown, offset the share of it scrolled past. */
        void a(int position, float offset);

        /** The scroll state changed. */
        void a(int state);

        /** The page at position is selected. */
        void b(int position);
    }

    /** The listener told of page changes. */
    public OnPageChangeListener pageChangeListener;

    private FragmentStatePagerAdapter adapter;
    private final SparseArray<Object> pages = new SparseArray<Object>();
    private int currentItem;
    private int pageMargin;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter != null) {
            item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        }
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        scrollTo(currentItem * (getWidth() + pageMargin), 0);
        if (changed && pageChangeListener != null) {
            pageChangeListener.b(item);
        }
        // asked again: the listener may have cleared itself when told of the selection
        if (changed && pageChangeListener != null) {
            pageChangeListener.a(item, 0f);
        }
    }

    /** Builds the current page and its neighbours, and drops the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            Object page = pages.get(position);
            boolean kept = Math.abs(position - currentItem) <= 1;
            if (kept && page == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            } else if (!kept && page != null) {
                pages.remove(position);
                adapter.destroyItem(this, position, page);
            }
        }
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < pages.size(); i++) {
            Object page = pages.valueAt(i);
            if (page instanceof Fragment && ((Fragment) page).getView() == child) {
                return pages.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0) {
                // a view of no live page takes no room
                child.layout(0, 0, 0, 0);
            } else {
                int pageLeft = position * (width + pageMargin);
                child.layout(pageLeft, 0, pageLeft + width, height);
            }
        }
        scrollTo(currentItem * (width + pageMargin), 0);
    }
}
