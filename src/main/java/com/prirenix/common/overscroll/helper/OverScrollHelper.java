package com.prirenix.common.overscroll.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.prirenix.common.overscroll.OnOverScrollListener;

/**
 * Turns a drag past either end of a list into a bounded bounce of the whole view. Subclasses say
 * when the list sits at an end; the host feeds every touch event to onTouchEvent first.
 */
public abstract class OverScrollHelper {

    private OnOverScrollListener listener;
    private boolean bottomOverScrollEnable = true;
    private float lastY;
    // Current bounce: above 0 pulled down at the top, below 0 pushed up at the bottom.
    private float offset;
    private boolean pullingTop;
    private boolean reported;
    private boolean cancelling;

    public OverScrollHelper(Context context) {
    }

    protected abstract View getView();

    /**
     * @param delY the drag step; below 0 when the finger moves down
     */
    protected abstract boolean isTopOverScrolled(int delY);

    protected abstract boolean isBottomOverScrolled(int delY);

    protected abstract int getMaxOverScroll();

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.listener = listener;
    }

    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        this.bottomOverScrollEnable = bottomOverScrollEnable;
    }

    /**
     * @return true when the event belongs to the bounce and the view must not get it
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (cancelling) {
            return false;
        }
        // Raw coordinates, because the bounce moves the view under the finger.
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                reported = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int delY = (int) (lastY - y);
                lastY = y;
                if (offset == 0) {
                    boolean top = delY < 0 && isTopOverScrolled(delY);
                    boolean bottom = delY > 0 && isBottomOverScrolled(delY);
                    if (!top && !bottom) {
                        return false;
                    }
                    // Each end is reported once per gesture, also when the bottom bounce is off.
                    if (listener != null && !reported) {
                        reported = true;
                        if (top) {
                            listener.onTopOverScroll();
                        } else {
                            listener.onBottomOverScroll();
                        }
                    }
                    if (bottom && !bottomOverScrollEnable) {
                        return false;
                    }
                    pullingTop = top;
                    cancelViewTouch(ev);
                }
                // Half the finger's travel, never past the limit nor back across the start.
                float next = offset - delY / 2f;
                int max = getMaxOverScroll();
                offset = pullingTop ? Math.max(0, Math.min(max, next)) : Math.min(0, Math.max(-max, next));
                getView().setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset != 0) {
                    offset = 0;
                    getView().animate().translationY(0).setDuration(300);
                    return true;
                }
                return false;
            default:
                return offset != 0;
        }
    }

    /**
     * The view stops its own handling of the gesture (taps, long presses, scrolling).
     */
    private void cancelViewTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        cancelling = true;
        getView().dispatchTouchEvent(cancel);
        cancelling = false;
        cancel.recycle();
    }
}
