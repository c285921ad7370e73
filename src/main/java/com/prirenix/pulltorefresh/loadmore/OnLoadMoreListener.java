/*
 * Callback that LoadMoreRecyclerView invokes to start fetching the next page.
 */
package com.prirenix.pulltorefresh.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
