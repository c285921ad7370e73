/*
 * Callback pair for over-scrolling past the top or the bottom.
 */
package com.prirenix.common.overscroll;

public interface OnOverScrollListener {

    /**
     * 顶部超出滑动
     */
    void onTopOverScroll();

    /**
     * 底部超出滑动
     */
    void onBottomOverScroll();

}
