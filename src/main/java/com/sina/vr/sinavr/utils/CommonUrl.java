/*
 * Builds the request URL strings the app sends to its backend: each static method parses a fixed
 * base plus a path, then appends query parameters through Uri.Builder, which percent-encodes each
 * name and value. Most endpoints are built on the HOST field, the news endpoints on NEWS_HOST, the
 * support avatar on DEFAULT_IMG_HOST and the share link on its own fixed base. No request is sent
 * here; callers pass the returned string to their own network code.
 */
package com.sina.vr.sinavr.utils;

import android.net.Uri;

public class CommonUrl {

    private static final String TEST_HOST = "http://192.168.2.8:8080/";
    private static final String DEFAULT_HOST = "http://api.service.example/";
    public static final String DEFAULT_IMG_HOST = "http://media.service.example/";
    public static final String NEWS_HOST = "http://news.service.example/interface/";

    /**
     * Read on every call rather than captured, so a new value affects every HOST-based URL built
     * afterwards.
     */
    private static String HOST = DEFAULT_HOST;


    public static String getCategories() {
        // The single fixed query is already part of the literal, so no builder is needed.
        Uri uri = Uri.parse(HOST + "categories?pageSize=20");
        return uri.toString();
    }


    /** 获取内容列表 **/
    public static String getContents(String categorie, int pageSize, String lastId) {
        Uri uri = Uri.parse(HOST + "contents");
        Uri.Builder builder = uri.buildUpon();
        // Parameters appear in the order appended, e.g. getContents("news", 20, "42") gives HOST +
        // "contents?pageSize=20&lastId=42&categorie=news".
        builder.appendQueryParameter("pageSize", String.valueOf(pageSize));
        builder.appendQueryParameter("lastId", lastId);
        builder.appendQueryParameter("categorie", categorie);
        return builder.toString();
    }


    /** 获取搜索结果列表 **/
    public static String getSearchContent(String keyword, int pageSize, String lastId) {
        // Search uses the path contents/id and pages with the same pageSize and lastId pair as
        // getContents, with the keyword added first.
        Uri uri = Uri.parse(HOST + "contents/id");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("keyword", keyword);
        builder.appendQueryParameter("pageSize", String.valueOf(pageSize));
        builder.appendQueryParameter("lastId", lastId);
        return builder.toString();
    }

    /** banner数据接口 **/
    public static String getFeatureContents(int pageSize) {
        Uri uri = Uri.parse(HOST + "features");
        Uri.Builder builder = uri.buildUpon();
        // Only a page size is sent; the banner list takes no category or paging id.
        builder.appendQueryParameter("pageSize", String.valueOf(pageSize));
        return builder.toString();
    }


    /** 获取唯一标识 **/
    public static String getToken(String deviceId) {
        Uri uri = Uri.parse(HOST + "tokens");
        Uri.Builder builder = uri.buildUpon();
        // The token request carries nothing but the device id as its single parameter.
        builder.appendQueryParameter("deviceId", deviceId);
        return builder.toString();
    }

    public static String getShareUrl(String objectId) {
        // The share link has its own fixed base, so changing HOST does not change shared links.
        String url = "http://share.service.example/panoplayer/share.html";
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("id", objectId);
        return builder.toString();
    }


    /** 检查更新 **/
    public static String getCheckVersionUrl(String versionName, String channel) {
        Uri uri = Uri.parse(HOST + "appversions");
        Uri.Builder builder = uri.buildUpon();
        // Sends the running version name and distribution channel so the server can decide whether
        // an update applies.
        builder.appendQueryParameter("versionName", versionName);
        builder.appendQueryParameter("channel", channel);
        return builder.toString();
    }

    /** 上传播放数量 **/
    public static String upDatePlayCount(String objectId, String dataFlag) {
        Uri uri = Uri.parse(HOST + "playcounts");
        Uri.Builder builder = uri.buildUpon();
        // Both values go in the query string; the path stays playcounts for every object.
        builder.appendQueryParameter("objectId", objectId);
        builder.appendQueryParameter("dataFlag", dataFlag);
        return builder.toString();
    }

    public static String getKeFuHeadUrl() {
        // A static asset path under the image host with no query parameters.
        Uri uri = Uri.parse(DEFAULT_IMG_HOST + "android/icon/kefuheader.png");
        return uri.toString();
    }

    /** 获取新闻导航 栏 **/
    public static String getNavigation() {
        Uri uri = Uri.parse(NEWS_HOST + "sina_vr_app_navigation_interface.shtml");
        return uri.toString();
    }

    /** 获取新闻列表 **/
    public static String getNews(String navigationId, int pageSize, int page) {
        Uri uri = Uri.parse(NEWS_HOST + "sina_vr_app_listing_interface.shtml");
        Uri.Builder builder = uri.buildUpon();
        // The news listing pages by page number instead of lastId, and the navigation id is sent
        // under the name type: getNews("5", 10, 2) gives
        // "...listing_interface.shtml?type=5&pageSize=10&page=2".
        builder.appendQueryParameter("type", navigationId);
        builder.appendQueryParameter("pageSize", String.valueOf(pageSize));
        builder.appendQueryParameter("page", String.valueOf(page));
        return builder.toString();
    }

    /** 获取新闻详情 **/
    public static String getNewsDetail(String urlId) {
        Uri uri = Uri.parse(NEWS_HOST + "sina_vr_app_content_interface.shtml");
        Uri.Builder builder = uri.buildUpon();
        // The id is wrapped in parentheses before encoding; Uri.encode leaves parentheses intact,
        // so "abc" is sent as url=(abc).
        builder.appendQueryParameter("url", "(" + urlId + ")");
        return builder.toString();
    }

    /** 获新闻首页焦点图 **/
    public static String getNewsHeader() {
        Uri uri = Uri.parse(NEWS_HOST + "sina_vr_app_banner_interface.shtml");
        return uri.toString();
    }

    /** 新闻分享 **/
    public static String getNewsShareUrl(String url) {
        Uri uri = Uri.parse(NEWS_HOST + "sina_vr_app_content_share_interface.shtml");
        Uri.Builder builder = uri.buildUpon();
        // The whole article URL is percent-encoded into one value, so characters such as "/" and
        // "?" become %2F and %3F and do not break the outer query.
        builder.appendQueryParameter("url", url);
        return builder.toString();
    }

    /** 获取虚拟链接对应的卡片信息 **/
    public static String getLinkCardUrl(){
        Uri uri = Uri.parse(HOST+"");
        return uri.toString();
    }


}
