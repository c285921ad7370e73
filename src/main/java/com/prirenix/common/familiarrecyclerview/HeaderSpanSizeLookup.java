/*
 * Gives header and footer positions of the adapter the span count passed to the constructor, so
 * they can stretch across grid columns, while every other item takes one span.
 */
package com.prirenix.common.familiarrecyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int mSpanSize) {
        this.adapter = adapter;
        this.mSpanSize = mSpanSize;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter == null) {
            throw new RuntimeException("please set adapter first!");
        }

        // With mSpanSize 3, a header at position 0 gets 3 and an ordinary item at position 1 gets
        // 1.
        return (adapter.isHeader(position) || adapter.isFooter(position)) ? mSpanSize : 1;
    }
}
