/*
 * Footer view that inflates a progress bar, a status text and an image, and turns each load-more
 * callback into a message, a text colour and a spinner state. The container calls onWaitToLoadMore
 * or onLoading before a fetch, and both show the spinner with green text. It then calls
 * onLoadFinish or onFailed, which hide the spinner. When no more data exists, the text turns gray
 * whatever the outcome.
 */
package com.prirenix.pulltorefresh.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.pulltorefresh.R;

public class DefaultLoadMoreUIHandler extends RelativeLayout implements ILoadMoreUIHandler {

    private ProgressBar loadMoreProgress;
    private TextView loadMoreTextView;
    private ImageView loadMoreNoDataImage;

    public DefaultLoadMoreUIHandler(Context context) {
        super(context);
        init();
    }

    public DefaultLoadMoreUIHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultLoadMoreUIHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DefaultLoadMoreUIHandler(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, and the layout is inflated into this view itself, so the
     * lookups find its own children.
     */
    private void init() {
        inflate(getContext(), R.layout.load_more_footer, this);
        loadMoreProgress = (ProgressBar) findViewById(R.id.load_more_progress);
        loadMoreTextView = (TextView) findViewById(R.id.load_more_text);
        loadMoreNoDataImage = (ImageView) findViewById(R.id.load_more_no_data_img);
    }

    @Override
    public void onLoading() {
        loadMoreTextView.setTextColor(getResources().getColor(R.color.green_color));
        loadMoreTextView.setText(R.string.more_loading);
        loadMoreProgress.setVisibility(VISIBLE);
    }

    /**
     * Returns false when getActiveNetworkInfo returns null, which means there is no active
     * network.
     */
    private boolean isNetWorkConnected() {
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    @Override
    public void onLoadFinish(boolean success, boolean hasMore) {
        // Messages are checked in order: no more data first, then a missing connection, then the
        // success flag. For example, success=true and hasMore=true while offline shows the
        // connection error, not the success text.
        if (!hasMore) {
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

        // The spinner is hidden on every outcome.
        loadMoreProgress.setVisibility(GONE);
    }

    @Override
    public void onWaitToLoadMore() {
        loadMoreTextView.setTextColor(getResources().getColor(R.color.green_color));
        loadMoreTextView.setText(R.string.more_loading);
        loadMoreProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onFailed(boolean hasMore, String toastMsg) {
        // Unlike onLoadFinish, this does not check the network state.
        if (!hasMore) {
            loadMoreTextView.setText(R.string.no_more_data);
            loadMoreTextView.setTextColor(Color.GRAY);
        } else {
            loadMoreTextView.setTextColor(getResources().getColor(R.color.green_color));
            loadMoreTextView.setText(R.string.data_load_failed);
        }

        loadMoreProgress.setVisibility(GONE);
    }
}
