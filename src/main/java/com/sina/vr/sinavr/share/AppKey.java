/*
 * Holds the app keys and secrets for each sharing and feedback platform as public constants,
 * grouped per platform, so other classes can read them from one place; the class has no state or
 * behavior of its own.
 */
package com.sina.vr.sinavr.share;

/**
 * app相关key 和校验
 */
public class AppKey {
    /** QQ 分享信息 */
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String QQ_APPSECRET = "YOUR_QQ_APPSECRET";

    /** 微信分享信息 */
    public static final String WEIXIN_APPKEY = "YOUR_WEIXIN_APPKEY";
    public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
    
    /** 新浪微博分享信息 */
    public static final String WEIBO_APPKEY = "YOUR_WEIBO_APPKEY";
    public static final String WEIBO_APPSECRET = "YOUR_WEIBO_APPSECRET";

    /** 秒拍的 APP_ID 和 APP_SECRET **/
    public static final String MIAOPAI_APPID = "YOUR_MIAOPAI_APPID";
    public static final String MIAOPAI_APPSECRET = "YOUR_MIAOPAI_APPSECRET";

    public static final String FEEDBACK_APPKEY = "YOUR_FEEDBACK_APPKEY";
}
