/*
 * Stand-in for the Umeng share SDK's UMShareAPI (third-party sign-in). There is no QQ, WeChat or
 * Weibo client here, so every sign-in completes at once for one stand-in account whose avatar is
 * served by the backend stand-in's media host.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final String ACCOUNT_ID = "10001";
    public static final String ACCOUNT_TOKEN = "standin-token-10001";
    public static final String ACCOUNT_NAME = "Stand-in User";
    public static final String ACCOUNT_AVATAR = "http://media.service.example/avatar.png";

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Authorisation (action 0): answers with the account's ids and token. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("openid", ACCOUNT_ID);
        data.put("uid", ACCOUNT_ID);
        data.put("access_token", ACCOUNT_TOKEN);
        listener.onComplete(platform, 0, data);
    }

    /** Profile request (action 2): answers with the name and avatar under the platform's keys. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("nickname", ACCOUNT_NAME);
            data.put("headimgurl", ACCOUNT_AVATAR);
        } else if (platform == SHARE_MEDIA.SINA) {
            data.put("screen_name", ACCOUNT_NAME);
            data.put("avatar_large", ACCOUNT_AVATAR);
        } else {
            data.put("screen_name", ACCOUNT_NAME);
            data.put("profile_image_url", ACCOUNT_AVATAR);
        }
        listener.onComplete(platform, 2, data);
    }

    /** No authorisation page is ever started, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
