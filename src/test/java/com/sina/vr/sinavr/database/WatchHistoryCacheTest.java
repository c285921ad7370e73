/*
 * Checks the ordering and edits of WatchHistoryCache using beans from
 * CollectWatchFragmentTest.bean, whose title is T plus the id. ids renders the whole table, newest
 * first, as id:title pairs joined by spaces, so each state of the table is one string comparison.
 * The trim makes an empty table read as an empty string.
 */
package com.sina.vr.sinavr.database;

import static org.junit.Assert.assertEquals;

import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.fragment.CollectWatchFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryCacheTest {

    private static String ids(WatchHistoryCache cache) {
        StringBuilder sb = new StringBuilder();
        for (ContentBean bean : cache.getAllWatchHistory()) {
            sb.append(bean.getId()).append(':').append(bean.getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void rowsPerVideoNewestFirstUpdateAndDelete() {
        WatchHistoryCache cache = WatchHistoryCache.getInstance(RuntimeEnvironment.getApplication());
        cache.deleteAll();
        cache.insertWatchHistory(CollectWatchFragmentTest.bean("a"));
        cache.insertWatchHistory(CollectWatchFragmentTest.bean("b"));
        cache.insertWatchHistory(CollectWatchFragmentTest.bean("c"));
        assertEquals("c:Tc b:Tb a:Ta", ids(cache));

        // Watching "a" again replaces its row and moves it to the top.
        ContentBean again = CollectWatchFragmentTest.bean("a");
        again.setTitle("A2");
        cache.insertWatchHistory(again);
        assertEquals("a:A2 c:Tc b:Tb", ids(cache));

        // The snapshot is taken after the re-insert, so the order is a, c, b: get(1) is c and
        // get(2) is b.
        List<ContentBean> rows = cache.getAllWatchHistory();
        ContentBean changed = CollectWatchFragmentTest.bean("c");
        changed.setTitle("C2");
        changed.getExtensions().setPlayCount(42);
        cache.updateWatchHistoryById(rows.get(1).getLongId(), changed);
        // An update by local id changes the row in place, so c keeps its place below a instead of
        // moving to the top.
        assertEquals("a:A2 c:C2 b:Tb", ids(cache));
        assertEquals(42, cache.getAllWatchHistory().get(1).getExtensions().getPlayCount());
        // The video source comes from the bean passed to the update, which bean("c") built from
        // the id.
        assertEquals("http://h/c.mp4", cache.getAllWatchHistory().get(1).getExtensions().getVideoList().get(0).getSrc());

        cache.deleteWatchHistoryByID(rows.get(2).getLongId());
        assertEquals("a:A2 c:C2", ids(cache));
        cache.deleteAll();
        // The trim in ids turns the empty table into an empty string.
        assertEquals("", ids(cache));
    }
}
