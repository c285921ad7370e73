package com.prirenix.pulltorefresh.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenix.pulltorefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void footerShowsLoadingThenFailedOrNoMoreDataAndStopsAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        final int[] loads = {0};
        list.setLoadMoreListener(() -> loads[0]++);
        activity.setContentView(list);
        idle();
        assertEquals(21, list.getAdapter().getItemCount()); // the rows overflow: footer added

        list.smoothScrollBy(0, 100000);
        idle();
        TextView text = list.getLoadMoreView().findViewById(R.id.load_more_text);
        assertEquals(1, loads[0]);
        assertEquals(activity.getString(R.string.more_loading), text.getText().toString());

        list.setOnLoadMoreCompleted(false, true);
        assertEquals(activity.getString(R.string.data_load_failed), text.getText().toString());
        list.getLoadMoreView().performClick(); // tap to retry
        assertEquals(2, loads[0]);
        assertEquals(activity.getString(R.string.more_loading), text.getText().toString());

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
}
