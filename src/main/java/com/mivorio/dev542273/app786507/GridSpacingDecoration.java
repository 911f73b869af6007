/*
 * Converts a spacing in dp to pixels once, then gives every grid cell the same inset of half that
 * spacing on all four sides.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid cells: each cell is inset by half the spacing on every side, so neighbours are
 * the whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(final Context context, final float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // Example: 8 dp at density 2.0 is 16 px, so each side gets 8 px; when the total is an odd
        // number of pixels, the half is rounded.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        // The same inset applies whatever the cell's position, so the outer edges of the grid also
        // get half the spacing.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
