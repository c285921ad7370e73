/*
 * RecyclerView that wraps its adapter for footer support, adds a load-more footer once the content
 * overflows the screen, and asks a listener for more items near the end. onScrolled marks a
 * pending load and updates the footer, and onScrollStateChanged starts that load when scrolling
 * stops. The owner must then call onLoadMoreCompleted, which clears the loading flag and records
 * whether more data exists. While a load is running, or after hasMore turns false, scrolling
 * triggers nothing.
 */
package com.prirenix.pulltorefresh.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prirenix.common.familiarrecyclerview.ExStaggeredGridLayoutManager;
import com.prirenix.common.familiarrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.prirenix.common.familiarrecyclerview.HeaderSpanSizeLookup;
import com.prirenix.common.familiarrecyclerview.RecyclerViewUtils;
import com.prirenix.common.familiarrecyclerview.Utils;

public class LoadMoreRecyclerView extends RecyclerView implements ILoadMoreContainer {

    private ILoadMoreUIHandler uiHandler;
    private View loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set by each completion report; once it is false, scrolling no longer offers loads.
     */
    private boolean hasMore = true;
    private boolean loadMoreEnable = true;
    /**
     * True while the footer is attached; it is reset whenever a new adapter is set.
     */
    private boolean addLoadMoreFooter;
    private boolean loading;
    /**
     * Set when the user reaches the second-last item, and consumed by loadData once scrolling goes
     * idle.
     */
    private boolean waitingLoadMore;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored rather than cleared. The wrapper is what lets
        // RecyclerViewUtils add the footer later.
        if (null != adapter){
            HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            addLoadMoreFooter = false;
            super.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The span lookup is built from the adapter present at this moment, so setAdapter should
        // be called first.
        if(layout instanceof GridLayoutManager){
            final GridLayoutManager manager = (GridLayoutManager) layout;
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) getAdapter(), manager.getSpanCount()));
            super.setLayoutManager(manager);
        }else if(layout instanceof ExStaggeredGridLayoutManager){
            final ExStaggeredGridLayoutManager manager = (ExStaggeredGridLayoutManager)layout;
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) getAdapter(), manager.getSpanCount()));
            super.setLayoutManager(manager);
        }else {
            super.setLayoutManager(layout);
        }
    }

    @Override
    public void setLoadMoreView(View view) {
        loadMoreView = view;
    }

    @Override
    public void setLoadMoreUIHandler(ILoadMoreUIHandler loadMoreUIHandler) {
        uiHandler = loadMoreUIHandler;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Clears the loading flag so onScrolled can resume; a failure goes to onFailed with an empty
     * message.
     */
    @Override
    public void onLoadMoreCompleted(boolean success, boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        if (uiHandler != null) {
            if (success) {
                uiHandler.onLoadFinish(success, hasMore);
            } else {
                uiHandler.onFailed(hasMore, "");
            }
        }
    }

    public void setOnLoadMoreCompleted(boolean success, boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        if (uiHandler != null) {
            if (success) {
                uiHandler.onLoadFinish(success, hasMore);
            } else {
                uiHandler.onFailed(hasMore, "");
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // A load starts only after scrolling settles, so one fling that reaches the end sends a
        // single request instead of one per scroll event.
        if (state == SCROLL_STATE_IDLE && canLoadMore()) {
            if (waitingLoadMore) {
                loadData();
            }
        }
    }

    /**
     * loadMoreView is non-null only after a footer has been built or set, so this stays false
     * until then.
     */
    private boolean canLoadMore() {
        return loadMoreEnable && loadMoreView != null && hasMore;
    }

    private void loadData() {
        // Cleared first so a later idle state does not repeat the request; with no listener,
        // nothing loads and loading stays false.
        waitingLoadMore = false;
        if (loadMoreListener != null) {
            loading = true;
            if (uiHandler != null) {
                uiHandler.onLoading();
            }
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (!loadMoreEnable || loading || !hasMore) {
            return;
        }
        // The footer is added only when some items do not fit fully on screen, for example 20
        // items with 8 visible; a short list gets no footer.
        if (!addLoadMoreFooter && (Utils.getCompletelyVisibleItemCount(this) < getAdapter().getItemCount())) {
            if (getAdapter().getItemCount() > 0) {
                if (!addLoadMoreFooter) {
                    addLoadMoreFooter = true;
                    RecyclerViewUtils.setFooterView(this, getFooterView());
                }
            }
        }

        /**
         * scroll to the second last, begin load more
         */
        if (addLoadMoreFooter) {
            // With 21 items, the load is queued once the last fully visible position reaches 19 or
            // more. If the visible count reaches itemCount-1, the footer is removed and can be
            // added again later.
            if (Utils.getCompletelyVisibleItemCount(this) < getAdapter().getItemCount() - 1) {
                if (Utils.getLastCompletelyVisibleItemPos(this) >= getAdapter().getItemCount() - 2) {
                    waitingLoadMore = true;
                    if (uiHandler != null) {
                        uiHandler.onWaitToLoadMore();
                    }
                }
            } else {
                RecyclerViewUtils.removeFooterView(this);
                addLoadMoreFooter = false;
            }
        }


    }

    /**
     * Creates the default footer only when no view was set. It also becomes the UI handler,
     * replacing any handler set earlier, and a tap starts a load if none is running.
     */
    private View getFooterView() {
        if (loadMoreView == null) {
            loadMoreView = new DefaultLoadMoreUIHandler(getContext());
            loadMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading && canLoadMore()) {
                        loadData();
                    }
                }
            });
            uiHandler = (ILoadMoreUIHandler) loadMoreView;
        }
        return loadMoreView;
    }


    public ILoadMoreUIHandler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(ILoadMoreUIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public View getLoadMoreView() {
        return loadMoreView;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }



    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * Disabling makes onScrolled return early and canLoadMore false, but it does not remove a
     * footer that is already attached.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

}
