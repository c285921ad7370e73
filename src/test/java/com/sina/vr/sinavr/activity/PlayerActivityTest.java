/*
 * Checks that PlayerActivity turns its intent extras into a playlist message for the Unity engine,
 * records watch history and reports play counts to the backend, and answers the engine's select,
 * like, share and play calls. Every engine call is recorded in UnityPlayer.messages, and
 * lastPlayList and lastLike read the newest matching entry from it. setUp resets that record and
 * the CommonController singleton before each test, then binds UnityService so the activity's bind
 * connects. The play helper builds each online player from a list fetched through contents, and
 * playCount fetches a fresh list to read the backend's counter.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.database.WatchHistoryCache;
import com.sina.vr.sinavr.service.UnityService;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.sina.vr.sinavr.video.VideoItem;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setDeviceId(app, "test-player");
        // Players left open by other tests must not hear this test's like notifications.
        ReflectionHelpers.setStaticField(CommonController.class, "instance", null);
        // lastPlayList and lastLike return the last match, so messages from an earlier test would
        // otherwise be read as this test's.
        UnityPlayer.messages.clear();
        // The bind made by PlayerActivity reaches a real UnityService.
        UnityService service = Robolectric.setupService(UnityService.class);
        // Robolectric hands this binder to any bindService call for UnityService, so the
        // activity's connection callback runs against the service set up above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UnityService.class), service.onBind(null));
    }

    @Test
    public void onlineListSendsPlaylistAddsHistoryAndReportsPlayCount() {
        // Cleared so that the entry read at position 0 comes from this play and not from an
        // earlier test.
        WatchHistoryCache.getInstance(app).deleteAll();
        List<ContentBean> list = contents("c2");
        // The count is read before the player starts, because starting reports a play.
        final int before = list.get(1).getExtensions().getPlayCount();

        ActivityController<PlayerActivity> player = play(list, 1);

        // Element 0 of the array holds only the start index and the videos follow, so list
        // position 1 (v13) is element 2: 7 elements mean six videos.
        JSONArray sent = JSON.parseArray(lastPlayList());
        assertEquals(1, sent.getJSONObject(0).getIntValue("index"));
        assertEquals(7, sent.size());
        assertEquals("冰岛瀑布", sent.getJSONObject(2).getString("title"));
        assertEquals("http://media.service.example/videos/v13.mp4", sent.getJSONObject(2).getString("url"));
        assertEquals("v13", WatchHistoryCache.getInstance(app).getAllWatchHistory().get(0).getId());
        // One report from the start, one from UnityService when the bind connects.
        Backend.await(() -> playCount("c2", "v13") == before + 2);
        // Destroyed so this player does not stay open into later tests.
        player.destroy();
    }

    @Test
    public void engineCallsSelectShareCollectAndPlay() {
        WatchHistoryCache.getInstance(app).deleteAll();
        CollectCache.getInstance(app).deleteAll();
        // Logged in, so collect acts at once instead of asking to log in first.
        PreferenceUtils.setLoginUser(app, true);
        List<ContentBean> list = contents("c2");
        ActivityController<PlayerActivity> controller = play(list, 0);
        PlayerActivity player = controller.get();
        // v14 is list position 2, the one setPlayIndex selects below; position 1 is v13, as the
        // first test shows.
        final int before = playCount("c2", "v14");

        // The engine passes the index as a string.
        player.setPlayIndex("2");
        player.isCollect();
        // isCollect answers through a NormalMainPanel message whose name carries the colour: gray
        // when not collected, red when collected.
        assertEquals("LikeImageColorGray", lastLike());
        // Each collect call flips the stored state, and the cache check after each one shows the
        // message and the table agree.
        player.collect();
        assertEquals("LikeImageColorRed", lastLike());
        assertNotNull(CollectCache.getInstance(app).getCollectBy_ID("v14"));
        player.isCollect();
        assertEquals("LikeImageColorRed", lastLike());
        player.collect();
        assertEquals("LikeImageColorGray", lastLike());
        assertNull(CollectCache.getInstance(app).getCollectBy_ID("v14"));

        player.share();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(CommonUrl.getShareUrl("v14"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // v14 is found ahead of the position 0 video added when the player started, so the newest
        // entry comes first.
        player.playEvent();
        assertEquals("v14", WatchHistoryCache.getInstance(app).getAllWatchHistory().get(0).getId());
        // Reported directly and through UnityService.
        Backend.await(() -> playCount("c2", "v14") == before + 2);
        controller.destroy();
    }

    @Test
    public void loggedOutCollectLogsInThenLikes() {
        CollectCache.getInstance(app).deleteAll();
        // Position 3 holds v15, and nothing here logs in, so the first collect must ask.
        ActivityController<PlayerActivity> player = play(contents("c2"), 3);

        player.get().collect();
        // Nothing is stored before the user agrees to log in.
        assertNull(CollectCache.getInstance(app).getCollectBy_ID("v15"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.is_login), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, which logs in and then stores
        // the like.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceUtils.isLoginUser(app));
        assertNotNull(CollectCache.getInstance(app).getCollectBy_ID("v15"));
        assertEquals("LikeImageColorRed", lastLike());
        player.destroy();
    }

    @Test
    public void localAndDeepLinkSourcesSendTheirPlaylists() {
        VideoItem a = new VideoItem();
        a.name = "a.mp4";
        a.videoPath = "/sdcard/DCIM/a.mp4";
        VideoItem b = new VideoItem();
        b.name = "b.mp4";
        b.videoPath = "/sdcard/DCIM/b.mp4";
        // A local playlist is a JSON list of VideoItem; each name becomes a title and each
        // videoPath a url.
        Intent local = new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_INDEX, 1)
                .putExtra(PlayerActivity.EXTRA_LOCAL_VIDEO, JSON.toJSONString(Arrays.asList(a, b)));
        ActivityController<PlayerActivity> localPlayer = Robolectric.buildActivity(PlayerActivity.class, local).setup();
        // The replace drops escaped slashes, so the comparison holds whether or not the JSON
        // writer escapes them.
        assertEquals("[{\"index\":1},{\"title\":\"a.mp4\",\"url\":\"/sdcard/DCIM/a.mp4\"},"
                + "{\"title\":\"b.mp4\",\"url\":\"/sdcard/DCIM/b.mp4\"}]", lastPlayList().replace("\\/", "/"));
        // The engine's play, share and like calls need an online list; a local video has none.
        int sent = UnityPlayer.messages.size();
        localPlayer.get().playEvent();
        localPlayer.get().share();
        localPlayer.get().collect();
        localPlayer.get().isCollect();
        assertEquals(sent, UnityPlayer.messages.size());
        localPlayer.destroy();

        // A deep link carries only an id and a title; the url in the sent entry is built from the
        // id, as v05 shows.
        Intent scheme = new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_SCHEME_VID, "v05")
                .putExtra(PlayerActivity.EXTRA_SCHEME_TITLE, "黄山");
        // The playlist is already sent during setup, so the activity can be destroyed before
        // reading it.
        Robolectric.buildActivity(PlayerActivity.class, scheme).setup().destroy();
        assertEquals("[{\"index\":0},{\"title\":\"黄山\",\"url\":\"http://videos.example/v05\"}]",
                lastPlayList().replace("\\/", "/"));
    }

    /**
     * setup drives the activity through create, start and resume, so the playlist is sent before
     * this returns.
     */
    private ActivityController<PlayerActivity> play(List<ContentBean> list, int index) {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_INDEX, index)
                .putExtra(PlayerActivity.EXTRA_JSON, JSON.toJSONString(list));
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /**
     * Each message is target, method and argument; the argument of the newest SetPlayLists sent to
     * Main is returned, or null if none was sent.
     */
    private static String lastPlayList() {
        String list = null;
        for (String[] m : UnityPlayer.messages) {
            if (m[0].equals("Main") && m[1].equals("SetPlayLists")) {
                list = m[2];
            }
        }
        return list;
    }

    /**
     * For NormalMainPanel the method name itself is the result, so m[1] is kept rather than the
     * argument.
     */
    private static String lastLike() {
        String like = null;
        for (String[] m : UnityPlayer.messages) {
            if (m[0].equals("NormalMainPanel")) {
                like = m[1];
            }
        }
        return like;
    }

    /** The backend's current play count of a video, read through the app's content request. */
    static int playCount(String categorie, String id) {
        for (ContentBean bean : contents(categorie)) {
            if (bean.getId().equals(id)) {
                return bean.getExtensions().getPlayCount();
            }
        }
        // Reaching here means the fetched list has no video with that id.
        throw new AssertionError("no " + id);
    }

    /**
     * Fetches the first 10 items from offset "0" and waits until the callback has delivered them.
     */
    static List<ContentBean> contents(String categorie) {
        // A final holder the anonymous callback can fill.
        final List<List<ContentBean>> out = new ArrayList<>();
        CommonController.getInstance().getContents(categorie, 10, "0", new HttpUtils.RequestCallback<List<ContentBean>>() {
            @Override
            public void onSuccess(List<ContentBean> list) {
                out.add(list);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // onFailed adds nothing, so only a successful reply satisfies this wait.
        Backend.await(() -> !out.isEmpty());
        return out.get(0);
    }
}
