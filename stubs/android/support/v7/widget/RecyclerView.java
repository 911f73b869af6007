/*
 * Stand-in for the support library's RecyclerView: only the members this app calls. It creates
 * and binds one holder for each item of the adapter and lays the item views out in the layout
 * manager's columns, each cell inset by the decorations' offsets. It neither scrolls nor recycles.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private RecyclerView owner;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position of the item in the adapter, or -1 once the holder is no longer bound to one. */
        public final int getAdapterPosition() {
            return owner == null ? -1 : position;
        }
    }

    public abstract static class LayoutManager {
        abstract int getSpanCount();
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Every layout here measures the cells anew, so the hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        swapAdapter(adapter, true);
    }

    /**
     * Unbinds and removes the item views of the old adapter, then creates and binds those of the
     * new one (none for null). No views are kept for reuse, whatever the flag says.
     */
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        for (ViewHolder holder : holders) {
            holder.owner = null;
        }
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holder.owner = this;
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                holders.add(holder);
                addView(holder.itemView);
            }
        }
    }

    private int getColumnCount() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.getSpanCount());
    }

    private Rect getOffsets(View child) {
        Rect offsets = new Rect();
        Rect decorationOffsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            decoration.getItemOffsets(decorationOffsets, child, this);
            offsets.left += decorationOffsets.left;
            offsets.top += decorationOffsets.top;
            offsets.right += decorationOffsets.right;
            offsets.bottom += decorationOffsets.bottom;
        }
        return offsets;
    }

    /** Measures the children in cells of the given width and returns the height of all rows. */
    private int measureRows(int width) {
        int columns = getColumnCount();
        int cellWidth = width / columns;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect offsets = getOffsets(child);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - offsets.left - offsets.right), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom);
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(measureRows(width), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columns = getColumnCount();
        int cellWidth = (right - left) / columns;
        int rowTop = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect offsets = getOffsets(child);
            int cellLeft = (i % columns) * cellWidth;
            child.layout(cellLeft + offsets.left, rowTop + offsets.top,
                    cellLeft + offsets.left + child.getMeasuredWidth(), rowTop + offsets.top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom);
            if (i % columns == columns - 1) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
