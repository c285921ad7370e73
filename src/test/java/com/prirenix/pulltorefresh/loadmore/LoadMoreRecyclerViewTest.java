/*
 * Robolectric tests for LoadMoreRecyclerView's footer states and load callbacks, and for the Utils
 * end-of-list checks under the linear, grid and staggered layout managers. Rows come from one
 * adapter factory whose height depends on position. Every scroll is followed by idle, which
 * advances the main looper far enough for smooth scrolls and posted layouts to finish before any
 * assertion.
 */
package com.prirenix.pulltorefresh.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirenix.common.familiarrecyclerview.Utils;
import com.prirenix.pulltorefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {

    private static void idle() {
        // Three seconds of looper time is enough here for a 100000 px smooth scroll to stop at the
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** count rows, each as high as height gives for its position. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(int count, IntUnaryOperator height) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row starts at 100 px, but onBindViewHolder overrides the height from the
                // given function.
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.getLayoutParams().height = height.applyAsInt(position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /** The list 300 px high, 100 px below the top of its parent. */
    private static <T extends RecyclerView> T belowAnotherView(Activity activity, T list,
            RecyclerView.LayoutManager layout, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // A 300 x 300 box placed 100 px down, so checks that mixed parent and list coordinates
        // would disagree with the visible end.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 300);
        params.topMargin = 100;
        root.addView(list, params);
        activity.setContentView(root);
        idle();
        return list;
    }

    @Test
    public void footerShowsLoadingThenFailedOrNoMoreDataAndStopsAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows(20, position -> 100));
        final int[] loads = {0};
        list.setLoadMoreListener(() -> loads[0]++);
        activity.setContentView(list);
        idle();
        // Twenty 100 px rows, 2000 px in all, overflow the screen, so one footer item is added on
        // top of the 20 rows.
        assertEquals(21, list.getAdapter().getItemCount()); // the rows overflow: footer added

        // 100000 px is far past the content, so the scroll stops at the end and shows the footer,
        // which asks for one load.
        list.smoothScrollBy(0, 100000);
        idle();
        TextView text = list.getLoadMoreView().findViewById(R.id.load_more_text);
        assertEquals(1, loads[0]);
        assertEquals(activity.getString(R.string.more_loading), text.getText().toString());

        // Completing with (false, true) shows the failed text. A tap on the footer then loads
        // again and shows the loading text.
        list.setOnLoadMoreCompleted(false, true);
        assertEquals(activity.getString(R.string.data_load_failed), text.getText().toString());
        list.getLoadMoreView().performClick(); // tap to retry
        assertEquals(2, loads[0]);
        assertEquals(activity.getString(R.string.more_loading), text.getText().toString());

        // After (false, false), going back up and down to the end and tapping the footer still
        // make no new load.
        list.setOnLoadMoreCompleted(false, false);
        assertEquals(activity.getString(R.string.no_more_data), text.getText().toString());
        list.smoothScrollBy(0, -300);
        idle();
        list.smoothScrollBy(0, 100000);
        idle();
        list.getLoadMoreView().performClick();
        assertEquals(2, loads[0]); // no more loads once the last page is in
        assertEquals(activity.getString(R.string.no_more_data), text.getText().toString());
    }

    @Test
    public void customFooterWithoutUIHandlerLoadsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        // A bare TextView footer has none of the ids used above, yet reaching the end still calls
        // the listener once.
        list.setLoadMoreView(new TextView(activity));
        final int[] loads = {0};
        list.setLoadMoreListener(() -> loads[0]++);
        belowAnotherView(activity, list, new LinearLayoutManager(activity), rows(20, position -> 100));
        list.smoothScrollBy(0, 100000);
        idle();
        assertEquals(1, loads[0]);
    }

    @Test
    public void checkToBottomAtTheEndOfAListBelowAnotherView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.LayoutManager[] layouts = {new LinearLayoutManager(activity),
                new GridLayoutManager(activity, 2),
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)};
        // Ten 100 px rows in a 300 px list. scrollToPosition(9) brings the last row into view, and
        // the assertion message names the layout class that fails.
        for (RecyclerView.LayoutManager layout : layouts) {
            RecyclerView list = belowAnotherView(activity, new RecyclerView(activity), layout,
                    rows(10, position -> 100));
            list.scrollToPosition(9);
            idle();
            assertEquals(layout.getClass().getSimpleName(), true, Utils.checkToBottom(list));
        }
    }

    @Test
    public void staggeredEndReadsEverySpan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Spans end with positions 7, 1 and 8; the tall last item in the third span ends at 300.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(rows(9, position -> position == 1 ? 200 : position == 8 ? 150 : 50));
        // The list is the whole content view at 300 x 300 with no offset; three spans of equal
        // width fill it.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 300));
        idle();
        // 8 is the highest of the span end positions 7, 1 and 8, not the end of the first span,
        // and that tall item ends inside 300 px.
        assertEquals(8, Utils.getLastVisiblePos(list));
        assertEquals(8, Utils.getLastCompletelyVisibleItemPos(list));
        assertEquals(true, Utils.checkToBottom(list));
    }
}
