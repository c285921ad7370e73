/*
 * Robolectric tests of the main video page. The first waits for the categories to become three
 * tabs, then checks the tab titles, the fragment type behind each tab and the search button. The
 * second builds the activity with no active network and expects the error layout and a
 * network-failed toast. It then restores the network, clicks retry and waits for the tabs. Both
 * tests go through open(), so the backend and the device id are set up before MainActivity is
 * created.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.SearchActivity;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMainFragmentTest {

    /**
     * The second test calls this only after cutting the network, so the activity's first load
     * already sees no connection.
     */
    private static MainActivity open() {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-device");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String tabTitle(TabLayout tabs, int i) {
        // The tabs use custom views; the title comes from their R.id.title TextView, and a tab
        // without a custom view would throw a NullPointerException here.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void categoriesBecomeSortedTabsWithHotFirstAndSearchOpens() {
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The test waits for exactly three tabs, the number of categories it then checks.
        Backend.await(() -> tabs.getTabCount() == 3);
        // the backend sends c2, c1, c3; the tabs follow each category's sort
        assertEquals("热门", tabTitle(tabs, 0));
        assertEquals("风景", tabTitle(tabs, 1));
        assertEquals("体育", tabTitle(tabs, 2));
        // Only tab 0 must be a HotFragment; every other category page must be a CommonFragment.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        assertTrue(pages.getItem(0) instanceof HotFragment);
        assertTrue(pages.getItem(1) instanceof CommonFragment);
        assertTrue(pages.getItem(2) instanceof CommonFragment);

        main.findViewById(R.id.search_video).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCategoriesShowErrorViewWhoseRetryReloads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the retry step can bring the connection back.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open();
        // Idling runs the work the failed load posted to the main looper, so the error view and
        // toast exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        View loading = main.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.error_layout).getVisibility());
        assertEquals(main.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());

        // The network must be restored before the retry click, or the reload would fail again.
        shadowOf(cm).setActiveNetworkInfo(online);
        loading.findViewById(R.id.refresh_view).performClick();
        TabLayout tabs = main.findViewById(R.id.tabs);
        Backend.await(() -> tabs.getTabCount() == 3);
        // After a successful reload the whole loading view, not only its error layout, must be
        // gone.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
