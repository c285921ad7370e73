/*
 * Gives the header-and-footer grid a bounce by putting an AbsListViewOverScrollHelper built for
 * this view in front of the grid's own touch handling. Each constructor creates the helper right
 * after super, so the two setters can be called on any instance. The setters only pass through to
 * the helper.
 */
package com.prirenix.common.headerfootergridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirenix.common.overscroll.OnOverScrollListener;
import com.prirenix.common.overscroll.helper.AbsListViewOverScrollHelper;

/**
 * GridView with full-width header and footer rows (from in.srain.cube's grid view) that bounces
 * when dragged past either end and reports it to its OnOverScrollListener.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    private AbsListViewOverScrollHelper overScrollHelper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
        init();
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // Short-circuit: when the helper returns true, the grid's own dispatch is skipped, so it
        // neither scrolls nor clicks during a bounce; false passes the event on unchanged.
        return overScrollHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
