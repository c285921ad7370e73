/*
 * Adapts an AbsListView to OverScrollHelper by reporting whether a vertical movement delY counts
 * as over-scrolling: negative delY while the first item rests at the top, or positive delY while
 * the last item rests at the bottom. It also caps the reach at 5/4 of the list's measured height.
 */
package com.prirenix.common.overscroll.helper;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

public class AbsListViewOverScrollHelper extends OverScrollHelper {

    private AbsListView view;


    public AbsListViewOverScrollHelper(Context context, AbsListView view) {
        super(context);
        this.view = view;
        // Turning off the list's own fading edge and over-scroll effect leaves edge behaviour to
        // this helper.
        view.setFadingEdgeLength(0);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected View getView() {
        return view;
    }

    @Override
    protected boolean isTopOverScrolled(int delY) {
        // An empty list counts as over-scrolled in both directions, whatever delY is.
        if (view.getCount() != 0) {
            int fvp = view.getFirstVisiblePosition();
            View childTop = view.getChildAt(0);
            return delY < 0 && fvp == 0 && childTop.getTop() >= view.getPaddingTop();
        }
        return true;
    }

    @Override
    protected boolean isBottomOverScrolled(int delY) {
        if (view.getCount() != 0) {
            int fvp = view.getFirstVisiblePosition();
            int lvp = view.getLastVisiblePosition();
            // Child views are indexed from the first visible position, so with fvp 5 and lvp 12
            // the last visible item is child 7.
            View childBottom = view.getChildAt(lvp - fvp);
            return delY > 0 && lvp == view.getCount() - 1
                    && childBottom.getBottom() <= view.getHeight() - view.getPaddingBottom();
        }
        return true;
    }

    @Override
    protected int getMaxOverScroll() {
        // Integer math: a measured height of 800 gives 800 * 5 / 4 = 1000.
        return view.getMeasuredHeight() * 5/4;
    }
}
