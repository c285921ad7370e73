/*
 * Static shortcuts that cast the RecyclerView's current adapter to
 * HeaderAndFooterRecyclerViewAdapter and forward the call, so that wrapper must already be set as
 * the adapter; any other adapter makes the cast throw ClassCastException.
 */
package com.prirenix.common.familiarrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header and footer calls on a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * Each call adds one more header; the earlier ones stay.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).addHeaderView(view);
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).addFooterView(view);
    }

    public static void removeFooterView(RecyclerView recyclerView) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).removeFooterView();
    }
}
