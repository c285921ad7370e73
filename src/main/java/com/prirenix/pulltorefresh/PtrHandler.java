package com.prirenix.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may refresh, then starts the refresh.
 */
public interface PtrHandler {

    /**
     * Judge whether it can do refresh.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     * 
     * @param frame
     *            PtrFrameLayout
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
