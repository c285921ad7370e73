/*
 * Shows the feedback SDK's chat page inside this activity and sets how it looks. After view
 * injection, init points the SDK at the online chat URL and adds the fragment the SDK supplies to
 * root_view. It then passes the SDK a map of UI settings, including the user's stored photo and
 * the support avatar.
 */
package com.sina.vr.sinavr.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 帮助中心
 */
@ContentView(R.layout.activity_help_center)
public class HelpCenterActivity extends BaseActivity {

    private final static String CHAT_URL_ONLINE = "https://h5.m.taobao.com/aliww/openim/fb.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        init();
    }


    private void init() {
        // Chat_Url is a static SDK field. It is set before getFeedbackFragment so that the
        // fragment is built against this address.
        FeedbackAPI.Chat_Url = CHAT_URL_ONLINE;
        Fragment fragment = FeedbackAPI.getFeedbackFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a recreation the restored feedback page is already there.
        if (fragmentManager.findFragmentById(R.id.root_view) == null) {
            transaction.add(R.id.root_view, fragment);
        }
        // Commit runs even when nothing was added, so after a recreation this is an empty
        // transaction.
        transaction.commit();

        // Every value is a string, because the SDK takes its settings as a string-to-string map
        // that is applied in one call below.
        Map<String, String> customUIInfo = new HashMap<>();
        customUIInfo.put("enableAudio", "0");
        customUIInfo.put("profilePlaceholder", "手机号");
        customUIInfo.put("profileTitle", "联系方式");
        customUIInfo.put("chatInputPlaceholder", "请填写反馈意见");
        customUIInfo.put("themeColor", "#111111");
        customUIInfo.put("pageTitle", "帮助");
        customUIInfo.put("hideLoginSuccess", "true");
        String userHeadUrl = PreferenceUtils.getUserPhoto(this);
        customUIInfo.put("avatar", userHeadUrl);
        String kefuHeadUrl = CommonUrl.getKeFuHeadUrl();
        customUIInfo.put("toAvatar", kefuHeadUrl);
        FeedbackAPI.setUICustomInfo(customUIInfo);
    }
}
