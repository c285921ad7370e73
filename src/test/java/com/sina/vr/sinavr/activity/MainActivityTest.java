package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.fragment.NewsMainFragment;
import com.sina.vr.sinavr.fragment.UserCenterFragment;
import com.sina.vr.sinavr.fragment.VideoMainFragment;
import com.sina.vr.sinavr.service.UpdateService;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The launch (GuideActivity) stores the device id that signs every request before MainActivity runs. */
    @Before
    public void storeDeviceId() {
        PreferenceUtils.setDeviceId(app, "main-activity-test");
    }

    /** Each tab shows its own fragment and pages, and only that tab is selected, back and forth. */
    @Test
    public void tabsShowTheirFragments() throws Exception {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs, fragments and pages share indexes: 0 is video, 1 news, 2 the user center.
        int[] tabs = {R.id.video_layout, R.id.news_layout, R.id.mine_layout};
        Class<?>[] fragments = {VideoMainFragment.class, NewsMainFragment.class, UserCenterFragment.class};
        // The user center has no tab strip, so pages has no entry for it and is read only for tab
        // < 2.
        int[] pages = {3, 2}; // categories c1-c3, news navigation n1-n2
        int[] order = {0, 1, 2, 1, 0}; // starts on the video tab, then taps news, mine, news, video
        for (int step = 0; step < order.length; step++) {
            int tab = order[step];
            // Step 0 checks the tab shown on launch without clicking.
            if (step > 0) {
                Backend.click(main.findViewById(tabs[tab]));
                shadowOf(Looper.getMainLooper()).idle();
            }
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.root_view);
            assertEquals(fragments[tab], shown.getClass());
            if (tab < 2) {
                // Tab strips fill from backend data asynchronously, so the count is awaited: 3 for
                // video, 2 for news.
                Backend.await(() -> ((TabLayout) shown.getView().findViewById(R.id.tabs)).getTabCount() == pages[tab]);
            } else {
                assertNotNull(shown.getView().findViewById(R.id.head_layout));
            }
            // Exactly one of the three tab buttons is selected at each step.
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tab, main.findViewById(tabs[i]).isSelected());
            }
        }
    }

    /** A sinavr:// VIEW link resolves to MainActivity, which starts the player with vid and title. */
    @Test
    public void deepLinkStartsPlayer() {
        Backend.start();
        // The title is percent-encoded in the link and expected decoded in the player extra, %20
        // becoming a space.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sinavr://play?vid=v03&title=VR%20%E6%BC%94%E7%A4%BA"))
                .setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v03", player.getStringExtra("extra_scheme_vid"));
        assertEquals("VR 演示", player.getStringExtra("extra_scheme_title"));
    }

    /** Newer version found → update dialog → UpdateService downloads the APK → next start offers install. */
    @Test
    public void updateDownloadsApkThenOffersInstall() throws Exception {
        Backend.start();
        // Running GuideActivity performs the version check that stores version code 6, which
        // MainActivity then treats as a pending update.
        Robolectric.buildActivity(GuideActivity.class).setup();
        Backend.await(() -> PreferenceUtils.getVersionCode(app) == 6);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.find_new_version), shadowOf(dialog).getTitle().toString());
        assertEquals("1. 新增新闻频道\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts UpdateService rather than downloading in the activity.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // Robolectric does not run started services itself, so the test creates it and delivers
        // the intent with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(app.getFilesDir(), "sinavr.apk"); // the app's own folder: no other app can swap it
        Backend.await(apk::exists);
        // The downloaded file must equal stubs/server/media/apks/update.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/apks/update.apk")),
                Files.readAllBytes(apk.toPath()));

        // A new MainActivity finds the downloaded APK and offers to install it.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.already_download), shadowOf(install).getTitle().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The install intent opens the file by file URI with the APK MIME type.
        assertEquals(Uri.fromFile(apk), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    /** With no pending update a leftover APK is deleted and no dialog shows. */
    @Test
    public void leftoverApkDeletedWithoutPendingUpdate() throws Exception {
        // Backend is not started and no version is stored, so no update is pending when
        // MainActivity sets up.
        File apk = new File(app.getFilesDir(), "sinavr.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(apk.exists());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The first back press toasts next_out_system; a second within 2 s exits. */
    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(app.getString(R.string.next_out_system), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the exit can be observed without ending
        // the test JVM; checkPermission allows everything else, including putting the previous
        // manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        // Only the first press toasts; the second exits without another toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
