/*
 * Runs GuideActivity under Robolectric and checks what it stores in preferences and which screen
 * it shows after its 3-second delay. The first test covers a fresh launch: it checks the device
 * id, token and update info, then that the panorama guide shows and its start button opens
 * MainActivity. The second installs two older package versions in turn and checks that neither
 * stores update info. The third sends all HTTP to a local socket server whose every reply is the
 * auth-failed string. With preset preference values, it checks how the stored guide window picks
 * the web guide or MainActivity, including a pause during the delay.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The guide page address the version check returns; the second and third tests compare the
     * stored guide URL with it.
     */
    private static final String GUIDE_URL = "http://media.service.example/guide/index.html";
    private final Application app = RuntimeEnvironment.getApplication();

    /** First launch stores the device id, token and version info, then shows the panorama guide. */
    @Test
    public void firstLaunchStoresIdsAndShowsPanoramaGuide() throws Exception {
        Backend.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher intent must resolve to GuideActivity, so it is the app's entry point.
        assertEquals(GuideActivity.class.getName(),
                app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();

        String deviceId = PreferenceUtils.getDeviceId(app);
        assertFalse(deviceId.isEmpty());
        // Token and version code arrive asynchronously from the version check, so the test waits
        // for both before reading them.
        Backend.await(() -> !PreferenceUtils.getToken(app).isEmpty() && PreferenceUtils.getVersionCode(app) == 6);
        // The token is the MD5 of "token:" plus the device id in hex; BigInteger(1, ...) reads the
        // digest as positive and %032x pads with zeros, so a digest starting with a zero byte
        // still gives all 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("token:" + deviceId).getBytes("UTF-8")))), PreferenceUtils.getToken(app));
        assertEquals(6, PreferenceUtils.getMonth(app));
        assertEquals(30, PreferenceUtils.getEndDay(app));
        assertEquals("2.2.0", PreferenceUtils.getVersionName(app));
        assertEquals("http://media.service.example/apks/update.apk", PreferenceUtils.getUpdateUrl(app));

        // Moves the main looper's clock past the 3-second delay before the guide screen is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // guide_img_parent2 visible means the panorama guide was chosen, not the web guide or a
        // direct jump.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_img_parent2).getVisibility());
        VrPanoramaView glview = (VrPanoramaView) guide.findViewById(R.id.glview);
        // The panorama image arrives asynchronously, so the test waits until the view's first
        // child has a drawable.
        Backend.await(() -> ((ImageView) glview.getChildAt(0)).getDrawable() != null);
        assertFalse(PreferenceUtils.isFirstOpen(app));

        guide.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** Update info is stored only when the server's code is higher AND its name differs; the window always. */
    @Test
    public void versionCheckStoresUpdateOnlyForNewerVersion() throws Exception {
        Backend.start();
        // Each pair is an installed version code and name, against the server's 6 and "2.2.0": {5,
        // "2.2.0"} has a lower code but the same name, {6, "2.1.1"} a different name but no higher
        // code, so each fails one half of the AND.
        Object[][] installed = {{5, "2.2.0"}, {6, "2.1.1"}};
        for (Object[] version : installed) {
            // Clears the "VRAppPref" preferences (mode 0 is private) so values from the previous
            // pass cannot satisfy the asserts.
            app.getSharedPreferences("VRAppPref", 0).edit().clear().commit();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            info.versionCode = (Integer) version[0];
            info.versionName = (String) version[1];
            // Reinstalling the edited PackageInfo through the shadow package manager makes the
            // activity read the overridden version.
            shadowOf(app.getPackageManager()).installPackage(info);

            ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
            // Month 6 shows the reply was handled, so the window is stored even though update info
            // is not; -1 and "" are the getters' values when nothing is stored.
            Backend.await(() -> PreferenceUtils.getMonth(app) == 6);
            assertEquals(GUIDE_URL, PreferenceUtils.getGuideUrl(app));
            assertEquals(-1, PreferenceUtils.getVersionCode(app));
            assertEquals("", PreferenceUtils.getVersionName(app));
            assertEquals("", PreferenceUtils.getUpdateUrl(app));
            guide.destroy();
        }
    }

    /**
     * A server that answers every request with the auth-failed string: the version check stores
     * nothing, so the stored guide window decides: today inside it → web guide, then close_guide →
     * MainActivity; today outside it → MainActivity after 3 s.
     */
    @Test
    public void authFailedStoresNothingAndStoredWindowPicksGuide() throws Exception {
        // Counts answered requests; written on the server thread and read on the test thread,
        // hence atomic.
        AtomicInteger served = new AtomicInteger();
        ServerSocket server = authFailedServer(served);
        // Saves the proxy settings for the finally block; pointing http.proxyHost and
        // http.proxyPort at the local server sends the app's plain HTTP requests there.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        try {
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.DAY_OF_MONTH);
            // Presets an earlier open, a token and a one-day guide window on today, so the outcome
            // rests on stored values when the reply holds nothing usable.
            PreferenceUtils.setFirstOpen(app, false);
            PreferenceUtils.setToken(app, "stored-token");
            // Calendar.MONTH counts from 0 while the stored month counts from 1, hence the +1.
            PreferenceUtils.setMonth(app, now.get(Calendar.MONTH) + 1);
            PreferenceUtils.setStartDay(app, today);
            PreferenceUtils.setEndDay(app, today);
            PreferenceUtils.setGuideUrl(app, GUIDE_URL);

            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            // Waits until the server has answered the single version-check request.
            Backend.await(() -> served.get() == 1);
            // For one second of wall time, keeps running the main looper so any callback the reply
            // posts has run before the asserts check nothing was overwritten.
            long settle = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < settle) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(today, PreferenceUtils.getStartDay(app));
            assertEquals(GUIDE_URL, PreferenceUtils.getGuideUrl(app));
            assertEquals(-1, PreferenceUtils.getVersionCode(app));
            assertEquals("", PreferenceUtils.getUpdateMsg(app));

            // After the 3-second delay today lies inside the window, so the web guide shows the
            // stored URL and no activity has started yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_web_parent).getVisibility());
            assertEquals(GUIDE_URL, shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(null, shadowOf(guide).getNextStartedActivity());
            guide.findViewById(R.id.close_guide).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

            // Same month, but the window lies before or after today.
            PreferenceUtils.setStartDay(app, today > 1 ? 1 : 2);
            // For today > 1 the window is 1..today-1, e.g. 1 to 14 on the 15th; on the 1st it is
            // 2..31. Either way today lies outside it.
            PreferenceUtils.setEndDay(app, today > 1 ? today - 1 : 31);
            GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(later).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(View.GONE, later.findViewById(R.id.guide_web_parent).getVisibility());

            // Left within the 3 s: nothing starts meanwhile, and coming back starts MainActivity once.
            ActivityController<GuideActivity> left = Robolectric.buildActivity(GuideActivity.class).setup();
            // Pausing before the delay ends must hold back the start; resuming waits another 3
            // seconds.
            left.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(left.get()).getNextStartedActivity());
            left.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedActivity removes the intent it returns, so null on the second call
            // shows MainActivity started exactly once.
            assertNotNull(shadowOf(left.get()).getNextStartedActivity());
            assertNull(shadowOf(left.get()).getNextStartedActivity());
        } finally {
            // Runs even when an assert fails, so later tests are not routed here; closing the
            // socket also ends the server thread's loop.
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.close();
        }
    }

    /**
     * System.setProperty throws on a null value, so a setting absent before is cleared instead.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Minimal HTTP server replying the JSON string "鉴权失败" (R.string.auth_failed) to every request. */
    private static ServerSocket authFailedServer(AtomicInteger served) throws Exception {
        // Port 0 lets the system pick a free port, which the caller reads with getLocalPort.
        ServerSocket server = new ServerSocket(0);
        // Serves one connection at a time; once the socket is closed, accept throws, the catch
        // swallows it and the loop ends on isClosed.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    // a, b and c hold the three bytes before d; reading stops at end of stream or
                    // when the last four bytes are CR LF CR LF, the blank line ending the headers.
                    // Any request body stays unread.
                    int a = 0, b = 0, c = 0, d;
                    while ((d = in.read()) >= 0 && !(a == '\r' && b == '\n' && c == '\r' && d == '\n')) {
                        a = b;
                        b = c;
                        c = d;
                    }
                    // Content-Length must count UTF-8 bytes: each of the four characters takes
                    // three, plus two quotes, so 14.
                    byte[] body = "\"鉴权失败\"".getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(body);
                    out.flush();
                    // Counted only after the reply is flushed, so served reaching 1 means a full
                    // response went out.
                    served.incrementAndGet();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // A daemon thread cannot keep the JVM running if the server is never closed.
        thread.setDaemon(true);
        thread.start();
        return server;
    }
}
