/*
 * Wraps the Umeng share SDK for QQ, Qzone, WeChat, WeChat Moments and Weibo. Each share method
 * packs a link, title, description and thumbnail into a UMWeb and starts a ShareAction on the
 * stored activity, and the shared shareListener reports the outcome as a toast. Each target has
 * two overloads: one takes the thumbnail as a string image location, the other as an int resource.
 * The isInstalled checks let callers skip a share when the target app is absent. authorizeCallBack
 * must be fed the activity's results so the SDK can finish flows that return through
 * onActivityResult.
 */
package com.sina.vr.sinavr.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.app.VRApp;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 */
public class ShareUtils {

    /** 通过分享或邀请进入详情页面 */
    public static final int SHARE_TYPE_SHARE = 0;
    /**
     * This value is kept in shareType; the one-argument constructor uses SHARE_TYPE_SHARE.
     */
    public static final int SHARE_TYPE_INVENT = 1;

    /**
     * Package names that the isInstalled checks look up through CommonUtils.isInstalled.
     */
    private static final String SINA_PACKAGE_NAME = "com.sina.weibo";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";

    private int shareType;
    private Activity activity;

    private String QQ = "qq";
    private String WEIXIN = "weixin";
    private String SINA = "weibo";
    private String QQWB = "weibo";
    private String QZONE = "weibo";

    private UMShareAPI shareAPI;

    public ShareUtils(Activity activity, int shareType) {
        this.activity = activity;
        this.shareType = shareType;
        shareAPI = UMShareAPI.get(activity);
    }

    public ShareUtils(Activity activity) {
        this(activity, SHARE_TYPE_SHARE);
    }

    /**
     * 分享到qq
     * @param title 标题
     * @param shareContent 分享内容
     * @param url 分享链接
     */
    public void shareToQQ(String title, String shareContent, String url, String img) {
        // The thumbnail is a UMImage built from a string, so callers such as the share dialogs
        // pass an image URL; the int overload below builds it from a resource id instead.
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        // The outcome is reported later through shareListener rather than returned to the caller.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }
    public void shareToQQ(String title, String shareContent, String url, int img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * 分享到微信
     * @param title 标题
     * @param shareContent 分享内容
     * @param url 链接
     */
    public void shareToWeixin(String title, String shareContent, String url, String img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        // Same fields as shareToQQ; only the platform differs, WEIXIN here.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }
    public void shareToWeixin(String title, String shareContent, String url, int img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * 分享到微博
     * @param title 标题
     * @param shareContent 分享内容
     * @param url 分享链接
     */
    public void shareToWeibo(String title, String shareContent, String url, String img) {
        // Unlike the other string overloads, no title is set: the title and text are joined
        // straight into the description, so title A and text B give AB.
        UMWeb umWeb = new UMWeb(url);

        umWeb.setDescription(title + shareContent);
        umWeb.setThumb(new UMImage(activity, img));
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }
    /**
     * This int overload sets the title and description separately, unlike the string version
     * above.
     */
    public void shareToWeibo(String title, String shareContent, String url, int img) {
        UMWeb umWeb = new UMWeb(url);

        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * 分享到朋友圈
     *
     * @param title        标题
     * @param shareContent 分享内容
     * @param url          链接
     */
    public void shareToFriendsCircle(String title, String shareContent, String url, String img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        // Targets WEIXIN_CIRCLE, the WeChat Moments feed, with the same UMWeb fields as the WeChat
        // share.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }
    public void shareToFriendsCircle(String title, String shareContent, String url, int img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * 分享到QQ空间
     *
     * @param title        标题
     * @param shareContent 分享内容
     * @param url          链接
     */
    public void shareToQzone(String title, String shareContent, String url, String img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        // QZONE target; the dialogs gate this call on the QQ app being installed.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }
    public void shareToQzone(String title, String shareContent, String url, int img) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(new UMImage(activity, img));
        umWeb.setTitle(title);
        umWeb.setDescription(shareContent);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .withMedia(umWeb)
                .share();
    }

    private void handleEvent(int eventLevel, String eventCode) {
    }

    /**
     * 用户授权比对
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult with its unchanged arguments,
        // or flows that return through the activity result cannot complete in the SDK.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Weibo, QQ and WeChat presence is checked by package name; Qzone and Moments have no checks
     * of their own and rely on the QQ and WeChat ones.
     */
    public boolean isInstalledSina() {
        return CommonUtils.isInstalled(activity, SINA_PACKAGE_NAME);
    }

    public boolean isInstalledQQ() {
        return CommonUtils.isInstalled(activity, QQ_PACKAGE_NAME);
    }

    public boolean isInstalledWeiXin() {
        return CommonUtils.isInstalled(activity, WEIXIN_PACKAGE_NAME);
    }

    /**
     * Field initializers run before the constructor body, so this listener is set before any share
     * method can use it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // Every platform reaches the same success toast below, whichever branch matches.
            if (SHARE_MEDIA.SINA.equals(shareMedia)) {

            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(shareMedia)) {

            } else if (SHARE_MEDIA.WEIXIN.equals(shareMedia)) {

            } else if (SHARE_MEDIA.QQ.equals(shareMedia)) {

            } else if (SHARE_MEDIA.QZONE.equals(shareMedia)) {

            } else if (SHARE_MEDIA.TENCENT.equals(shareMedia)) {
            }
            // Toasts use the application instance VRApp.INSTANCE rather than the stored activity.
            Toast.makeText(VRApp.INSTANCE, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            // Failures and cancels each get their own toast; the throwable is not shown to the
            // user.
            Toast.makeText(VRApp.INSTANCE, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(VRApp.INSTANCE, R.string.share_cancel, Toast.LENGTH_SHORT).show();
        }
    };


}
