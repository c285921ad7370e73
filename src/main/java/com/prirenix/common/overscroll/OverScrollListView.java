/*
 * Adds the bounce to a plain ListView. Every constructor, the four-argument one included, creates
 * an AbsListViewOverScrollHelper for this view once super has run. dispatchTouchEvent lets the
 * helper see each event before the list does. The listener and the bottom switch only pass through
 * to the helper, so they can be set at any time after construction.
 */
package com.prirenix.common.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.prirenix.common.overscroll.helper.AbsListViewOverScrollHelper;

/**
 * ListView that bounces when dragged past either end and reports it to its OnOverScrollListener.
 */
public class OverScrollListView extends ListView {

    private AbsListViewOverScrollHelper overScrollHelper;

    public OverScrollListView(Context context) {
        super(context);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        overScrollHelper = new AbsListViewOverScrollHelper(getContext(), this);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        overScrollHelper.setOnOverScrollListener(listener);
    }

    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        overScrollHelper.setBottomOverScrollEnable(bottomOverScrollEnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper returns true, super is never called, so the list does not scroll or fire
        // item clicks while it is being bounced.
        return overScrollHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
