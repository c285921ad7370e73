/*
 * Contract for a container that fires a load-more listener and reports each load's outcome to a UI
 * handler.
 */
package com.prirenix.pulltorefresh.loadmore;

import android.view.View;

public interface ILoadMoreContainer {

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(ILoadMoreUIHandler loadMoreUIHandler);

    void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener);

    void onLoadMoreCompleted(boolean success, boolean hasMore);

}
