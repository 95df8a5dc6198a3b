/*
 * Acts only when scrolling settles to idle, and only for a CarouselLayoutManager. It asks the
 * manager how far the nearest item is from the centre and smooth-scrolls by that distance along
 * the manager's axis. That scroll ends in another idle state where the distance is 0, so the
 * snapping stops there.
 */
package com.belnolix.tuneliveradio.transactions;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When a carousel stops scrolling, scrolls its nearest item into the centre.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            int delta = ((CarouselLayoutManager) layoutManager).getOffsetCenterView();
            if (delta != 0) {
                if (layoutManager.canScrollHorizontally()) {
                    recyclerView.smoothScrollBy(delta, 0);
                } else {
                    recyclerView.smoothScrollBy(0, delta);
                }
            }
        }
    }
}
