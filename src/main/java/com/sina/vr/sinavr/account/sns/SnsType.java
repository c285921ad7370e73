/*
 * Holds three string keys for social network types as plain constants.
 */
package com.sina.vr.sinavr.account.sns;

public class SnsType {

    public final static String SNSTYPE_WEIXIN = "weixin";
    public final static String SNSTYPE_QQ = "qq";
    public final static String SNSTYPE_WEIBO = "weibo";
}
