/*
 * Launch screen that, after a three-second delay, decides where to go: on first open it fades to a
 * VR panorama image loaded from assets and a start_btn click opens MainActivity; inside a stored
 * month and day range it fades to a web page whose close button leads on; otherwise it opens
 * MainActivity at once. onCreate also stores a device id and fetches a token if none is saved, and
 * checkVersion saves the web-guide window and any newer version's update details in
 * PreferenceUtils.
 */
package com.sina.vr.sinavr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.AppVersionBean;
import com.sina.vr.sinavr.device.AppInfo;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.DeviceIdUtil;
import com.sina.vr.sinavr.utils.ImageLoaderUtils;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.sina.vr.sinavr.viewpagerindicator.CirclePageIndicator;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 启动加载页
 */

@ContentView(R.layout.activity_guide)
public class GuideActivity extends Activity{

    @ViewInject(R.id.glview)
    private VrPanoramaView glview;

    @ViewInject(R.id.guide_img_parent)
    private RelativeLayout guideImgParent;

    @ViewInject(R.id.guide_img_parent2)
    private RelativeLayout guideImgParent2;

    @ViewInject(R.id.guide_pager_parent)
    private FrameLayout guidePagerParent;

    @ViewInject(R.id.guide_pager)
    private ViewPager guidePager;

    @ViewInject(R.id.guide_indicator)
    private CirclePageIndicator guideIndicator;

    @ViewInject(R.id.guide_img)
    private ImageView guideImage;

    @ViewInject(R.id.guide_web_parent)
    private AutoRelativeLayout webParent;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.close_guide)
    private ImageView closeGuide;

    private Activity activity;

    /**
     * Milliseconds setStartImage waits before choosing the next step.
     */
    private final static long DELAY_TIMES = 3000;

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(GuideActivity.this);
        activity = GuideActivity.this;
        initToken();
        checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page resets the splash and restarts the delay,
        // while onPause cancels the pending one; once the first-open guide has been shown, a
        // resume hides it and the next delay takes the other branch, since the flag is already
        // cleared.
        showGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash step waits again from the start when the page comes back.
        handler.removeCallbacksAndMessages(null);
    }

    private void showGuide() {
        showGuideImage();
        setStartImage();
    }

    /**
     * Resets to the splash image alone, hiding the panorama layer and the pager.
     */
    private void showGuideImage() {
        guideImgParent.setVisibility(View.VISIBLE);
        guideImgParent2.setVisibility(View.GONE);
        guidePagerParent.setVisibility(View.GONE);

    }

    private void showGudieImage2(){
        //guideImgParent2

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        guideImgParent.startAnimation(anim);
        guideImgParent.setVisibility(View.GONE);

        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        guideImgParent2.startAnimation(anim2);
        guideImgParent2.setVisibility(View.VISIBLE);

        // Hides the panorama widget's own buttons so only the image shows.
        glview.setFullscreenButtonEnabled(false);
        glview.setStereoModeButtonEnabled(false);
        glview.setInfoButtonEnabled(false);

        String guideUrl = "assets://guide_vr_img.jpg";
        // The image loader decodes the file from the app's assets and hands the bitmap to the
        // panorama view only when loading completes.
        ImageLoader.getInstance().loadImage(guideUrl, ImageLoaderUtils.getGuideOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
                glview.loadImageFromBitmap(loadedImage, panoOptions);
            }
        });
    }

    private void showGuidePager(){
        guideImgParent.setVisibility(View.GONE);
        guidePagerParent.setVisibility(View.VISIBLE);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.start_btn})
    private void startBtn(View view){
        startToMainActivty();
    }

    private void setStartImage() {
        setFullScreen(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first-open flag is read only when the delay ends and is cleared right after
                // the panorama guide is shown, so the next launch checks the web guide instead.
                if (PreferenceUtils.isFirstOpen(GuideActivity.this)) {
                    showGudieImage2();
                    PreferenceUtils.setFirstOpen(GuideActivity.this, false);
                } else {
                    if(isShowWebGuide()) {
                        showWebGuide();
                    } else {
                        showGuideImage();
                        startToMainActivty();
                    }
                }
            }
        }, DELAY_TIMES);
    }

    private boolean isShowWebGuide() {
        int month = PreferenceUtils.getMonth(activity);
        int startDay = PreferenceUtils.getStartDay(activity);
        int endDay = PreferenceUtils.getEndDay(activity);

        // Calendar.MONTH counts from zero, hence the +1 to compare with a stored month counted
        // from one. Example: stored month 5, days 10 to 20; on 15 May the guide shows, on 21 May
        // or in June it does not. The year is not compared.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        boolean showGuide = false;

        if(month == currentMonth){
            showGuide = (currentDay >= startDay && currentDay <= endDay);
        }
        return showGuide;
    }

    private void showWebGuide() {
        String url = PreferenceUtils.getGuideUrl(activity);
        // With no stored URL the web guide is skipped and MainActivity opens.
        if(TextUtils.isEmpty(url)) {
            startToMainActivty();
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            guideImgParent.startAnimation(anim);
            guideImgParent.setVisibility(View.GONE);

            Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            webParent.startAnimation(anim2);
            webParent.setVisibility(View.VISIBLE);

            // The close button is the way on from the web guide; no delayed step is posted on this
            // path.
            closeGuide.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //关闭webview
                    startToMainActivty();
                }
            });

            //webview init

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            webView.getSettings().setDefaultFontSize(5);
            // MyWebViewClient loads each link itself, so navigation stays inside this WebView.
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.loadUrl(url);
        }
    }

    /**
     * shouldOverrideUrlLoading reloads the link in the same view and returns true so no external
     * app takes it; the page callbacks only call super.
     */
    private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }

    /**
     * Only calls super; the received title is not used.
     */
    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * false would force the window out of fullscreen; only true is passed in this class.
     */
    private void setFullScreen(boolean isFullScreen){
        if(isFullScreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    //启动main页面
    private void startToMainActivty() {
        // finish removes this screen, so going back from MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void checkVersion() {
        String versionName = AppInfo.getAppInfo(this).getVersionName();
        String channel = AppInfo.getAppInfo(this).getChannel();
        // Asks for version info for the current version name and channel; the reply also carries
        // the web-guide month, days and URL.
        String versionUrl = CommonUrl.getCheckVersionUrl(versionName, channel);
        HttpUtils.get(versionUrl, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A reply equal to the auth_failed string is ignored and nothing is stored.
                if (s.equals(getResources().getString(R.string.auth_failed))) {
                    return;
                } else {
                    AppVersionBean appVersionBean = JSON.parseObject(s, AppVersionBean.class);
                    if (appVersionBean != null) {
                        // The guide settings are saved on every parsed reply, even when no update
                        // is offered.
                        PreferenceUtils.setMonth(activity, appVersionBean.getMonth());
                        PreferenceUtils.setStartDay(activity, appVersionBean.getStartDay());
                        PreferenceUtils.setEndDay(activity, appVersionBean.getEndDay());
                        PreferenceUtils.setGuideUrl(activity, appVersionBean.getGuideUrl());
                        if (isUpdateVersion(appVersionBean)) {
                            PreferenceUtils.setVersionName(GuideActivity.this, appVersionBean.getVersionName());
                            PreferenceUtils.setVersionCode(GuideActivity.this, appVersionBean.getVersionCode());
                            PreferenceUtils.setUpdateUrl(GuideActivity.this, appVersionBean.getDownloadUrl());
                            PreferenceUtils.setUpdateMsg(GuideActivity.this, appVersionBean.getUpdateMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        }, String.class);
    }

    private boolean isUpdateVersion(AppVersionBean appVersionBean) {
        String versionName = AppInfo.getAppInfo(this).getVersionName();
        int versionCode = AppInfo.getAppInfo(this).getVersionCode();
        // An update needs a higher code and a different name. Example: local 5 and 2.1.1 against
        // server 6 and 2.1.2 is stored; server 6 and 2.1.1 is not.
        return (versionCode < appVersionBean.getVersionCode() && !versionName.equals(appVersionBean.getVersionName()));
    }

    private void initToken() {
        String deviceId = PreferenceUtils.getDeviceId(this);
        // The device id is generated once and read from preferences afterwards; the token URL is
        // built from it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtil.getInstance().getDeviceId(this);
            PreferenceUtils.setDeviceId(GuideActivity.this, deviceId);
        }
        String token = PreferenceUtils.getToken(this);
        // A token is fetched only when none is stored; the raw reply is saved as the token, and a
        // failure is ignored, so the next launch tries again.
        if (TextUtils.isEmpty(token)) {
            String tokenUrl = CommonUrl.getToken(deviceId);
            HttpUtils.get(tokenUrl, new HttpUtils.RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    PreferenceUtils.setToken(GuideActivity.this, s);
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            }, String.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rendering is paused before the panorama view is shut down.
        glview.pauseRendering();
        glview.shutdown();
        if (webView != null) {
            webView.destroy();
        }
    }
}
