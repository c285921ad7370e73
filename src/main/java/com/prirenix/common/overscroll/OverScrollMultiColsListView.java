/*
 * Wires the multi-column list the same way as OverScrollListView, but with a
 * StaggerOverScrollHelper. The helper is created in each constructor after super. The setters hand
 * the listener and the bottom switch to it. dispatchTouchEvent offers every event to the helper
 * before the list.
 */
package com.prirenix.common.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirenix.common.overscroll.helper.StaggerOverScrollHelper;
import com.prirenix.common.stagger.MultiColumnListView;

/**
 * Multi-column list that bounces when dragged past either end and reports it to its
 * OnOverScrollListener.
 */
public class OverScrollMultiColsListView extends MultiColumnListView {

    private StaggerOverScrollHelper overScrollHelper;

    public OverScrollMultiColsListView(Context context) {
        super(context);
        init();
    }

    public OverScrollMultiColsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollMultiColsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        overScrollHelper = new StaggerOverScrollHelper(getContext(), this);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        overScrollHelper.setOnOverScrollListener(listener);
    }

    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        overScrollHelper.setBottomOverScrollEnable(bottomOverScrollEnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true from the helper ends dispatch here; otherwise the list handles the event as
        // usual.
        return overScrollHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
