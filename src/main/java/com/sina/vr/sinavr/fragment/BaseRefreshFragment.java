/*
 * Wraps a content view supplied by a subclass in a pull-to-refresh layout, next to a loading/error
 * overlay and a title divider. The view tree is inflated only once, and the same tree is returned
 * whenever the fragment's view is recreated. Subclasses supply content through getContentView and
 * react to pulls through onRefreshStart. A pull while refreshing is enabled waits 1500 ms, calls
 * onRefreshStart and then stops the spinner. The overlay's retry button reaches onBtnRefresh
 * through LoadingView.RefreshListener.
 */
package com.sina.vr.sinavr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.component.LoadingView;

public class BaseRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoadingView.RefreshListener{

    /**
     * Pass to setRefreshFlag to let a pull run onRefreshStart.
     */
    protected static final boolean CAN_REFRESH_FLAG = true;

    /**
     * Pass to setRefreshFlag so a pull only stops the spinner.
     */
    protected static final boolean UN_REFRESH_FLAG = false;
    private SwipeRefreshLayout refreshLayout;
    private View view;
    private LoadingView loadingView;
    /**
     * Read only by this class's onRefresh, so subclasses that override onRefresh bypass it.
     */
    private boolean refreshflag = CAN_REFRESH_FLAG;
    /**
     * Created with the fragment, so the delayed refresh runs on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();
    private View line;

    protected boolean groupFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent
        if (view!= null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null) {
                parent.removeView(view);
            }
        } else {
            // Inflated without a parent so the fragment manager can attach it, and kept so later
            // calls take the reuse branch above.
            view = inflater.inflate(R.layout.base_refresh_fragment, null);
            refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
            loadingView = (LoadingView)view.findViewById(R.id.loading_view);
            line = view.findViewById(R.id.line);
            // The overlay's retry button calls back into onBtnRefresh, which subclasses may
            // override.
            loadingView.setRefreshListener(this);
            // The subclass must return a real view here, because the base version returns null and
            // a null child cannot be added to the layout.
            View contentView = getContentView(inflater,refreshLayout);
            refreshLayout.addView(contentView);
            refreshLayout.setOnRefreshListener(this);
        }
        return view;
    }

    /**
     * Called only once per fragment instance, from the first onCreateView, with the refresh layout
     * as the container.
     */
    public View getContentView(LayoutInflater inflater,ViewGroup container) {
        return null;
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshflag = refreshFlag;
    }


    /**
     * Does nothing before the first onCreateView, because refreshLayout is still null then.
     */
    public void finishRefreshing() {
        if (refreshLayout!=null) {
            refreshLayout.setRefreshing(false);

        }
    }

    @Override
    public void onRefresh() {
        if(!refreshflag) {
            finishRefreshing();
            return;
        }
        // When refreshing is enabled, the spinner stays visible for the full 1500 ms before the
        // hook runs and it is stopped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshStart();
                finishRefreshing();
            }
        },1500);
    }

    /**
     * Hook for subclasses, run on the handler thread just before the spinner is stopped.
     */
    public void onRefreshStart() {

    }

    /**
     * Needs onCreateView to have run first, because line is assigned only during inflation.
     */
    public void hideTitleLine() {
        line.setVisibility(View.GONE);
    }
    public void showTitleLine() {
        line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBtnRefresh() {
        if(loadingView!=null) {
            loadingView.showLoadingLayout();
        }

    }

    public void hideLoadingView() {
        if(loadingView!=null) {
            loadingView.hideLoadingLayout();
        }
    }

    public void showLoadingView () {
        if(loadingView!=null) {
            loadingView.showLoadingLayout();
        }
    }

    public void showErrorLayout() {
        if(loadingView!=null) {
            loadingView.showErrorLayout();
        }
    }
}
