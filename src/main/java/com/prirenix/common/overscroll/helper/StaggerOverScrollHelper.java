/*
 * Over-scroll checks for an OverScrollMultiColsListView, following the AbsListView helper but
 * accounting for several columns at the bottom. The top test reads the first child alone. The
 * bottom test scans the last row's children for the lowest edge, because columns of uneven height
 * end at different depths. The reach is capped at 5/4 of the measured height.
 */
package com.prirenix.common.overscroll.helper;

import android.content.Context;
import android.view.View;

import com.prirenix.common.overscroll.OverScrollMultiColsListView;

public class StaggerOverScrollHelper extends OverScrollHelper {

    private OverScrollMultiColsListView gridView;

    public StaggerOverScrollHelper(Context context, OverScrollMultiColsListView gridView) {
        super(context);
        this.gridView = gridView;
    }

    @Override
    protected View getView() {
        return gridView;
    }

    @Override
    protected boolean isTopOverScrolled(int delY) {
        // Emptiness is judged here by child views rather than item count; with no children both
        // directions report true.
        if (gridView.getChildCount() != 0) {

            int fvp = gridView.getFirstVisiblePosition();
            View childTop = gridView.getChildAt(0);

            return delY < 0 && fvp == 0 && childTop.getTop() >= gridView.getPaddingTop();
        }
        return true;
    }

    @Override
    protected boolean isBottomOverScrolled(int delY) {
        if (gridView.getChildCount() != 0) {
            int fvp = gridView.getFirstVisiblePosition();
            int lvp = gridView.getLastVisiblePosition();
            //最后一行要检查的列数，不超过可见项数 (lvp - fvp + 1)
            int col = Math.min(gridView.getColumnNumber(), lvp - fvp + 1);
            int maxChildBottom = 0;
            for (int i = 0; i < col; i++) {
                // Walks back from the last visible child: with fvp 10, lvp 17 and 3 columns, it
                // reads child indices 7, 6 and 5.
                View childBottom = gridView.getChildAt(lvp - fvp - i);
                maxChildBottom = Math.max(maxChildBottom, childBottom.getBottom());
            }
            // Example: a lowest bottom of 960 plus a padding of 40 fits a height of 1000, so a
            // positive delY on the last item reports true.
            return delY > 0 && lvp == gridView.getCount() - 1
                    && maxChildBottom + gridView.getPaddingBottom() <= gridView.getHeight();
        }
        return true;
    }

    @Override
    protected int getMaxOverScroll() {
        // Same 5/4 limit as the AbsListView helper, so 800 gives 1000.
        return gridView.getMeasuredHeight() * 5/4;
    }
}
