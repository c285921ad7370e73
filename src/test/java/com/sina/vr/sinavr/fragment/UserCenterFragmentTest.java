/*
 * Robolectric tests of the user-centre screen. The first opens MainActivity, switches to the
 * "mine" tab and logs in from the header. It then checks the nickname, the stored login
 * preferences and the avatar, and clicks each row to confirm which activity it starts. The second
 * replaces the UMShareAPI singleton by reflection with a subclass whose authorisation always
 * completes with an empty map, and expects AuthorizationHelper to fail for "qq", "weibo" and
 * "weixin". The static field is set back to null in finally, even when an assertion fails.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.sina.vr.sinavr.utils.login.AuthorizationHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Test
    public void headerLogsInAndRowsOpenTheirScreens() throws Exception {
        // The device id is stored before the activity is built, so it is already in the
        // preferences when setup() runs the activity's create, start and resume steps.
        Backend.start();
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "test-mine");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab is clicked only after the category tabs exist; that means the main page has
        // finished its first load.
        Backend.await(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
        Backend.click(main.findViewById(R.id.mine_layout));
        // Idling the main looper runs the pending fragment transaction, so findFragmentById can
        // see the user-centre fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_view) instanceof UserCenterFragment);

        final ImageView photo = (ImageView) main.findViewById(R.id.head_photo);
        // Before login the header shows the default head resource; getCreatedFromResId gives the
        // resource id the drawable was built from.
        assertEquals(R.drawable.defoult_head, shadowOf(photo.getDrawable()).getCreatedFromResId());
        Backend.click(main.findViewById(R.id.head_layout));
        // Login is checked in two places: the nickname view on screen and the three values kept in
        // PreferenceUtils.
        assertEquals(UMShareAPI.ACCOUNT_NAME, ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        assertTrue(PreferenceUtils.isLoginUser(main));
        assertEquals(UMShareAPI.ACCOUNT_NAME, PreferenceUtils.getUserName(main));
        assertEquals(UMShareAPI.ACCOUNT_AVATAR, PreferenceUtils.getUserPhoto(main));
        // The avatar replaces the default head (also UIL's loading and failure image).
        Backend.await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.defoult_head);

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // keep the same order and length.
        int[] rows = {R.id.watch_layout, R.id.like_layout, R.id.localvideo_layout, R.id.help_layout, R.id.settine_layout};
        Class<?>[] screens = {WatchActivity.class, CollectActivity.class, LocalVideoActivity.class,
                HelpCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Backend.click(main.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each click is compared only
            // with the intent that click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** An authorisation result without its ids (openid; Weibo's uid and token) fails on every platform. */
    @Test
    public void authorizationWithoutIdsFails() throws Exception {
        // The SDK keeps its singleton in a private static field named instance; setAccessible lets
        // the test overwrite it.
        Field sdk = UMShareAPI.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        // The fake completes every authorisation at once with action 0 and an empty map, so no
        // platform gets an openid, uid or token.
        sdk.set(null, new UMShareAPI() {
            @Override
            public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
                listener.onComplete(platform, 0, new HashMap<String, String>());
            }
        });
        try {
            // The assertion comes right after the loop with no wait, so each result must be
            // reported before startAuthorization returns.
            final List<String> results = new ArrayList<>();
            AuthorizationHelper helper = new AuthorizationHelper(Robolectric.buildActivity(Activity.class).setup().get());
            for (String type : new String[]{"qq", "weibo", "weixin"}) {
                helper.startAuthorization(type, new AuthorizationHelper.AuthorizationListener() {
                    @Override
                    public void onStartGetPlatformInfo() {
                    }

                    @Override
                    public void onSuccess(Map<String, String> platformInfo) {
                        // A success is recorded with its openid, so an unexpected success shows up
                        // in the assertion message.
                        results.add("success " + platformInfo.get(AuthorizationHelper.OPENID));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        results.add("failed");
                    }
                });
            }
            // Exactly three failures are expected, one per platform, in the loop's order.
            assertEquals(Arrays.asList("failed", "failed", "failed"), results);
        } finally {
            // Nulling the field removes the fake SDK even if an assertion above throws.
            sdk.set(null, null);
        }
    }
}
