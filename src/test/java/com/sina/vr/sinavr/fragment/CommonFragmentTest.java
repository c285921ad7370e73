package com.sina.vr.sinavr.fragment;

import static com.sina.vr.sinavr.fragment.HotFragmentTest.footer;
import static com.sina.vr.sinavr.fragment.HotFragmentTest.idle;
import static com.sina.vr.sinavr.fragment.HotFragmentTest.scrollToEnd;
import static com.sina.vr.sinavr.fragment.HotFragmentTest.title;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.modle.ContentModle;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** lastId paging in pages of 5 (category c2: v12..v17): a short page ends load-more, a refresh starts again at "0". */
@RunWith(RobolectricTestRunner.class)
public class CommonFragmentTest {

    @Test
    public void shortPageEndsLoadMoreAndRefreshStartsOverFromTheFirstPage() {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-device");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        Backend.await(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        idle(1);
        CommonFragment common = (CommonFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager))
                .getAdapter()).getItem(1);
        LoadMoreRecyclerView list = common.getView().findViewById(R.id.recycler_view);
        String noMore = main.getString(R.string.no_more_data);
        String v12 = ContentModle.getInstance().get("v12").getTitle();

        Backend.await(() -> list.getAdapter().getItemCount() == 6); // 5 rows + footer
        scrollToEnd(list, 6); // the next page starts after v16: only v17
        assertEquals(noMore, footer(list));
        assertEquals(ContentModle.getInstance().get("v17").getTitle(), title(list, 5));

        list.scrollToPosition(0);
        common.onRefresh(); // what the SwipeRefreshLayout calls after a pull (its spinner animation never ends here: nothing is drawn)
        Backend.await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(v12, title(list, 0));
        scrollToEnd(list, 6); // load-more is on again after the refresh
        assertEquals(noMore, footer(list));
        assertEquals(ContentModle.getInstance().get("v17").getTitle(), title(list, 5));
    }
}
