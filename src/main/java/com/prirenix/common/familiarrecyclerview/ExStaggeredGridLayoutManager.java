package com.prirenix.common.familiarrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * StaggeredGridLayoutManager that takes a SpanSizeLookup: an item whose span size equals the span
 * count is laid across all spans.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void addView(View child, int index) {
        // Every child is added here before it is measured and placed.
        if (spanSizeLookup != null) {
            ((LayoutParams) child.getLayoutParams()).setFullSpan(
                    spanSizeLookup.getSpanSize(getPosition(child)) == getSpanCount());
        }
        super.addView(child, index);
    }
}
