/*
 * Checks the Hot page of MainActivity. Its banner header turns on a timer, and scrolling to the
 * end loads a short second page and shows the no-more-data footer. The footer still appears after
 * tab switches destroy and rebuild the page's view. openHot starts the backend, builds
 * MainActivity and stores its tabs for later switching. The static helpers idle, scrollToEnd,
 * footer and title are also used by the other fragment tests, and notified reads the shared
 * controller's private notifier list by reflection to count registered adapters.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenix.common.familiarrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.adapter.CommonAdapter;
import com.sina.vr.sinavr.adapter.HotAdapter;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.Controller;
import com.sina.vr.sinavr.modle.ContentModle;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

    /**
     * Set by openHot and valid only after it runs.
     */
    private TabLayout tabs;

    private HotFragment openHot() {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-device");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = main.findViewById(R.id.tabs);
        Backend.await(() -> tabs.getTabCount() == 3);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 0 of the pager is the Hot page.
        return (HotFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    static void idle(int seconds) {
        // Advances the main looper's clock and runs the tasks that come due within those seconds,
        // such as the banner's next turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Flings to the end the way a finger does and waits until the list holds that many rows, footer not counted. */
    static void scrollToEnd(LoadMoreRecyclerView list, int rows) {
        list.smoothScrollBy(0, 100000);
        idle(5);
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) list.getAdapter();
        // Only a trailing footer is subtracted, so a header still counts: the banner plus eleven
        // rows gives 12.
        Backend.await(() -> adapter.getItemCount() - (adapter.isFooter(adapter.getItemCount() - 1) ? 1 : 0) >= rows);
    }

    /** Scrolls on to the very end, where the footer is, and reads its text. */
    static String footer(LoadMoreRecyclerView list) {
        list.smoothScrollBy(0, 100000);
        // The extra fling brings the footer, which sits below the last row, into the laid-out
        // area.
        idle(2);
        assertTrue("footer shown", list.getLoadMoreView().isShown());
        return ((TextView) list.getLoadMoreView().findViewById(R.id.load_more_text)).getText().toString();
    }

    static String title(LoadMoreRecyclerView list, int position) {
        // findViewByPosition finds only positions that are currently laid out; elsewhere it
        // returns null and the next line throws.
        ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void hotListShowsBannerThatTurnsAndLoadsTheNextPageAtTheEnd() {
        HotFragment hot = openHot();
        LoadMoreRecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        ViewGroup dots = hot.getView().findViewById(R.id.indicator);
        // banner header + 10 rows (first page) + footer
        Backend.await(() -> list.getAdapter().getItemCount() == 12 && dots.getChildCount() == 3);
        // Position 0 is the banner header, so the first content row is at position 1.
        assertEquals("全景故宫雪景", title(list, 1));
        assertTrue(dots.getChildAt(0).isSelected());
        idle(3);
        // Three seconds of looper time are enough for the banner to move its selected dot from 0
        // to 1.
        assertTrue(dots.getChildAt(1).isSelected());

        scrollToEnd(list, 12); // the next page starts after v10: only v11
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data), footer(list));
        // With the header at 0 and v1 to v10 at positions 1 to 10, v11 lands at position 11.
        assertEquals(ContentModle.getInstance().get("v11").getTitle(), title(list, 11));
    }

    @Test
    public void footerComesBackAfterTheHotPageIsRecreated() throws Exception {
        long hotBefore = notified(HotAdapter.class);
        long commonBefore = notified(CommonAdapter.class);
        HotFragment hot = openHot();
        LoadMoreRecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        scrollToEnd(list, 12); // the list has reached "no more data"
        // Page by page, as a swipe does: the views of pages 0 and 2 go and come back.
        for (int tab : new int[]{1, 2, 1, 0, 1, 0}) {
            tabs.getTabAt(tab).select();
            idle(1);
        }
        // Each page keeps one adapter with the shared controller, however often its view comes back.
        assertEquals(hotBefore + 1, notified(HotAdapter.class));
        // The increase of 2 matches one CommonAdapter for each of pages 1 and 2, both of which the
        // loop visits.
        assertEquals(commonBefore + 2, notified(CommonAdapter.class));
        // The last switch back to tab 0 rebuilds the Hot view, and waiting for at least 11 items
        // means its data is back before scrolling.
        Backend.await(() -> hot.getView() != null && list.getAdapter().getItemCount() >= 11);
        scrollToEnd(list, 12);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data), footer(list));
    }

    /** How many adapters of that kind the shared controller notifies. */
    private static long notified(Class<?> kind) throws Exception {
        // getDeclaredField sees only fields declared on Controller itself, so the lookup names
        // Controller and then reads the field from the CommonController singleton.
        Field notifiers = Controller.class.getDeclaredField("notifiers");
        notifiers.setAccessible(true);
        // isInstance also matches subclasses of kind, so they are counted too.
        return ((List<?>) notifiers.get(CommonController.getInstance())).stream().filter(kind::isInstance).count();
    }
}
