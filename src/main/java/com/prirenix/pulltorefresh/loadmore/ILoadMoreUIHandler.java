package com.prirenix.pulltorefresh.loadmore;

public interface ILoadMoreUIHandler {

    /**
     * The view is loading.
     */
    public void onLoading();

    /**
     * The view is loaded.
     */
    public void onLoadFinish(boolean success, boolean hasMore);

    /**
     * wait to load more
     */
    public void onWaitToLoadMore();


    /**
     * Called when a load fails. msg may be empty, and hasMore may be false.
     */
    public void onFailed(boolean hasMore, String msg);
}
