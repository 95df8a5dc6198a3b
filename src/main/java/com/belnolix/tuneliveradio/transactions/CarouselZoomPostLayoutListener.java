package com.belnolix.tuneliveradio.transactions;

import android.view.View;

/**
 * Shrinks each carousel item by its distance from the centre: full size in the middle, half
 * size one item away, a third two items away.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f / (1f + Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
