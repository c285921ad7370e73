/*
 * Static helpers that read the scroll state of a RecyclerView from its layout manager: whether it
 * sits exactly at its top or bottom edge, which positions are visible or completely visible, and
 * how many items those ranges hold. Each method branches on the layout manager type.
 * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
 * StaggeredGridLayoutManager fills an array with one position per span. Any other layout manager,
 * or none at all, matches no branch and gets the method's default value.
 */
package com.prirenix.common.familiarrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class Utils {

    /**
     * 判断 RecyclerView 是否滑动到了顶部.
     *
     * @return true 若 RecyclerView 滑动到了顶部
     */
    public static boolean checkToTop(RecyclerView recyclerView) {
        // Returns true only when item 0 is completely visible and its top edge sits exactly on the
        // top padding, so a list scrolled by even one pixel gives false.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager; both
        // branches run the same check.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            if (mGridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                // The view for position 0 may not be attached, in which case this branch falls
                // through to false.
                View firstView = mGridLayoutManager.findViewByPosition(0);
                if (firstView != null) {
                    return firstView.getTop() == recyclerView.getPaddingTop();
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                View firstView = mLinearLayoutManager.findViewByPosition(0);
                if (firstView != null) {
                    return firstView.getTop() == recyclerView.getPaddingTop();
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            // One slot per span, which the layout manager fills with that span's first completely
            // visible position.
            int[] mStaggeredFirstPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(mStaggeredFirstPositions);

            // Only span 0's entry is compared with 0, so item 0 must be the completely visible
            // head of that span.
            if (mStaggeredFirstPositions[0] == 0) {
                View firstView = mStaggeredGridLayoutManager.findViewByPosition(0);
                if (firstView != null) {
                    // With a top padding of 16, a first item whose top is 16 gives true and one at
                    // 20 gives false.
                    return firstView.getTop() == recyclerView.getPaddingTop();
                }
            }
        }

        return false;
    }

    /**
     * 判断 RecyclerView 是否滑动到了底部.
     *
     * @return true 若 RecyclerView 滑动到了底部
     */
    public static boolean checkToBottom(RecyclerView recyclerView) {
        // Starts false, so an unmatched layout manager or a last item that isn't completely
        // visible returns false.
        boolean atBottom = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;

            int lastPos = mGridLayoutManager.findLastCompletelyVisibleItemPosition();
            // With 20 items, the last completely visible position must be 19 before pixel edges
            // are compared.
            if (lastPos == recyclerView.getAdapter().getItemCount() - 1) {
                View lastView = mGridLayoutManager.findViewByPosition(lastPos);
                if (lastView != null) {
                    // The last item's bottom must equal the RecyclerView's height less its bottom
                    // padding.
                    atBottom = lastView.getBottom()
                            == recyclerView.getHeight() - recyclerView.getPaddingBottom();
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;

            int lastPos = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastPos == recyclerView.getAdapter().getItemCount() - 1) {
                View lastView = mLinearLayoutManager.findViewByPosition(lastPos);
                if (lastView != null) {
                    atBottom = lastView.getBottom()
                            == recyclerView.getHeight() - recyclerView.getPaddingBottom();
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int[] mStaggeredLastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            // Unlike the grid and linear branches, this one doesn't compare positions with the
            // item count; it decides from pixel bottoms alone.
            mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(mStaggeredLastPositions);
            if (mStaggeredLastPositions.length > 0) {
                int maxBottom = 0;
                // Every span's view is read. The deepest bottom among them, plus the bottom
                // padding, is kept.
                for (int i = 0; i < mStaggeredLastPositions.length; i++) {
                    View view = mStaggeredGridLayoutManager.findViewByPosition(mStaggeredLastPositions[i]);
                    if (view != null) {
                        // Example: span bottoms 900 and 960 with a bottom padding of 40 give
                        // maxBottom 1000, which matches a height of 1000.
                        int bottom = view.getBottom() + recyclerView.getPaddingBottom();
                        maxBottom = Math.max(maxBottom, bottom);
                    }
                }

                // If no view was found, maxBottom stays 0 and this is false unless the
                // RecyclerView's height is also 0.
                atBottom = maxBottom == recyclerView.getHeight();
            }
        }

        return atBottom;
    }

    /**
     * Position of the first item with any part on screen.
     */
    public static int getFirstVisiblePos(RecyclerView recyclerView) {
        // Stays 0 for unmatched layout managers; the grid and linear branches pass on -1 when
        // nothing is visible.
        int mCurrentIndex = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            mCurrentIndex = mGridLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            mCurrentIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] mStaggeredFirstPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findFirstVisibleItemPositions(mStaggeredFirstPositions);
            // Only span 0's entry is used, so span results [4, 3] give 4.
            mCurrentIndex = mStaggeredFirstPositions[0];
        }

        return mCurrentIndex;
    }

    /**
     * Position of the last item with any part on screen.
     */
    public static int getLastVisiblePos(RecyclerView recyclerView) {
        // Stays 0 for unmatched layout managers; the grid and linear branches pass on -1 when
        // nothing is visible.
        int mCurrentIndex = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            mCurrentIndex = mGridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            mCurrentIndex = mLinearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] mStaggeredLastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findLastVisibleItemPositions(mStaggeredLastPositions);
            // The highest position of any span: [8, 7, 9] gives 9. If every span reports -1,
            // the result stays 0.
            int lastPos = 0;
            for (int i = 0; i < mStaggeredLastPositions.length; i++) {
                lastPos = Math.max(lastPos, mStaggeredLastPositions[i]);
            }
            mCurrentIndex = lastPos;
        }

        return mCurrentIndex;
    }

    /**
     * 获取 RecyclerView 最后一个完全显示的 item 的位置
     *
     * @return 位置，-1 表示无可视 item
     */
    public static int getLastCompletelyVisibleItemPos(RecyclerView recyclerView) {
        // Starts at -1, so an unmatched layout manager reports no visible item, as the doc comment
        // describes.
        int mCurrentIndex = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            mCurrentIndex = mGridLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            mCurrentIndex = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] mStaggeredLastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(mStaggeredLastPositions);
            // Starts at -1 so spans that all report -1 still yield -1; [5, -1, 6] gives 6.
            int lastPos = -1;
            for (int i = 0; i < mStaggeredLastPositions.length; i++) {
                lastPos = Math.max(lastPos, mStaggeredLastPositions[i]);
            }
            mCurrentIndex = lastPos;
        }

        return mCurrentIndex;
    }

    /**
     * 获取 RecyclerView 第一个完全显示的 item 的位置
     *
     * @return 位置，-1 表示无可视 item
     */
    public static int getFirstCompletelyVisibleItemPos(RecyclerView recyclerView) {
        int mCurrentIndex = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            mCurrentIndex = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            mCurrentIndex = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] mStaggeredFirstPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(mStaggeredFirstPositions);
            // Span 0's entry alone is returned, so [2, 1] gives 2, and -1 if span 0 has no
            // completely visible item.
            mCurrentIndex = mStaggeredFirstPositions[0];
        }

        return mCurrentIndex;
    }

    /**
     * 获取 RecyclerView 可见的 item 的个数
     *
     * @return 可见的 item 的个数
     */
    public static int getVisibleItemCount(RecyclerView recyclerView) {
        // Counts partly visible items too: first visible 3 and last visible 10 give 8.
        return getLastVisiblePos(recyclerView) - getFirstVisiblePos(recyclerView) + 1;
    }

    /**
     * 获取 RecyclerView 完整显示的 item 的个数
     *
     * @return 完整显示的 item 的个数
     */
    public static int getCompletelyVisibleItemCount(RecyclerView recyclerView) {
        // Completely visible first 2 and last 6 give 6 - 2 + 1 = 5 items.
        return getLastCompletelyVisibleItemPos(recyclerView)
                - getFirstCompletelyVisibleItemPos(recyclerView) + 1;

    }

}
