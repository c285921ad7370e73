/*
 * Singleton entry point for catalog data and for the local collect and watch-history stores.
 * Network reads pass straight to the CategorieModle, ContentModle and FeatureModle singletons, and
 * single-row writes go to CollectCache or WatchHistoryCache on the calling thread. The two list
 * reads run on a new thread, refresh each stored row from the in-memory model caches, and hand the
 * list back on the UI thread. Play-count updates are broadcast to the DataNotifiers inherited from
 * Controller before the server is told, while like changes are only broadcast.
 */
package com.sina.vr.sinavr.controller;

import android.app.Activity;
import android.content.Context;

import com.sina.vr.sinavr.bean.CategorieBean;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.FeatureBean;
import com.sina.vr.sinavr.database.CollectCache;
import com.sina.vr.sinavr.database.WatchHistoryCache;
import com.sina.vr.sinavr.modle.CategorieModle;
import com.sina.vr.sinavr.modle.ContentModle;
import com.sina.vr.sinavr.modle.FeatureModle;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

public class CommonController extends Controller {

    private static CommonController instance;

    private CommonController() {
    }

    /**
     * The instance is created on the first call, and later calls return that same instance; its
     * registered notifiers live as long as it does.
     */
    public static CommonController getInstance() {
        if (instance == null) {
            instance = new CommonController();
        }
        return instance;
    }

    public void getCategories(HttpUtils.RequestCallback<List<CategorieBean>> callback) {
        CategorieModle.getInstance().getCategories(callback);
    }

    public void getContents(String categorieId, int pageSize, String lastId, HttpUtils.RequestCallback<List<ContentBean>> callback) {
        ContentModle.getInstance().getContents(categorieId, pageSize, lastId, callback);
    }

    public void addColelct(Context context, ContentBean bean) {
        CollectCache.getInstance(context).insertCollect(bean);
    }

    /**
     * Loads every collect row off the UI thread. For each row whose id is held by ContentModle,
     * FeatureModle or both, the cached bean is written back to the collect table and its play
     * count is copied onto the row that is returned. Other fields of the returned row keep their
     * stored values. When both caches hold the id, the feature's play count is applied last and
     * wins.
     */
    public void getCollects(final Context context, final HttpUtils.RequestCallback<List<ContentBean>> callback) {
        new Thread() {
            @Override
            public void run() {
                final List<ContentBean> beans = CollectCache.getInstance(context).getAllCollect();
                for (ContentBean bean : beans) {
                    String id = bean.getId();
                    ContentBean contentBean = ContentModle.getInstance().get(id);
                    if (contentBean != null) {
                        upDateCollect(context, contentBean);
                        //只替换拨放字段
                        bean.getExtensions().setPlayCount(contentBean.getExtensions().getPlayCount());
                    }

                    FeatureBean featureBean = FeatureModle.getInstance().get(id);
                    if (featureBean != null) {
                        // Only the id, date, title, thumbnail and extensions are copied from the
                        // FeatureBean, so the row can be updated through the same ContentBean path
                        // as content.
                        ContentBean dataBean = new ContentBean();
                        dataBean.setId(featureBean.getId());
                        dataBean.setDate(featureBean.getDate());
                        dataBean.setTitle(featureBean.getTitle());
                        dataBean.setThumbnail(featureBean.getThumbnail());
                        dataBean.setExtensions(featureBean.getExtensions());
                        upDateCollect(context, dataBean);

                        //只替换拨放字段
                        bean.getExtensions().setPlayCount(dataBean.getExtensions().getPlayCount());
                    }
                }

                // The context must be an Activity, because the result is posted with runOnUiThread
                // after a cast. With a null callback the refresh still happens and nothing is
                // posted.
                if (callback != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(beans);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The stored row is matched by the bean's numeric id from getLongId.
     */
    public void upDateCollect(Context context, ContentBean bean) {
        CollectCache.getInstance(context).updateCollectById(bean.getLongId(), bean);
    }

    public void deleteCollect(Context context, long id) {
        CollectCache.getInstance(context).deleteCollectByID(id);
    }

    public void deleteAllCollect(Context context) {
        CollectCache.getInstance(context).deleteAll();
    }

    public void addWatchHistory(Context context, ContentBean bean) {
        WatchHistoryCache.getInstance(context).insertWatchHistory(bean);
    }

    public void upDateWatchHistory(Context context, ContentBean bean) {
        WatchHistoryCache.getInstance(context).updateWatchHistoryById(bean.getLongId(), bean);
    }

    /**
     * Applies the same refresh as getCollects to the watch-history table: rows are updated from
     * ContentModle and FeatureModle, play counts are copied onto the returned list, and the list
     * is delivered on the UI thread of the Activity passed in.
     */
    public void getWatchHistorys(final Context context, final HttpUtils.RequestCallback<List<ContentBean>> callback) {
        new Thread() {
            @Override
            public void run() {
                final List<ContentBean> beans = WatchHistoryCache.getInstance(context).getAllWatchHistory();
                for (ContentBean bean : beans) {
                    String id = bean.getId();
                    ContentBean contentBean = ContentModle.getInstance().get(id);
                    if (contentBean != null) {
                        upDateWatchHistory(context, contentBean);
                        bean.getExtensions().setPlayCount(contentBean.getExtensions().getPlayCount());
                    }

                    FeatureBean featureBean = FeatureModle.getInstance().get(id);
                    if (featureBean != null) {
                        ContentBean dataBean = new ContentBean();
                        dataBean.setId(featureBean.getId());
                        dataBean.setDate(featureBean.getDate());
                        dataBean.setTitle(featureBean.getTitle());
                        dataBean.setThumbnail(featureBean.getThumbnail());
                        dataBean.setExtensions(featureBean.getExtensions());
                        upDateWatchHistory(context, dataBean);
                        bean.getExtensions().setPlayCount(dataBean.getExtensions().getPlayCount());
                    }
                }

                if (callback != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(beans);
                        }
                    });
                }
            }
        }.start();
    }

    public void deleteWatchHistory(Context context, long id) {
        WatchHistoryCache.getInstance(context).deleteWatchHistoryByID(id);
    }

    public void deleteAllWatchHistory(Context context) {
        WatchHistoryCache.getInstance(context).deleteAll();
    }

    /**
     * Forwards pageSize and the callback to FeatureModle; the callback receives FeatureBean items
     * rather than ContentBean.
     */
    public void getBannerData(int pageSize, HttpUtils.RequestCallback<List<FeatureBean>> callback) {
        FeatureModle.getInstance().getFeaturesData(pageSize, callback);
    }

    /**
     * Only tells observers, passing the given type and numeric id; nothing is stored or sent to
     * the server.
     */
    public void doLikeNotifiChange(int type, long ids) {
        changeData(type, ids);
    }

    /**
     * Observers are told first. Then the cached play count goes up by one and the server is told.
     * An id found in the content cache is reported as content only, one found in the feature cache
     * as feature only. Any other id is reported as both content and feature.
     */
    public void doUpDatePlayCount(int type, String objectId) {
        ContentBean bean = ContentModle.getInstance().get(objectId);
        this.changeData(type, objectId);
        if (bean != null) {
            // The cached bean's count is raised in place, so anything holding the same bean object
            // sees the new value without a reload.
            int playCount = bean.getExtensions().getTruePlayCount();
            playCount = playCount + 1;
            bean.getExtensions().setPlayCount(playCount);
            upDatePlayCount(objectId, "content");
        } else {
            FeatureBean feature = FeatureModle.getInstance().get(objectId);
            if (feature != null) {
                int playCount = feature.getExtensions().getTruePlayCount();
                playCount = playCount + 1;
                feature.getExtensions().setPlayCount(playCount);
                upDatePlayCount(objectId, "feature");
            } else {
                upDatePlayCount(objectId, "content");
                upDatePlayCount(objectId, "feature");
            }
        }
    }

    /**
     * Sends a GET to the URL built from the id and the data flag ("content" or "feature" here) and
     * ignores both success and failure, so a lost request is neither retried nor reported.
     */
    public void upDatePlayCount(String objectId, String dataFlag) {
        String url = CommonUrl.upDatePlayCount(objectId, dataFlag);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        }, String.class);
    }

}
