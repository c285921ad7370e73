/*
 * Drives the liked-videos screen (CollectActivity) and the watch-history screen (WatchActivity)
 * through selection mode. Rows are seeded in the caches, the activity is built, and rows are
 * selected one at a time or all at once. The selection is then deleted through the confirm dialog
 * and the empty-state button is pressed. tap and confirm idle the main looper around each click,
 * so posted work has run before the assertions read views. The analytics tests clear
 * MANAnalytics.events first, so get(0) is the event that the tap sent.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.man.MANAnalytics;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.CollectActivity;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.WatchActivity;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.database.WatchHistoryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class CollectWatchFragmentTest {

    public static ContentBean bean(String id) {
        // fastjson accepts the unquoted keys and single-quoted strings used here. Each bean gets
        // the title T plus the id, playCount 3, and one video URL and one image URL built from the
        // id.
        return JSON.parseObject("{id:'" + id + "',title:'T" + id + "',thumbnail:{fileOssName:'t.png'},"
                + "extensions:{playCount:3,videoTime:'01:00',videoList:[{src:'http://h/" + id + ".mp4'}],"
                + "vrImageList:[{src:'http://h/" + id + ".png'}]}}", ContentBean.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowTitle(RecyclerView list, int i) {
        // The child index equals the adapter position only while the list sits at its top, which
        // holds right after the activity starts.
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    static void tap(View view) {
        // Idling before the click runs pending layout and posts, so the view is settled. Idling
        // after the click runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown AlertDialog, which is the delete
        // confirmation here.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** These screens open from MainActivity, which creates the shared panorama the first row hosts. */
    @Before
    public void mainPanorama() {
        MainActivity.glview = new VrPanoramaView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void likedVideosSelectOneThenAllAndDelete() {
        CollectCache cache = CollectCache.getInstance(RuntimeEnvironment.getApplication());
        // deleteAll clears rows from earlier tests, so the list holds exactly these three.
        cache.deleteAll();
        cache.insertCollect(bean("cw1"));
        cache.insertCollect(bean("cw2"));
        cache.insertCollect(bean("cw3"));
        final Activity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getChildCount() >= 2);
        // Newest first: cw3, inserted last, is row 0.
        assertEquals("Tcw3", rowTitle(list, 0));
        assertEquals("Tcw2", rowTitle(list, 1));

        // menu_text switches the screen into selection mode; its label changes and the select bar
        // appears.
        tap(activity.findViewById(R.id.menu_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_bar).getVisibility());
        assertEquals("取消", text(activity, R.id.menu_text));
        // Row 1 is cw2, so deleting the selection leaves cw3 and cw1.
        tap(list.getChildAt(1).findViewById(R.id.imageview));
        assertEquals("我的喜欢（已选1个）", text(activity, R.id.title));
        tap(activity.findViewById(R.id.delete));
        confirm();
        assertEquals("[Tcw3, Tcw1]", titles(cache));
        // After the delete the title drops its selected count.
        assertEquals("我的喜欢", text(activity, R.id.title));

        // Select-all marks the two remaining rows, and the title shows a count of 2.
        tap(activity.findViewById(R.id.select_all_layout));
        assertEquals("我的喜欢（已选2个）", text(activity, R.id.title));
        tap(activity.findViewById(R.id.delete));
        confirm();
        assertEquals(0, cache.getAllCollect().size());
        View noData = activity.findViewById(R.id.nodata_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With nothing left, the empty view replaces the list and the selection menu is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_text).getVisibility());
    }

    private static String titles(CollectCache cache) {
        StringBuilder sb = new StringBuilder();
        for (ContentBean b : cache.getAllCollect()) {
            // The separator is added only before the second and later titles, which gives the
            // List.toString shape, for example [Tcw3, Tcw1].
            sb.append(sb.length() == 0 ? "" : ", ").append(b.getTitle());
        }
        return "[" + sb + "]";
    }

    @Test
    public void emptyLikedVideosOfferGoSelect() {
        CollectCache.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        MANAnalytics.events.clear();
        final Activity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final View noData = activity.findViewById(R.id.nodata_view);
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        // The action button is taken as the empty view's first child.
        Button go = (Button) ((ViewGroup) noData).getChildAt(0);
        assertEquals("去挑选", go.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_text).getVisibility());
        tap(go);
        assertEquals("go_select", MANAnalytics.events.get(0).eventId);
        // The single tap both logs go_select and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchHistorySelectAllDeleteThenGoSee() {
        WatchHistoryCache cache = WatchHistoryCache.getInstance(RuntimeEnvironment.getApplication());
        cache.deleteAll();
        cache.insertWatchHistory(bean("hw1"));
        cache.insertWatchHistory(bean("hw2"));
        MANAnalytics.events.clear();
        final Activity activity = Robolectric.buildActivity(WatchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getChildCount() >= 2);
        assertEquals("Thw2", rowTitle(list, 0));
        assertEquals("Thw1", rowTitle(list, 1));

        // The watch screen enters selection mode through menu_layout rather than menu_text.
        tap(activity.findViewById(R.id.menu_layout));
        tap(activity.findViewById(R.id.select_all_layout));
        assertEquals("观看历史（已选2个）", text(activity, R.id.title));
        tap(activity.findViewById(R.id.delete));
        confirm();
        assertEquals(0, cache.getAllWatchHistory().size());
        View noData = activity.findViewById(R.id.nodata_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        Button go = (Button) ((ViewGroup) noData).getChildAt(0);
        assertEquals("去看看", go.getText().toString());
        tap(go);
        // go_watch is the first recorded event because the list was cleared before the activity
        // was built.
        assertEquals("go_watch", MANAnalytics.events.get(0).eventId);
        assertTrue(activity.isFinishing());
    }
}
