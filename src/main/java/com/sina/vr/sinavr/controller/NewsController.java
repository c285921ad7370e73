/*
 * Singleton facade for news data: each method passes its arguments and callback unchanged to
 * NavigationModle or NewsModle, which make the request and call back with the result. It holds no
 * state of its own beyond the notifier list inherited from Controller.
 */
package com.sina.vr.sinavr.controller;

import com.sina.vr.sinavr.bean.news.DetailDataBean;
import com.sina.vr.sinavr.bean.news.HeaderBean;
import com.sina.vr.sinavr.bean.news.NavgationBean;
import com.sina.vr.sinavr.bean.news.NewsBean;
import com.sina.vr.sinavr.modle.NavigationModle;
import com.sina.vr.sinavr.modle.NewsModle;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

public class NewsController extends Controller {
    private static NewsController instance;
    private NewsController() {
    }

    public static NewsController getInstance() {
        if (instance == null) {
            instance = new NewsController();
        }
        return instance;
    }

    public void getNavgation(HttpUtils.RequestCallback<List<NavgationBean>> callback) {
        NavigationModle.getInstance().getNavigation(callback);
    }

    /**
     * page and pageSize are forwarded as given; no bounds are checked here.
     */
    public void getNews(String navigationId, int pageSize, int page, HttpUtils.RequestCallback<List<NewsBean>> callback) {
        NewsModle.getInstance().getNews(navigationId, pageSize, page, callback);
    }

    public void getNewsDetail(String urlId, HttpUtils.RequestCallback<DetailDataBean> callback) {
        NewsModle.getInstance().getNewsDetail(urlId, callback);
    }

    public void getNewsHeaderData(HttpUtils.RequestCallback<List<HeaderBean>> callback) {
        NewsModle.getInstance().getNewsHeaderData(callback);
    }
}
