/*
 * Checks the news part of the app against the test backend in three settings. The first is the
 * full news tab opened from MainActivity. The second is a lone NewsFragment added to a plain
 * FragmentActivity, used for paging and refresh. The third has both fragments offline, then back
 * online after their retry buttons are pressed. Lists are counted with rows, which skips header
 * and footer items, so the banner header never changes a row count.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirenix.common.familiarrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.NewsDetailActivity;
import com.sina.vr.sinavr.bean.news.NavgationBean;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void newsTabShowsNavigationTabsListsAndBanner() throws Exception {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-news");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
        // The news tab opens through its bottom-bar entry, and the idle lets the fragment
        // transaction run before root_view is read.
        Backend.click(main.findViewById(R.id.news_layout));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment news = main.getSupportFragmentManager().findFragmentById(R.id.root_view);
        assertTrue(news instanceof NewsMainFragment);
        final TabLayout tabs = (TabLayout) news.getView().findViewById(R.id.tabs);
        Backend.await(() -> tabs.getTabCount() == 2);
        // Tab titles are read from each tab's custom view, not from the tab's own text.
        assertEquals("推荐", text(tabs.getTabAt(0).getCustomView(), R.id.title));
        assertEquals("科技", text(tabs.getTabAt(1).getCustomView(), R.id.title));

        // The page the pager shows is the first tab's own news list (a01..a10), under the banner.
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.viewpager);
        final LoadMoreRecyclerView list = (LoadMoreRecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view);
        // The wait covers both the ten rows and a non-empty banner title, so neither assertion
        // below reads a half-filled list.
        Backend.await(() -> rows(list) == 10 && list.findViewById(R.id.banner_title) != null
                && text(list, R.id.banner_title).length() > 0);
        assertEquals("VR 影院正式开放", text(list, R.id.banner_title));
        // Position 0 is the banner header, so the first article sits at position 1 and shares the
        // banner's title.
        assertEquals("VR 影院正式开放", text(list.getLayoutManager().findViewByPosition(1), R.id.news_title));

        // The banner opens its article.
        list.findViewById(R.id.image_view).performClick();
        // Robolectric records the started intent instead of launching the activity, and
        // getNextStartedActivity returns that intent.
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://portal.example/news/2016-08-28/a01.shtml", banner.getStringExtra("urlId"));

        // Scrolling to the end loads page 2 (a11, a12); a row opens its article.
        scrollToEnd(list);
        Backend.await(() -> rows(list) == 12);

        scrollToEnd(list);
        // The header at 0 and twelve articles at positions 1 to 12 put the last article at
        // position 12.
        View last = list.getLayoutManager().findViewByPosition(12);
        assertEquals("VR 音乐会首演", text(last, R.id.news_title));
        last.findViewById(R.id.news_item).performClick();
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals("http://portal.example/news/2016-08-17/a12.shtml", row.getStringExtra("urlId"));
        // A row's intent carries both urlId and title, while the banner check above reads only
        // urlId.
        assertEquals("VR 音乐会首演", row.getStringExtra("title"));

        // The second tab lists its own articles, without the banner.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        final LoadMoreRecyclerView second = (LoadMoreRecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view);
        Backend.await(() -> rows(second) == 3);
        assertEquals(1, pager.getCurrentItem());
        // findViewById returns null because the second tab's list has no banner header.
        assertEquals(null, second.findViewById(R.id.banner_title));
    }

    @Test
    public void pagesByNumberUntilAShortPageAndRefreshRestartsAtPageOne() {
        Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavgationBean tab = new NavgationBean();
        tab.setId("n1");
        // The fragment takes its navigation tab in the constructor, and only the id is set.
        NewsFragment fragment = new NewsFragment(tab);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final LoadMoreRecyclerView list = (LoadMoreRecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        Backend.await(() -> rows(list) == 10);
        // Page 1 was full, so the end loads page 2; its 2 articles end load-more.
        scrollToEnd(list);
        Backend.await(() -> rows(list) == 12);
        scrollToEnd(list);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data),
                text(list.getLoadMoreView(), R.id.load_more_text));
        // Still 12 after the second scroll to the end: the short page stopped further loads.
        assertEquals(12, rows(list));
        // Pull-to-refresh (at the top) replaces the list with page 1; the next end loads page 2 again.
        list.scrollToPosition(0);
        // onRefresh is called directly, as the swipe layout would call it after a pull.
        fragment.onRefresh();
        Backend.await(() -> rows(list) == 10);
        scrollToEnd(list);
        Backend.await(() -> rows(list) == 12);
        // Two more seconds of looper time confirm that nothing beyond page 2 was appended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, rows(list));
    }

    @Test
    public void offlineNewsShowsErrorViewsWhoseRetryReloads() {
        Backend.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retries.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees being offline in this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsMainFragment main = new NewsMainFragment();
        NavgationBean tab = new NavgationBean();
        tab.setId("n1");
        NewsFragment news = new NewsFragment(tab);
        // Both fragments go into the same container in one transaction, and each keeps its own
        // error_layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main)
                .add(android.R.id.content, news).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View mainError = main.getView().findViewById(R.id.error_layout);
        View newsError = news.getView().findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, mainError.getVisibility());
        assertEquals(activity.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, newsError.getVisibility());

        // The network comes back before the retries, so the reloads can succeed.
        shadowOf(cm).setActiveNetworkInfo(online);
        mainError.findViewById(R.id.refresh_view).performClick();
        newsError.findViewById(R.id.refresh_view).performClick();
        TabLayout tabs = (TabLayout) main.getView().findViewById(R.id.tabs);
        LoadMoreRecyclerView list = (LoadMoreRecyclerView) news.getView().findViewById(R.id.recycler_view);
        // Both reloads must finish: two navigation tabs and ten news rows.
        Backend.await(() -> tabs.getTabCount() == 2 && rows(list) == 10);
        assertEquals(View.GONE, newsError.getVisibility());
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int rows(RecyclerView list) {
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items that are neither header nor footer are articles, so 12 items with a banner and
            // a footer count as 10 rows.
            if (!adapter.isHeader(i) && !adapter.isFooter(i)) {
                n++;
            }
        }
        return n;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
