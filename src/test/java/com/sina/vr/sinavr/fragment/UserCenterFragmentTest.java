package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.CollectActivity;
import com.sina.vr.sinavr.activity.HelpCenterActivity;
import com.sina.vr.sinavr.activity.LocalVideoActivity;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.activity.SettingActivity;
import com.sina.vr.sinavr.activity.WatchActivity;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Test
    public void headerLogsInAndRowsOpenTheirScreens() throws Exception {
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "testD-mine");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
        Backend.click(main.findViewById(R.id.mine_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_view) instanceof UserCenterFragment);

        final ImageView photo = (ImageView) main.findViewById(R.id.head_photo);
        assertEquals(R.drawable.defoult_head, shadowOf(photo.getDrawable()).getCreatedFromResId());
        Backend.click(main.findViewById(R.id.head_layout));
        assertEquals(UMShareAPI.ACCOUNT_NAME, ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        assertTrue(PreferenceUtils.isLoginUser(main));
        assertEquals(UMShareAPI.ACCOUNT_NAME, PreferenceUtils.getUserName(main));
        assertEquals(UMShareAPI.ACCOUNT_AVATAR, PreferenceUtils.getUserPhoto(main));
        // The avatar replaces the default head (also UIL's loading and failure image).
        Backend.await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.defoult_head);

        int[] rows = {R.id.watch_layout, R.id.like_layout, R.id.localvideo_layout, R.id.help_layout, R.id.settine_layout};
        Class<?>[] screens = {WatchActivity.class, CollectActivity.class, LocalVideoActivity.class,
                HelpCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Backend.click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
