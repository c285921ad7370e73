/*
 * Overlay that switches between a loading panel with an animated image and an error panel, both
 * inflated from loading_view into this layout. Callers show the loading state with
 * showLoadingLayout, switch to showErrorLayout on failure, and call hideLoadingLayout once content
 * is ready, which also hides this view. Tapping the refresh image or anywhere on the error panel
 * returns to the loading state and then calls the registered RefreshListener. A listener must
 * therefore be set before the error panel can be shown.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.vr.sinavr.R;
import com.zhy.autolayout.AutoLinearLayout;

public class LoadingView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView loadingImg;
    private AutoLinearLayout loadingLayout;
    private AutoLinearLayout errorLayout;
    private ImageView refreshBtn;
    private RefreshListener refreshListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.loading_view, this);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        loadingLayout = (AutoLinearLayout) findViewById(R.id.loading_layout);
        errorLayout = (AutoLinearLayout) findViewById(R.id.error_layout);
        refreshBtn = (ImageView) findViewById(R.id.refresh_view);

        // The button and the whole error panel share one handler, so a tap anywhere on the error
        // panel retries.
        refreshBtn.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    /**
     * Only makes the view visible and animates the image; the loading and error panels keep
     * whatever visibility they already had.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.refreshview_bar);
        // Started on the UI thread, which alone may touch the view.
        post(new Runnable() {
            @Override
            public void run() {
                loadingImg.startAnimation(animation);
            }
        });
    }


    public void showLoadingLayout() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);

        // A linear interpolator keeps the animation at a constant rate instead of the default ease
        // in and out.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.refreshview_bar);
        animation.setInterpolator(new LinearInterpolator());
        loadingImg.setAnimation(animation);
        new Thread() {
            @Override
            public void run() {
                animation.start();
            }
        }.start();
    }

    public void hideLoadingLayout() {
        this.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        // Clearing the animation here means nothing keeps animating while the view is gone.
        loadingImg.clearAnimation();
    }

    public void showErrorLayout() {
        this.setVisibility(VISIBLE);
        loadingImg.clearAnimation();
        errorLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    public View setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return null;
    }

    @Override
    public void onClick(View v) {
        // The panel switches to loading before the listener runs, so the reload starts with the
        // loading panel already shown; onBtnRefresh is called without a null check.
        showLoadingLayout();
        refreshListener.onBtnRefresh();
    }

    public interface RefreshListener {
        public void onBtnRefresh();
    }
}
