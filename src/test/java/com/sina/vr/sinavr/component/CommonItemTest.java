/*
 * Checks the row actions of the first list page in MainActivity: tapping the image opens
 * PlayerActivity with the page's list, the like button toggles the collect table and its icon, a
 * logged-out like asks to log in first, and share works only through an installed app while copy
 * puts the link on the clipboard. open prepares each test by starting the backend, deleting any
 * saved like for the video, then waiting for the tabs and for row 1 of the first page. row idles
 * the main looper before reading, because a like makes the list bind its rows again, and likeIcon
 * reads which drawable resource the like image was made from.
 */
package com.sina.vr.sinavr.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.PlayerActivity;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The row actions on the Hot list of MainActivity (row 1 = v01). */
@RunWith(RobolectricTestRunner.class)
public class CommonItemTest {

    private MainActivity main;
    private RecyclerView list;

    private void open(String video) {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setDeviceId(app, "test-device");
        ContentBean left = CollectCache.getInstance(app).getCollectBy_ID(video); // the collect table outlives a test
        if (left != null) {
            CollectCache.getInstance(app).deleteCollectByID(left.getLongId());
        }
        // The tabs and list come from the backend, so both waits are needed before a row can be
        // read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        Backend.await(() -> tabs.getTabCount() == 3);
        // Item 0 of the pager's adapter is the first page's fragment; the list lives in its view.
        list = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter())
                .getItem(0).getView().findViewById(R.id.recycler_view);
        // Waiting until row 1 is laid out means findViewByPosition can return it.
        Backend.await(() -> list.getLayoutManager().findViewByPosition(1) != null);
    }

    /** The row as bound now (a like notifies the list, which binds its rows again). */
    private CommonItem row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CommonItem) list.getLayoutManager().findViewByPosition(position);
    }

    private int likeIcon(int position) {
        // getCreatedFromResId gives the resource the drawable came from, so icons are compared by
        // id.
        return shadowOf(((ImageView) row(position).findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOpensPlayerWithTheListAndLikeTogglesTheCollectTable() {
        open("v01");
        row(1).findViewById(R.id.imageview).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Row 1 maps to list index 0, and the list sent starts with v01.
        assertEquals(0, player.getIntExtra("extra_index", -1));
        List<ContentBean> sent = JSON.parseArray(player.getStringExtra("extra_json"), ContentBean.class);
        assertEquals(10, sent.size());
        assertEquals("v01", sent.get(0).getId());

        // Logged in, so the like acts at once.
        PreferenceUtils.setLoginUser(main, true);
        assertEquals(R.drawable.like_normal, likeIcon(1));
        row(1).findViewById(R.id.collect).performClick();
        assertEquals(main.getString(R.string.add_like), ShadowToast.getTextOfLatestToast());
        assertEquals("全景故宫雪景", CollectCache.getInstance(main).getCollectBy_ID("v01").getTitle());
        // The icon changes once the list binds the row again, which row does by idling first.
        assertEquals(R.drawable.like_selected, likeIcon(1));

        row(1).findViewById(R.id.collect).performClick();
        assertEquals(main.getString(R.string.cancel_like), ShadowToast.getTextOfLatestToast());
        assertNull(CollectCache.getInstance(main).getCollectBy_ID("v01"));
        assertEquals(R.drawable.like_normal, likeIcon(1));

        // The view is held, so both taps hit the row as bound before the first tap.
        View like = row(1).findViewById(R.id.collect);
        like.performClick();
        like.performClick(); // a second tap before the list binds the row again undoes the first
        assertEquals(main.getString(R.string.cancel_like), ShadowToast.getTextOfLatestToast());
        // Two taps leave the video not liked.
        assertNull(CollectCache.getInstance(main).getCollectBy_ID("v01"));
    }

    @Test
    public void likeWhenLoggedOutAsksToLogInThenLikesTheVideo() {
        open("v01");
        // No login is set, so the like asks first.
        row(1).findViewById(R.id.collect).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.is_login), shadowOf(ask).getMessage().toString());
        assertNull(CollectCache.getInstance(main).getCollectBy_ID("v01"));

        // The positive button logs in; idling runs the work it posts, which stores the like.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.isLoginUser(main));
        assertNotNull(CollectCache.getInstance(main).getCollectBy_ID("v01"));
        assertEquals(R.drawable.like_selected, likeIcon(1));
    }

    @Test
    public void shareGoesThroughInstalledAppsOnlyAndCopyPutsTheLinkOnTheClipboard() {
        open("v01");
        // Reset so the assertion below sees only this test's share.
        ShareAction.lastShared = null;
        row(1).findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.sina).performClick();
        assertEquals(main.getString(R.string.sina_toast_text), ShadowToast.getTextOfLatestToast());
        // Without the app installed, the button shows a notice and shares nothing.
        assertNull(ShareAction.lastShared);

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = weibo.packageName;
        // Installing the package lets the same button share instead of showing the notice.
        shadowOf(main.getPackageManager()).installPackage(weibo);
        sheet.findViewById(R.id.sina).performClick();
        String link = "http://share.service.example/panoplayer/share.html?id=v01";
        // The link shared is built from the video id.
        assertEquals("SINA", ShareAction.lastShared.get("platform"));
        assertEquals(link, ShareAction.lastShared.get("url"));
        // A successful share closes the sheet.
        assertFalse(sheet.isShowing());

        row(1).findViewById(R.id.share).performClick();
        // A new sheet is opened, since the last one closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
