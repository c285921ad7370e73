/*
 * Robolectric tests for three load-more widgets that share one scenario in run. Drags are built
 * from raw touch events. The over-scroll listener counts top and bottom bounces, and the load
 * listener records the text view it is handed. Each widget's own setAdapter, completion,
 * last-position and count methods are passed in as method references, so the same sequence of
 * states is checked on all three. A separate test checks where lists stop when they sit below
 * other content with a bottom padding.
 */
package com.prirenix.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prirenix.common.overscroll.OnOverScrollListener;
import com.prirenix.common.overscroll.OverScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreWidgetsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and
     * counters that start at zero.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One entry per load request; the test compares its size for counts and checks each entry is
     * the footer's own text view.
     */
    private final List<TextView> loads = new ArrayList<>();
    private int tops;
    private int bottoms;
    private final OnOverScrollListener overScroll = new OnOverScrollListener() {
        @Override
        public void onTopOverScroll() {
            tops++;
        }

        @Override
        public void onBottomOverScroll() {
            bottoms++;
        }
    };

    /** Rows of 100 px. */
    private static class Rows extends BaseAdapter {
        /**
         * Kept mutable so run can grow the data from 3 to 20 rows and then notify.
         */
        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and every row is a new 100 px TextView, so heights are exact.
            // Three rows take 300 px of a 400 px widget; twenty take 2000 px.
            TextView row = new TextView(parent.getContext());
            row.setText("row " + position);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }
    }

    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves in equal steps, 50 ms apart. From 350 to 50 each step is (50 - 350) / 10 =
            // -30 px.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        // The last move stays at toY but comes 2 s after the down, so the release carries little
        // recent motion.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
        // Two seconds of looper time let bounce animations and posted callbacks finish before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The widget in a 400 px high layout; 3 rows fit, 20 overflow. Then the footer's states after
     * each completion, and which of them let the end of the list load again.
     */
    private void run(View widget, Consumer<ListAdapter> setAdapter, BiConsumer<Boolean, Boolean> complete,
            IntSupplier last, IntSupplier count) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(widget, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(root);
        Rows rows = new Rows(3);
        setAdapter.accept(rows);
        // Runs the posted layout and adapter work, so the footer exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The footer is taken as the parent of the load_more view, and its text is found inside
        // it.
        View footer = (View) widget.findViewById(R.id.load_more).getParent();
        TextView text = (TextView) footer.findViewById(R.id.load_more_text);
        assertEquals(View.GONE, footer.getVisibility());
        // The content fits, so a downward drag gives one top bounce and an upward drag gives one
        // bottom bounce; neither asks for a load.
        drag(widget, 50, 350);
        drag(widget, 350, 50);
        assertEquals("top 1 bottom 1 loads 0", "top " + tops + " bottom " + bottoms + " loads " + loads.size());

        // Twenty rows overflow 400 px (in the two-column grid, 10 lines of 100 px), so the footer
        // turns VISIBLE.
        rows.count = 20;
        rows.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Drags up until the last visible position is the last item, with at most 15 drags. Each
        // drag moves 300 px.
        for (int i = 0; i < 15 && last.getAsInt() < count.getAsInt() - 1; i++) {
            drag(widget, 350, 50);
        }
        // Only one load, even if several drags reached the end, and it was handed the footer's
        // text view.
        assertEquals(1, loads.size());
        assertSame(text, loads.get(0));
        assertEquals("正在加载更多…", text.getText().toString());
        complete.accept(true, true);
        assertEquals("加载完成", text.getText().toString());
        assertEquals(View.GONE, footer.findViewById(R.id.load_more_progress).getVisibility());

        // After that completion, one more drag to the end asks again, so the count is 2.
        drag(widget, 350, 50);
        assertEquals(2, loads.size());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the same completion gives a different message. The saved network
        // is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        complete.accept(true, false);
        assertEquals("网络连接失败，请检查网络", text.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        // A tap in this state starts a load (3). The next completion shows the retry text, and the
        // tap after it makes 4.
        footer.performClick();
        complete.accept(true, false);
        assertEquals("加载失败，点击重试", text.getText().toString());
        footer.performClick();
        assertEquals(4, loads.size());
        // After this completion, the text turns gray and neither a drag to the end nor a tap loads
        // again; the count stays 4.
        complete.accept(false, true);
        assertEquals("没有更多数据了", text.getText().toString());
        assertEquals(Color.GRAY, text.getCurrentTextColor());
        drag(widget, 350, 50);
        footer.performClick();
        assertEquals(4, loads.size());
    }

    /** The widget 300 x 400 px with a 50 px bottom padding, 60 px below the top of its parent. */
    private void belowAnotherView(View widget) {
        // The 50 px bottom padding leaves a 350 px content box inside the 400 px widget. The 60 px
        // margin moves the widget off its parent's top.
        widget.setPadding(0, 0, 0, 50);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 400);
        params.topMargin = 60;
        root.addView(widget, params);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listBelowAnotherViewEndsAtItsOwnBottom() {
        // Four 100 px rows in 350 px above a 50 px bottom padding: the last row is partly hidden, so a
        // drag scrolls it into view before the bottom bounce takes over.
        OverScrollListView list = new OverScrollListView(activity);
        list.setAdapter(new Rows(4));
        belowAnotherView(list);
        drag(list, 350, 50);
        // Four rows are 400 px tall and the content box ends at 400 - 50 = 350, so the list must
        // scroll 50 px for the last row to end at 350.
        assertEquals(350, list.getChildAt(list.getChildCount() - 1).getBottom());

        // The same rows in a multi-column list reach past its bottom padding, so its footer shows.
        LoadMoreMultiColsListView multiCols = new LoadMoreMultiColsListView(activity);
        multiCols.setAdapter(new Rows(4));
        belowAnotherView(multiCols);
        // The footer is the adapter's last item, so this widget's adapter and count include one
        // more row than the four given.
        View footer = multiCols.getAdapter().getView(multiCols.getCount() - 1, null, multiCols);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void listView() {
        LoadMoreListView list = new LoadMoreListView(activity);
        // Only the text view is recorded; the image view passed beside it is not used.
        list.setOnloadMoreListener((img, text) -> loads.add(text));
        list.setOnOverScrollListener(overScroll);
        run(list, list::setAdapter, list::setLoadMoreComplete, list::getLastVisiblePosition, list::getCount);
    }

    @Test
    public void gridView() {
        LoadMoreGridView grid = new LoadMoreGridView(activity);
        // Two columns turn the later 20 rows into 10 lines.
        grid.setNumColumns(2);
        grid.setOnloadMoreListener((img, text) -> loads.add(text));
        grid.setOnOverScrollListener(overScroll);
        run(grid, grid::setAdapter, grid::setLoadMoreComplete, grid::getLastVisiblePosition, grid::getCount);
    }

    @Test
    public void multiColsListView() {
        LoadMoreMultiColsListView list = new LoadMoreMultiColsListView(activity);
        list.setOnloadMoreListener((img, text) -> loads.add(text));
        list.setOnOverScrollListener(overScroll);
        run(list, list::setAdapter, list::setLoadMoreComplete, list::getLastVisiblePosition, list::getCount);
    }
}
