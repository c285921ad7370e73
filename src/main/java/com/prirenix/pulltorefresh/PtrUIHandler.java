package com.prirenix.pulltorefresh;

import com.prirenix.pulltorefresh.indicator.PtrIndicator;

/**
 * This interface should be implemented for a view when you want to change the ui.
 *
 */
public interface PtrUIHandler {

    /**
     * User interface reset
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * Prepare for loading.
     *
     * @param frame PtrFrameLayout
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * When refresh begins
     */
    void onUIRefreshBegin(PtrFrameLayout frameLayout);

    /**
     * When refresh complete
     *
     * @param frameLayout PtrFrameLayout
     */
    void onUIRefreshComplete(PtrFrameLayout frameLayout);

    /**
     * When the position of the content changes.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

}
