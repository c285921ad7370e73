/*
 * Runs a Weibo login through AuthorizationHelper and, on success, records the user locally and
 * with feedback and analytics services. weiboLogin disables the given view while the attempt runs
 * and re-enables it only on failure. doLogin saves the login flag, name and avatar to preferences.
 * It then either fills the view's avatar and nickname or, when there is no view, adds the static
 * bean to the collection and sends a like notification.
 */
package com.sina.vr.sinavr.utils.login;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.app.VRApp;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.utils.ImageLoaderUtils;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆模块.
 */

public class LoginUtils {

    private static final String TAG = LoginUtils.class.getSimpleName();
    private Activity activity;
    private AuthorizationHelper authorizationHelper;
    /**
     * Static, so it is shared by every LoginUtils instance. doLogin reads it only when weiboLogin
     * was given a null view.
     */
    public  static  ContentBean bean;


    public LoginUtils(Activity activity) {
        this.activity = activity;
        authorizationHelper = new AuthorizationHelper(activity);
    }


    /**
     * 微博授权登录
     */
    public void weiboLogin(final View view) {
        // A disabled view receives no clicks, so a second login cannot start from it until
        // onFailed enables it again.
        if (view != null) view.setEnabled(false);
        authorizationHelper.startAuthorization("weibo", new AuthorizationHelper.AuthorizationListener() {
            @Override
            public void onStartGetPlatformInfo() {

            }

            @Override
            public void onSuccess(Map<String, String> platformInfo) {
                // The view stays disabled after success. Only the failure path re-enables it.
                doLogin(platformInfo, "weibo", view);
                Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (view != null) view.setEnabled(true);
                // The numeric code is appended to the text, so a cancel ends in "1" and an error
                // ends in "0".
                String toast = activity.getString(R.string.login_cancel) + code;
                Toast.makeText(VRApp.INSTANCE, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 完成登陆,第一个参数是user，有openid,token,uid,nickname,headphoto
     * snsType就是三方，有weixin，qq, weibo三个值
     */
    private void doLogin(Map<String, String> user, String snsType, View view) {
        // The return value is ignored. Only the call itself matters here.
        PreferenceUtils.getDeviceId(activity);
        PreferenceUtils.setLoginUser(activity, true);

        String userName = user.get(AuthorizationHelper.NICKNAME);
        String headUrl = user.get(AuthorizationHelper.HEADPHOTO);
        PreferenceUtils.setUserName(activity, userName);
        PreferenceUtils.setUserPhoto(activity, headUrl);

        // The view must contain the head_photo and nickname children, because both are used
        // without a null check.
        if (view != null) {
            ImageView headPhoto = (ImageView) view.findViewById(R.id.head_photo);
            TextView nickName = (TextView) view.findViewById(R.id.nickname);
            nickName.setText(userName);
            ImageLoader.getInstance().displayImage(headUrl, headPhoto, ImageLoaderUtils.getCircleOptions());
        } else {
            CommonController.getInstance().addColelct(activity, bean);
            CommonController.getInstance().doLikeNotifiChange(DataNotifier.TYPE_LIKE_CLICK, bean.getLongId());

        }

        // For Weibo this is the same id that AuthorizationHelper also stored under openid.
        String uid = user.get(AuthorizationHelper.UID);
        PreferenceUtils.setFeedbackUid(activity, uid);
        PreferenceUtils.setFeedbackPassword(activity, "YOUR_FEEDBACK_PASSWORD");
        FeedbackAPI.initOpenImAccount(VRApp.INSTANCE, "YOUR_FEEDBACK_APP_KEY", uid, "YOUR_FEEDBACK_PASSWORD");

        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        // Reports a sina_login event whose only parameter is user_name.
        EventHandler.instance.handleEvent("sina_login", params);

        MANService manService = MANServiceProvider.getService();
        // Registers the nickname as the analytics user, then links the nickname to the Weibo uid.
        manService.getMANAnalytics().userRegister(userName);
        manService.getMANAnalytics().updateUserAccount(userName, uid);

    }
}
