/*
 * Wraps one private SharedPreferences file with a typed getter and setter per key, covering the
 * first-launch flag, device and user identity, login state, version and update data, feedback uid
 * and password, an APK download id and sign-in day and month values. Every accessor opens the file
 * through getPreference, so callers in any component read and write the same store. Each setter
 * writes a single key and commits synchronously on the calling thread, discarding commit's success
 * result. Getters return a fixed default when the key is absent, and those defaults differ per
 * key.
 */
package com.sina.vr.sinavr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.vr.sinavr.R;

/**
 * 封装一些对SharedPreference的操作
 */
public class PreferenceUtils {

    private static final String TAG = "PreferenceUtils";
    /**
     * All keys live in this one file; renaming it would leave previously stored values unread.
     */
    private static final String PREF_NAME = "VRAppPref";

    /**
     * Private so the class is used only through its static methods.
     */
    private PreferenceUtils() {

    }

    private static SharedPreferences getPreference(Context context) {
        // Going through the application context opens the same named store whatever Context the
        // caller passes.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context
                .MODE_PRIVATE);
    }

    public static void setFirstOpen(Context context, boolean isFirst) {
        // commit() writes before returning, so a getter called right after sees the new value.
        getPreference(context).edit().putBoolean("isFirstOpen", isFirst).commit();
    }

    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install counts as a first open until false is stored.
        return getPreference(context).getBoolean("isFirstOpen", true);
    }

    public static void setDeviceId(Context context, String deviceId) {
        getPreference(context).edit().putString("deviceId", deviceId).commit();
    }

    public static String getDeviceId(Context context) {
        return getPreference(context).getString("deviceId", "");
    }


    public static void setUUID(Context context, String uuid) {
        getPreference(context).edit().putString("UUID", uuid).commit();
    }

    public static String getUUID(Context context) {
        return getPreference(context).getString("UUID", "");
    }

    // app之前版本code
    public static void setAppVersionCode(Context context, int code) {
        // Stored under app_version, separate from version_code below; the two keys have different
        // defaults (0 here, -1 there).
        getPreference(context).edit().putInt("app_version", code).commit();
    }

    // app之前版本code
    public static int getAppVersionCode(Context context) {
        return getPreference(context).getInt("app_version", 0);
    }


    public static void setUpdateMsg(Context context, String msg) {
        getPreference(context).edit().putString("updateMsg",msg).commit();
    }

    public static String getUpdateMsg(Context context) {
        return getPreference(context).getString("updateMsg", "");
    }


    public static void setUserId(Context context, long uid) {
        getPreference(context).edit().putLong("userId", uid).commit();
    }

    public static long getUserId(Context context) {
        // Returns 0 when no user id has been stored.
        return getPreference(context).getLong("userId", 0);
    }

    public static void setToken(Context context, String token) {
        getPreference(context).edit().putString("token", token).commit();
    }

    public static String getToken(Context context) {
        return getPreference(context).getString("token", "");
    }

    public static void setUserName(Context context, String name) {
        getPreference(context).edit().putString("username", name).commit();
    }

    public static String getUserName(Context context) {
        // When no name is stored the localized weibo_login string is returned, so a missing name
        // reads as that display text rather than as empty.
        return getPreference(context).getString("username", context.getString(R.string.weibo_login));
    }

    public static void setUserPhoto(Context context, String url) {
        getPreference(context).edit().putString("headPhoto", url).commit();
    }

    public static String getUserPhoto(Context context) {
        return getPreference(context).getString("headPhoto", "");
    }


    public static void setLoginUser(Context context, boolean isLoginState) {
        getPreference(context).edit().putBoolean("isLoginUser", isLoginState).commit();
    }

    public static boolean isLoginUser(Context context) {
        // Defaults to false, so a user counts as logged in only after setLoginUser(context, true).
        return getPreference(context).getBoolean("isLoginUser", false);
    }


    /** app版本name **/
    public static String getVersionName(Context context) {
        return getPreference(context).getString("version_name", "");
    }


    /**设置app版本name**/
    public static void setVersionName(Context context, String versionName) {
        getPreference(context).edit().putString("version_name", versionName).commit();
    }


    public static void setVersionCode(Context context, int code) {
        getPreference(context).edit().putInt("version_code", code).commit();
    }


    public static int getVersionCode(Context context) {
        // The -1 default lets callers tell a never-stored code from any real version code.
        return getPreference(context).getInt("version_code", -1);
    }

    /** 更新地址 **/
    public static void setUpdateUrl(Context context, String url) {
        getPreference(context).edit().putString("update_url", url).commit();
    }

    public static String getUpdateUrl(Context context) {
        return getPreference(context).getString("update_url", "");
    }

    /** 设置反馈id信息 **/
    public static void setFeedbackUid(Context context, String uid) {
        getPreference(context).edit().putString("feedback_uid", uid).commit();
    }

    public static String getFeedbackUid(Context context) {
        return getPreference(context).getString("feedback_uid", "");
    }

    public static void setFeedbackPassword(Context context, String password) {
        // Stored as a plain string in the same file as every other key.
        getPreference(context).edit().putString("feedback_password", password).commit();
    }

    public static String getFeedbackPassword(Context context) {
        return getPreference(context).getString("feedback_password", "");
    }

    public static void setAPKDownloadId(Context context, long id) {
        getPreference(context).edit().putLong("apk_download_id", id).commit();
    }

    public static long getAPKDownloadId(Context context) {
        // Returns -1 when no download id has been saved.
        return getPreference(context).getLong("apk_download_id", -1);
    }

    /** 签到日期 **/
    public static void setStartDay(Context context, int startDay) {
        getPreference(context).edit().putInt("startDay", startDay).commit();
    }

    public static int getStartDay(Context context) {
        // Start day, end day and month each default to -1 independently, so any one of them can be
        // unset while the others hold values.
        return getPreference(context).getInt("startDay", -1);
    }

    public static void setEndDay(Context context, int endDay) {
        getPreference(context).edit().putInt("endDay", endDay).commit();
    }

    public static int getEndDay(Context context) {
        return getPreference(context).getInt("endDay", -1);
    }

    /** 签到月份 **/
    public static void setMonth(Context context, int month) {
        getPreference(context).edit().putInt("month", month).commit();
    }

    public static int getMonth(Context context) {
        return getPreference(context).getInt("month", -1);
    }

    /** 指示字段 **/
    public static void setGuideUrl(Context context, String guideUrl) {
        getPreference(context).edit().putString("guide_url", guideUrl).commit();
    }

    public static String getGuideUrl(Context context) {
        // Like the other string getters, returns an empty string when nothing is stored.
        return getPreference(context).getString("guide_url", "");
    }


}
