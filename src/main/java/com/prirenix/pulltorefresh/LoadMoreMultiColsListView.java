/*
 * A multi-column list view that adds a tappable footer and asks an OnLoadMoreListener for more
 * data when the end of the list is reached. init inflates the footer and registers the view as its
 * own scroll and overscroll listener. onScroll decides whether the footer shows and whether bottom
 * overscroll is allowed. A load can start from a footer tap, from scrolling stopping with the
 * footer in view, or from bottom overscroll; each goes through loadData, and setLoadMoreComplete
 * ends it. Scroll and overscroll listeners set from outside are stored and called after the view's
 * own handling.
 */
package com.prirenix.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirenix.common.overscroll.OnOverScrollListener;
import com.prirenix.common.overscroll.OverScrollMultiColsListView;
import com.prirenix.common.stagger.internal.PLA_AbsListView;

public class LoadMoreMultiColsListView extends OverScrollMultiColsListView implements
        PLA_AbsListView.OnScrollListener, OnOverScrollListener {

    private boolean loadMoreEnable = true;
    /**
     * While false, loadData does nothing. Only loadMoreReset and setLoadMoreComplete change it.
     */
    private boolean hasMoreData = true;

    /**
     * loadData sets this and only setLoadMoreComplete clears it. While set, further loads are
     * refused and checkFooterShow leaves the footer as it is.
     */
    private boolean isLoading;
    private boolean footerAlwaysShow;

    private View footer;
    private View loadMoreView;
    private TextView loadMoreTextView;
    private ProgressBar loadMoreProgress;
    private ImageView loadMoreNoDataImage;

    private PLA_AbsListView.OnScrollListener onScrollListener;
    private OnLoadMoreListener listener;

    private OnOverScrollListener overScrollListener;
    private boolean bottomOverScrollEnable = true;

    private boolean footerAlwaysHide;

    public LoadMoreMultiColsListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreMultiColsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreMultiColsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The footer is inflated with no parent, so until it has been laid out getHeight() returns
        // 0 and hideFooter's negative padding has no effect.
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.load_more_progress);
        loadMoreTextView = (TextView) footer.findViewById(R.id.load_more_text);
        loadMoreNoDataImage = (ImageView) footer.findViewById(R.id.load_more_no_data_img);
        loadMoreView = footer.findViewById(R.id.load_more);

        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLoading || !canLoadMore()) {
                    return;
                }
                loadData();
            }

        });
        // The footer starts hidden, so canLoadMore is false until onScroll decides to show it.
        hideFooter();
        // Passing this reaches the super branch of the override below, so an outside listener can
        // never replace the view's own.
        setOnScrollListener(this);
        setOnOverScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        addFooterView(footer);
        hideFooter();
        super.setAdapter(adapter);
    }

    public void setLoadMoreEnable(boolean loadMore) {
        loadMoreEnable = loadMore;
    }

    private boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    private boolean canLoadMore() {
        // A load needs the footer to be visible as well as enabled, so a hidden footer blocks
        // every trigger.
        return isLoadMoreEnable() && footer.getVisibility() == View.VISIBLE;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setOnScrollListener(PLA_AbsListView.OnScrollListener onScrollListener) {
        // Only the view itself is registered with the parent. Any other listener is kept in a
        // field and called after this class's handling.
        if (onScrollListener == this) {
            super.setOnScrollListener(onScrollListener);
        } else {
            this.onScrollListener = onScrollListener;
        }
    }

    public void loadMoreReset() {
        hasMoreData = true;
    }

    /**
     * The host must call this after onLoadMore finishes, or isLoading stays set and no further
     * load can start. Without more data the text turns gray. Otherwise it turns green and reports
     * a connection error, success or failure, with a lack of network taking priority.
     */
    public void setLoadMoreComplete(boolean hasMoreData, boolean success) {
        isLoading = false;
        this.hasMoreData = hasMoreData;
        if (!hasMoreData) {
            loadMoreTextView.setText(R.string.no_more_data);
            loadMoreTextView.setTextColor(Color.GRAY);
        } else {
            loadMoreTextView.setTextColor(getResources().getColor(R.color.green_color));
            if (!isNetWorkConnected()) {
                loadMoreTextView.setText(R.string.connective_error);
            } else if (success) {
                loadMoreTextView.setText(R.string.data_load_success);
            } else {
                loadMoreTextView.setText(R.string.data_load_failed);
            }
        }
        loadMoreProgress.setVisibility(View.GONE);
    }

    private boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null ? info.isConnected() : false;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // 0: scrolling has stopped
        if (canLoadMore() && scrollState == 0) {
            int lastVisiblePosition = getLastVisiblePosition();
            // getCount includes the footer. With 10 data items the count is 11, so reaching
            // position 10 means the footer is on screen.
            if (lastVisiblePosition >= getCount() - 1) { /* footer appeared */
                if (!isLoading) {
                    loadData();
                }
            }
        }

        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void loadData() {
        if (listener != null && hasMoreData) {
            // isLoading is set before the callback, so a listener that calls setLoadMoreComplete
            // synchronously still leaves it cleared.
            isLoading = true;
            loadMoreTextView.setText(R.string.more_loading);
            loadMoreProgress.setVisibility(View.VISIBLE);
            listener.onLoadMore(loadMoreNoDataImage, loadMoreTextView);
        }
    }

    private void hideFooter() {
        loadMoreView.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        // A negative top padding equal to the measured height also collapses the space the footer
        // takes.
        footer.setPadding(0, -footer.getHeight(), 0, 0);
    }

    private void showFooter() {
        loadMoreView.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        footer.setPadding(0, 0, 0, 0);
    }

    public void setFooterAlwaysShow(boolean alwaysShow) {
        footerAlwaysShow = alwaysShow;
        if (footerAlwaysShow) {
            if (footer.getVisibility() == View.GONE) {
                showFooter();
            }
        }
    }

    public void setFooterAlwaysHide(boolean alwaysHide) {
        footerAlwaysHide = alwaysHide;
        if (footerAlwaysHide) {
            hideFooter();
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Always-hide wins over always-show, and both override the computed visibility on every
        // scroll.
        if (footerAlwaysHide) {
            hideFooter();
        } else if (footerAlwaysShow) {
            showFooter();
        } else {
            checkFooterShow(firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The overscroll permission is recomputed on every scroll, because data, network and
        // footer state can change between scrolls.
        checkBottomOverScrollEnable();
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void checkFooterShow(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isLoading()) {
            return;
        }
        if (!isLoadMoreEnable()) {
            hideFooter();
            return;
        }
        boolean show = false;
        // With no adapter, or an adapter count of at most one, the footer stays hidden.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            show = false;
        } else if (visibleItemCount >= totalItemCount - 1) {
            // Show the footer only if one of the last data items reaches past the bottom edge
            int lastItem = totalItemCount - 2;
            // This checks the last getColumnNumber children, ending at index totalItemCount - 2.
            // For example, with 11 items and 2 columns it checks children 9 and 8, and shows the
            // footer if either extends below the padded bottom edge.
            for (int i = 0; i < getColumnNumber(); i++) {
                final View lastVisibleChild = getChildAt(lastItem - i);
                if (lastVisibleChild != null
                        && lastVisibleChild.getBottom() > getHeight() - getPaddingBottom()) {
                    show = true;
                    break;
                }
            }

        } else {
            // More items exist than are visible, so the list overflows and the footer is shown.
            show = true;
        }
        if (show) {
            this.showFooter();
        } else {
            this.hideFooter();
        }
    }

    @Override
    public void onTopOverScroll() {
        if (overScrollListener != null) {
            overScrollListener.onTopOverScroll();
        }
    }

    @Override
    public void onBottomOverScroll() {
        if (overScrollListener != null) {
            overScrollListener.onBottomOverScroll();
        }

        // Overscrolling past the bottom is another way to trigger a load, after any outside
        // listener has been told.
        if (!isLoading && canLoadMore()) {
            loadData();
        }
    }

    @Override
    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        super.setBottomOverScrollEnable(bottomOverScrollEnable);
        // The caller's choice is kept so that checkBottomOverScrollEnable only adjusts the
        // parent's setting when the caller has enabled it.
        this.bottomOverScrollEnable = bottomOverScrollEnable;
    }

    private void checkBottomOverScrollEnable() {
        if (bottomOverScrollEnable) {
            // Bottom overscroll is allowed only when there is no more data, loading is not
            // possible, or there is no network.
            super.setBottomOverScrollEnable(!hasMoreData || !canLoadMore() || !isNetWorkConnected());
        }
    }

    @Override
    public void setOnOverScrollListener(OnOverScrollListener listener) {
        // As with the scroll listener, only the view itself is registered with the parent.
        if (listener == this) {
            super.setOnOverScrollListener(listener);
        } else {
            overScrollListener = listener;
        }
    }

    public static interface OnLoadMoreListener {

        /**
         * The listener receives the footer's image and text views so it can change what the footer
         * shows while it loads.
         */
        void onLoadMore(ImageView loadMoreNoDataImage, TextView loadMoreTextView);

    }

    public void setOnloadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public OnLoadMoreListener getOnloadMoreListener() {
        return listener;
    }
}
