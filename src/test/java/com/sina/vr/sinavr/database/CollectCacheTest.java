/*
 * Exercises CollectCache, the liked-video table, through insert, lookup by video id, listing and
 * delete by the row's local numeric id. bean parses a full JSON bean so every stored field can be
 * compared after the round trip. rowsWith counts how many listed rows carry one id, which is how
 * the test shows that a repeat insert does not add a second row.
 */
package com.sina.vr.sinavr.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectCacheTest {

    private static ContentBean bean(String id) {
        // The bean carries two entries in videoList and one in vrImageList, so the read-back shows
        // which list entries the table keeps.
        return JSON.parseObject("{\"id\":\"" + id + "\",\"title\":\"T " + id + "\",\"date\":\"2016-08-28 10:00:00\","
                + "\"desc\":\"D\",\"thumbnail\":{\"fileOssName\":\"images/" + id + ".png\"},\"extensions\":{"
                + "\"playCount\":42,\"videoTime\":\"02:00\",\"videoList\":[{\"src\":\"http://m/" + id + ".mp4\"},"
                + "{\"src\":\"http://m/second.mp4\"}],\"vrImageList\":[{\"src\":\"http://m/" + id + ".png\"}]}}", ContentBean.class);
    }

    private static int rowsWith(List<ContentBean> rows, String id) {
        int n = 0;
        for (ContentBean row : rows) {
            n += row.getId().equals(id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rowsAreKeptOnePerVideoRebuiltIntoBeansAndDeletedByLocalId() {
        CollectCache cache = CollectCache.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"cc-a", "cc-b"}) { // the table outlives a test
            ContentBean left = cache.getCollectBy_ID(id);
            if (left != null) {
                // Deletion takes the local long id, not the video id, so a leftover row is looked
                // up first to get it.
                cache.deleteCollectByID(left.getLongId());
            }
        }
        cache.insertCollect(bean("cc-a"));
        ContentBean a = cache.getCollectBy_ID("cc-a");
        assertEquals("T cc-a", a.getTitle());
        assertEquals("2016-08-28 10:00:00", a.getDate());
        assertEquals("D", a.getDesc());
        assertEquals("images/cc-a.png", a.getThumbnail().getFileOssName());
        assertEquals(42, a.getExtensions().getPlayCount());
        assertEquals("02:00", a.getExtensions().getVideoTime());
        assertEquals(1, a.getExtensions().getVideoList().size()); // only the first video is kept
        assertEquals("http://m/cc-a.mp4", a.getExtensions().getVideoList().get(0).getSrc());
        assertEquals("http://m/cc-a.png", a.getExtensions().getVrImageList().get(0).getSrc());

        cache.insertCollect(bean("cc-b"));
        cache.insertCollect(bean("cc-a")); // liked again: one row, now the newest
        List<ContentBean> all = cache.getAllCollect();
        assertEquals(1, rowsWith(all, "cc-a"));
        // The list is newest first: cc-a, inserted last, comes before cc-b.
        assertEquals("cc-a", all.get(0).getId());
        assertEquals("cc-b", all.get(1).getId());
        // A larger local id shows that the repeat insert wrote a new row instead of editing the
        // old one.
        assertTrue(all.get(0).getLongId() > a.getLongId());

        cache.deleteCollectByID(all.get(0).getLongId());
        assertNull(cache.getCollectBy_ID("cc-a"));
        assertEquals("T cc-b", cache.getCollectBy_ID("cc-b").getTitle());
        // Removes cc-b as well, so the next run starts without this test's rows.
        cache.deleteCollectByID(all.get(1).getLongId());
    }
}
