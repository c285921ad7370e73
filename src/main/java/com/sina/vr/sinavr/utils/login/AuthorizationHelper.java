/*
 * Runs a two-step third-party login through the Umeng social SDK for QQ, Weibo or WeChat and
 * reports the outcome through an AuthorizationListener. startAuthorization picks a flow from the
 * type string. Each flow calls doOauthVerify first and reads the user id from its result map, plus
 * the token for Weibo. It then calls getPlatformInfo and reads the nickname and avatar. A HashMap
 * created per call is captured by both nested callbacks and collects the values under this class's
 * neutral keys, so callers never see platform-specific key names such as screen_name or
 * headimgurl.
 */
package com.sina.vr.sinavr.utils.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方授权助手(qq、微博和微信)
 */

public class AuthorizationHelper {


    /**
     * 获取到的用户id（qq,wx）
     */
    public static final String OPENID = "openid";
    /**
     * 获取到的用户id (wb)
     */
    public static final String UID = "uid";

    /**
     * 授权的token
     */
    public static final String ACCESS_TOKEN = "token";

    /**
     * 三方用户的昵称
     */
    public static final String NICKNAME = "nickname";

    /**
     * 三方用户的头像
     */
    public static final String HEADPHOTO = "headphoto";



    //qq
    /**
     * 授权回来的info获取到的昵称
     */
    public static final String QQ_NICKNAME = "screen_name";
    /**
     * 授权回来的info获取到的头像
     */
    public static final String QQ_HEADPHOTO = "profile_image_url";



    //wb
    /**
     * 授权回来的info获取到的昵称
     */
    public static final String WEIBO_NICKNAME = "screen_name";

    /**
     * 授权回来的info获取到的头像
     */
    public static final String WEIBO_HEADPHOTO = "avatar_large";

    /**
     * 授权回来的授权信息获取到的access_token
     */
    public static final String WEIBO_ACCESS_TOKEN = "access_token";

    /**
     * 授权回来的授权信息获取到的uid
     */
    public static final String WEIBO_UID = "uid";






    //wx
    /**
     * 授权回来的info获取到的昵称
     */
    public static final String WEIXIN_NICKNAME = "nickname";
    /**
     * 授权回来的info获取到的头像
     */
    public static final String WEIXIN_HEADPHOTO = "headimgurl";

    private static final String TAG = AuthorizationHelper.class.getSimpleName();

    /**
     * Passed as the context to every doOauthVerify and getPlatformInfo call made by the three
     * flows.
     */
    private Activity activity;

    /**
     * The constructor fetches this once, and every flow uses it. Results forwarded through
     * onActivityResult go to this same instance.
     */
    private UMShareAPI umShareAPI;

    /**
     * 授权错误
     */
    public static final int CODE_ERROE = 0x00;
    /**
     * 授权取消
     */
    public static final int CODE_CANCEL = 0x01;

    /**
     * 未知错误！（不应该出现这个返回code）
     */
    public static final int CODE_UNKNOWN = 0x02;

    /**
     * 授权的动作回调
     * <p>授权成功调用{@link AuthorizationListener#onSuccess( Map)}，取消授权或者授权过程中出现错误调用
     * {@link AuthorizationListener#onFailed(int, String)}</p>
     */
    public interface AuthorizationListener {
        /**
         * 授权成功之后开始获取平台信息时的回调
         */
        void onStartGetPlatformInfo();

        /**
         * 授权成功的回调,拿到三方平台信息后才会执行
         *
         * @param platformInfo 包含openid、nickname、headphoto(微博另有token和uid)
         */
        void onSuccess(Map<String, String> platformInfo);

        /**
         * 失败的回调,回调码为错误，或者用户主动取消授权的回调
         *
         * @param code {@link #CODE_ERROE} : 授权错误 {@link #CODE_CANCEL} : 授权取消
         * @param msg  具体错误信息描述
         */
        void onFailed(int code, String msg);


    }


    /**
     * Binds the SDK to the given activity right away, so a helper is tied to one activity for its
     * whole life.
     */
    public AuthorizationHelper(Activity activity) {
        this.activity = activity;
        umShareAPI = UMShareAPI.get(activity);
    }

    /**
     * 开始授权动作
     *
     * @param type     三方平台类型 ：qq, weibo, weixin
     * @param listener 授权信息动作回调监听（获取需要信息）
     */
    public void startAuthorization(String type, AuthorizationListener listener) {
        // A null listener makes the call do nothing, because every outcome is reported only
        // through it. Matching is case-sensitive. Any other string, including null or "QQ", starts
        // no flow, and no callback ever fires.
        if (listener == null) return;
        if ("qq".equals(type))
            startQQ(listener);
        else if ("weibo".equals(type))
            startWeibo(listener);
        else if ("weixin".equals(type))
            startWeixin(listener);
    }


    /**
     * 走微信授权
     *
     * @param listener
     */
    private void startWeixin(final AuthorizationListener listener) {
        // Fresh for each call. After a successful WeChat flow it holds exactly openid, nickname
        // and headphoto.
        final Map<String, String> userInfo = new HashMap<>();
        // Step one obtains the WeChat openid. Step two runs only if that id is non-empty.
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }


            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                if (map != null) {
                    //这里需要保存授权过后获取到的登录时候需要用到的东西
                    String openid = map.get(OPENID);
                    // TextUtils.isEmpty treats null and "" alike, so an absent openid and a blank
                    // one both end in onFailed.
                    if (!TextUtils.isEmpty(openid)) {
                        userInfo.put(OPENID, openid);
                        // Fires between the two requests so the caller can show progress. A later
                        // failure still arrives through onFailed, so the caller should not treat
                        // this as success.
                        listener.onStartGetPlatformInfo();
                        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                                // The flag makes every path that does not reach onSuccess end in
                                // exactly one onFailed. This includes a non-2 action, a null map
                                // or a blank field.
                                boolean success = false;
                                // 2：获取用户资料的动作
                                if (action == 2 && map != null) {
                                    String nick_name = map.get(WEIXIN_NICKNAME);
                                    String head_Photo = map.get(WEIXIN_HEADPHOTO);
                                    // Both fields must be non-empty. For example, a map with
                                    // nickname "Tom" but headimgurl "" fails and adds nothing to
                                    // userInfo.
                                    if (!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(head_Photo)) {
                                        success = true;
                                        userInfo.put(NICKNAME, nick_name);
                                        userInfo.put(HEADPHOTO, head_Photo);
                                        // The same map that step one started is handed over, now
                                        // carrying the id from step one and the profile fields
                                        // from step two.
                                        listener.onSuccess(userInfo);
                                    }
                                }
                                if (!success) {
                                    listener.onFailed(CODE_ERROE, "授权失败！");
                                }
                            }

                            // An error in the profile step is reported with the same code and text
                            // as a bad profile map, so callers cannot tell them apart.
                            @Override
                            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                                listener.onFailed(CODE_ERROE, "授权失败！");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int action) {
                                listener.onFailed(CODE_CANCEL, "授权取消！");
                            }
                        });
                    } else {//授权未成功
                        listener.onFailed(CODE_ERROE, "授权失败！");
                    }
                } else {//授权未成功
                    listener.onFailed(CODE_ERROE, "授权失败！");
                }
            }

            // This is the only failure in the three flows with the text "授权错误！". The code is still
            // CODE_ERROE, so callers that branch on the code see no difference.
            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                listener.onFailed(CODE_ERROE, "授权错误！");

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                // Cancelling at either step yields CODE_CANCEL, which lets callers treat a cancel
                // differently from an error.
                listener.onFailed(CODE_CANCEL, "授权取消！");
            }

        });
    }


    /**
     * 走微博授权流程
     *
     * @param listener
     */
    private void startWeibo(final AuthorizationListener listener) {
        // Fresh for each call. After a successful Weibo flow it holds openid, token, uid, nickname
        // and headphoto.
        final Map<String, String> userInfo = new HashMap<>();
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                if (map != null) {
                    //这里需要保存授权过后获取到的登录时候需要用到的东西
                    String openid = map.get(UID);
                    String access_token = map.get(WEIBO_ACCESS_TOKEN);
                    String uid = map.get(WEIBO_UID);
                    // All three must be non-empty. The early return skips onStartGetPlatformInfo
                    // and the profile request entirely.
                    if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(access_token) || TextUtils.isEmpty(uid)) {
                        //授权未成功
                        listener.onFailed(CODE_ERROE, "授权失败！");
                        return;
                    }

                    userInfo.put(OPENID, openid);
                    userInfo.put(ACCESS_TOKEN, access_token);
                    userInfo.put(UID, uid);
                    // Signals that the id and token are stored and that the profile request is
                    // about to start.
                    listener.onStartGetPlatformInfo();
                    //开始获取用户信息
                    umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                            boolean success = false;
                            // 2：获取用户资料的动作
                            if (action == 2 && map != null) {
                                try {
                                    // Logs only the key names, which helps to check that
                                    // screen_name and avatar_large are present.
                                    Log.d("Tag", "sinaresult:" + map.keySet());
                                    // A missing field stays null, and isEmpty rejects it.
                                    String nick_name = map.get(WEIBO_NICKNAME);
                                    String head_photo = map.get(WEIBO_HEADPHOTO);
                                    if (!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(head_photo)) {
                                        success = true;
                                        userInfo.put(NICKNAME, nick_name);
                                        userInfo.put(HEADPHOTO, head_photo);
                                        listener.onSuccess(userInfo);
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // Reached with success still false on a non-2 action, a null map, a
                            // blank field, or an exception thrown inside the block above.
                            if (!success) {
                                Log.d("Tag", "success=false");
                                listener.onFailed(CODE_ERROE, "授权失败！");
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                            // Prints the trace before reporting, but the caller still receives
                            // only CODE_ERROE and a fixed message.
                            throwable.printStackTrace();
                            Log.d("Tag", "code=" + action);
                            listener.onFailed(CODE_ERROE, "授权失败！");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int action) {
                            Log.d("Tag", "getPlatformInfo--onCancel");
                            listener.onFailed(CODE_CANCEL, "授权取消！");
                        }
                    });
                } else {//授权未成功
                    listener.onFailed(CODE_ERROE, "授权失败！");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // Logs the action code that the SDK passed with the error.
                Log.i("Tag", "i====" + action);
                throwable.printStackTrace();
                listener.onFailed(CODE_ERROE, "授权失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                // Cancelling in the authorization step reports CODE_CANCEL without starting the
                // profile request.
                listener.onFailed(CODE_CANCEL, "授权取消！");
            }
        });
    }

    /**
     * 走qq授权流程
     *
     * @param listener
     */
    private void startQQ(final AuthorizationListener listener) {
        // Fresh for each call. After a successful QQ flow it holds openid, nickname and headphoto,
        // the same keys as the WeChat flow.
        final Map<String, String> userInfo = new HashMap<>();
        umShareAPI.doOauthVerify(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // These guard returns give the same results as the WeChat flow's nested checks: a
                // null map or a blank openid fails before any profile request.
                if (map == null) {
                    //授权未成功
                    listener.onFailed(CODE_ERROE, "授权失败！");
                    return;
                }
                String openid = map.get(OPENID);
                if (TextUtils.isEmpty(openid)) {
                    //授权未成功
                    listener.onFailed(CODE_ERROE, "授权失败！");
                    return;
                }
                userInfo.put(OPENID, openid);
                // Fires only after a non-empty openid has been stored, just before the profile
                // request.
                listener.onStartGetPlatformInfo();
                umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                        // The same one-outcome rule applies here as in the other flows. The QQ
                        // profile keys are screen_name and profile_image_url.
                        boolean success = false;
                        // 2：获取用户资料的动作
                        if (action == 2 && map != null) {
                            String nick_name = map.get(QQ_NICKNAME);
                            String head_photo = map.get(QQ_HEADPHOTO);
                            // Both values must be non-empty. If either is missing, the result is
                            // onFailed, never a partial onSuccess.
                            if (!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(head_photo)) {
                                success = true;
                                userInfo.put(NICKNAME, nick_name);
                                userInfo.put(HEADPHOTO, head_photo);
                                listener.onSuccess(userInfo);
                            }
                        }
                        if (!success) {
                            listener.onFailed(CODE_ERROE, "授权失败！");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        listener.onFailed(CODE_ERROE, "授权失败！");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        // Reports the cancel first, then logs the action code.
                        listener.onFailed(CODE_CANCEL, "授权取消！");
                        Log.i("Tag", "==222==" + action);
                    }

                });
            }

            // An authorization error logs its action code and ends the flow with CODE_ERROE.
            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.i("Tag", "i====" + action);
                listener.onFailed(CODE_ERROE, "授权失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                listener.onFailed(CODE_CANCEL, "授权取消！");
                Log.i("Tag", "i====" + action);
            }
        });


    }

    /**
     * 将授权页面的返回结果交给友盟处理，需在Activity的onActivityResult中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same SDK instance that started the flows receives the forwarded result.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }



}
