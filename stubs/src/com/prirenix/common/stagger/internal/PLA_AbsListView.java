/*
 * Stand-in for PLA_AbsListView of the "pinterest-like adapter view" (PLA) multi-column list
 * library, which no registry serves. A plain vertical list of adapter rows with footer rows: it
 * lays out only the rows on screen (child 0 is the first visible position), scrolls by dragging,
 * and reports scroll state and position to its OnScrollListener.
 */
package com.prirenix.common.stagger.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PLA_AbsListView extends ViewGroup {

    public interface OnScrollListener {

        /**
         * @param scrollState 0 idle, 1 dragged by the finger
         */
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    private ListAdapter adapter;
    private FooterAdapter footerAdapter;
    private List<View> footers = new ArrayList<>();
    private OnScrollListener onScrollListener;
    // Rows made for the positions around the screen; emptied when the data changes.
    private SparseArray<View> rows = new SparseArray<>();
    private int firstPosition;
    // Top of the first visible row, relative to the top padding (0 or less).
    private int firstTop;
    private float lastY;
    private boolean dragging;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rows.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public PLA_AbsListView(Context context) {
        super(context);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        observer.onChanged();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        footerAdapter = adapter == null ? null : new FooterAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        firstPosition = 0;
        firstTop = 0;
        observer.onChanged();
    }

    /**
     * The adapter with the footer rows after its own rows.
     */
    public ListAdapter getAdapter() {
        return footerAdapter;
    }

    public int getCount() {
        return footerAdapter == null ? 0 : footerAdapter.getCount();
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    private void layoutRows() {
        int count = getCount();
        int bottom = getHeight() - getPaddingBottom() - getPaddingTop();
        if (firstPosition >= count) {
            firstPosition = 0;
            firstTop = 0;
        }
        int end = firstPosition;
        for (int pass = 0; pass < 2; pass++) {
            // Rows above come in while the first row has moved down; the first row never leaves
            // the top edge.
            while (firstTop > 0 && firstPosition > 0) {
                firstPosition--;
                firstTop -= rowHeight(firstPosition);
            }
            if (firstPosition == 0 && firstTop > 0) {
                firstTop = 0;
            }
            while (firstPosition < count - 1 && firstTop + rowHeight(firstPosition) <= 0) {
                firstTop += rowHeight(firstPosition);
                firstPosition++;
            }
            end = firstPosition;
            int y = firstTop;
            while (end < count && y < bottom) {
                y += rowHeight(end);
                end++;
            }
            if (end < count || y >= bottom) {
                break;
            }
            // The last row ends above the bottom edge: everything moves down to meet it.
            firstTop += bottom - y;
        }

        // Rows already on screen are detached and attached again; the others are added or
        // removed.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        detachAllViewsFromParent();
        int y = getPaddingTop() + firstTop;
        for (int position = firstPosition; position < end; position++) {
            View row = rows.get(position);
            LayoutParams params = row.getLayoutParams() != null ? row.getLayoutParams()
                    : generateDefaultLayoutParams();
            if (old.remove(row)) {
                attachViewToParent(row, -1, params);
            } else {
                addViewInLayout(row, -1, params, true);
            }
            int height = rowHeight(position);
            row.layout(getPaddingLeft(), y, getWidth() - getPaddingRight(), y + height);
            y += height;
        }
        for (View view : old) {
            removeDetachedView(view, false);
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.keyAt(i) < firstPosition || rows.keyAt(i) >= end) {
                rows.removeAt(i);
            }
        }
        invalidate();
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstPosition, getChildCount(), count);
        }
    }

    private int rowHeight(int position) {
        View row = rows.get(position);
        if (row == null) {
            // Every row is built anew from a null convertView, so the adapter never gets a view to
            // reuse; the library's list view hands recycled rows back to getView as convertView.
            row = footerAdapter.getView(position, null, this);
            rows.put(position, row);
        }
        if (row.getVisibility() == GONE) {
            return 0;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A row keeps the fixed height its layout params ask for; otherwise its own height.
        LayoutParams params = row.getLayoutParams();
        row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                params != null && params.height >= 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getY());
                if (dragging) {
                    int dy = (int) (lastY - ev.getY());
                    lastY -= dy;
                    firstTop -= dy;
                    layoutRows();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lifting the finger the list stops where it is and reports idle (0) at once;
                // the library's list view would go on with a fling and report the fling state (2)
                // before idle.
                if (dragging) {
                    dragging = false;
                    reportScrollState(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDragIfMoved(float y) {
        if (!dragging && Math.abs(y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            lastY = y;
            reportScrollState(1);
        }
    }

    private void reportScrollState(int state) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state);
        }
    }

    private class FooterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position < adapter.getCount() ? adapter.getView(position, convertView, parent)
                    : footers.get(position - adapter.getCount());
        }
    }
}
