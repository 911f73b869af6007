/*
 * Clears its adapter whenever the view is detached from a window, so a detached list no longer
 * keeps its adapter.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the item views still shown before the null adapter
        // takes over; this runs after the superclass has done its own detach work.
        this.swapAdapter(null, true);
    }
}
