/*
 * Keeps a single pixel scroll offset and an item size measured once from item 0. Every layout or
 * scroll detaches all children and re-adds only those within maxVisibleItems of the nearest item,
 * each placed at its distance from the centre times the item size. Scrolling moves the offset,
 * clamped to the first and last item unless the layout is circular, and returns the pixels
 * actually used. After each child is placed, the optional listener gets its fractional distance so
 * it can transform the view; getOffsetCenterView gives the snap distance that CenterScrollListener
 * scrolls by.
 */
package com.belnolix.tuneliveradio.transactions;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays the items out as a carousel: the item nearest the scroll position in the middle, at most
 * maxVisibleItems on each side, one item size apart along the orientation. With circleLayout the
 * positions wrap around, so scrolling never ends.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /** Called for each laid out child with its distance from the centre, in items. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final boolean circleLayout;
    private PostLayoutListener postLayoutListener;
    /**
     * Items shown on each side of the middle one; fill lowers it further so a circular layout
     * never shows an item twice.
     */
    private int maxVisibleItems = 2;
    /**
     * Zero until the first layout with items; until then scrolling and getOffsetCenterView return
     * 0. It is measured only once, so items of other sizes are still spaced by this value.
     */
    private int itemSize;
    /** Scroll position in pixels: item i is centred at i * itemSize. */
    private int scrollOffset;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemSize = canScrollHorizontally() ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
            recycler.recycleView(first);
        }
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // With itemSize still 0 this sets the offset to 0; the new offset takes effect at the
        // requested layout.
        scrollOffset = position * itemSize;
        requestLayout();
    }

    /** Pixels to scroll to centre the nearest item. */
    public int getOffsetCenterView() {
        // Example: itemSize 100 and offset 230 give round(2.3) = 2, so 200 - 230 = -30, a scroll
        // back of 30 pixels.
        return itemSize == 0 ? 0 : Math.round(scrollOffset / (float) itemSize) * itemSize - scrollOffset;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || itemSize == 0) {
            return 0;
        }
        int offset = scrollOffset + delta;
        if (!circleLayout) {
            // Example: with 5 items of 100 px the offset stays within 0..400. In a circular layout
            // it is left unbounded and may go negative; add wraps the index.
            offset = Math.max(0, Math.min((count - 1) * itemSize, offset));
        }
        // Returning less than delta at an end tells RecyclerView that the rest of the scroll was
        // not used.
        int consumed = offset - scrollOffset;
        scrollOffset = offset;
        fill(recycler, count);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        // Example: offset 250 and itemSize 100 give center 2.5, and Math.round rounds half up, so
        // middle is 3.
        float center = scrollOffset / (float) itemSize;
        int middle = Math.round(center);
        // Circular example: count 4 and maxVisibleItems 2 give before = min(2, 1) = 1 and after =
        // min(2, 2) = 2, so all four items show once. Linear: at middle 0 nothing is placed before
        // it.
        int before = circleLayout ? Math.min(maxVisibleItems, (count - 1) / 2) : Math.min(maxVisibleItems, middle);
        int after = circleLayout ? Math.min(maxVisibleItems, count - 1 - before) : Math.min(maxVisibleItems, count - 1 - middle);
        // The farthest items are added first, so the nearer ones are drawn over them.
        for (int distance = Math.max(before, after); distance >= 0; distance--) {
            if (distance <= after) {
                add(recycler, middle + distance, center, count);
            }
            if (distance > 0 && distance <= before) {
                add(recycler, middle - distance, center, count);
            }
        }
        // Views scrapped but not reused in this pass are recycled; the list is copied because
        // recycleView removes entries from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void add(RecyclerView.Recycler recycler, int index, float center, int count) {
        // Maps any index, negative ones included, into 0..count-1: index -1 with count 5 gives (-1
        // + 5) % 5 = 4.
        View child = recycler.getViewForPosition((index % count + count) % count);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        int width = getDecoratedMeasuredWidth(child), height = getDecoratedMeasuredHeight(child);
        // Example: index 3, center 2.5 and itemSize 100 give a shift of 50 px past the centre
        // along the scroll axis.
        int shift = Math.round((index - center) * itemSize);
        // Each child is centred in the parent and moved by the shift only along the scrolling
        // axis.
        int left = (getWidth() - width) / 2 + (canScrollHorizontally() ? shift : 0);
        int top = (getHeight() - height) / 2 + (canScrollHorizontally() ? 0 : shift);
        layoutDecorated(child, left, top, left + width, top + height);
        if (postLayoutListener != null) {
            postLayoutListener.transformChild(child, index - center, orientation);
        }
    }
}
