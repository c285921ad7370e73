/*
 * Checks SettingActivity: it shows the size of the external cache and empties it after a confirm,
 * opens the about page with the app version, and logs out. The logout test starts from
 * MainActivity, logged in with a user name, opens settings from the mine page, and after logout
 * checks both the stored login and the header MainActivity still shows.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsAndClearsCacheAndOpensAbout() throws Exception {
        // 2048 bytes in the external cache read as "2.0K", that is 2048 / 1024 with one decimal.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "test-cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.0K", text(setting, R.id.size));
        // Without a login the logout row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.logout).getVisibility());

        Backend.click(setting.findViewById(R.id.clear_cache));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing runs after the positive button, once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0K", text(setting, R.id.size));
        assertFalse(cached.exists());

        Backend.click(setting.findViewById(R.id.about));
        // The intent the click started is taken from the shadow and used to build the about page.
        Intent about = shadowOf(setting).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("2.1.1", text(aboutActivity, R.id.app_version));
    }

    @Test
    public void logoutClearsLoginAndResetsMineHeader() throws Exception {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-setting");
        // Login and name are set before MainActivity starts so its mine page shows them.
        PreferenceUtils.setLoginUser(RuntimeEnvironment.getApplication(), true);
        PreferenceUtils.setUserName(RuntimeEnvironment.getApplication(), "test user");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs arrive from the backend, so the test waits for at least one.
        Backend.await(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
        Backend.click(main.findViewById(R.id.mine_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("test user", text(main, R.id.nickname));

        Backend.click(main.findViewById(R.id.settine_layout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View logout = setting.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        Backend.click(logout);
        // Logout clears the login flag and the user name and finishes the page.
        assertFalse(PreferenceUtils.isLoginUser(setting));
        assertEquals("", PreferenceUtils.getUserName(setting));
        assertTrue(setting.isFinishing());
        // The header of the MainActivity still open falls back to the log-in text and can be
        // tapped again, with no restart.
        assertEquals(main.getString(R.string.weibo_login), text(main, R.id.nickname));
        assertTrue(main.findViewById(R.id.head_layout).isEnabled());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
