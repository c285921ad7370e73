/*
 * Routes search-history edits to SearchHistoryCache and reports each change through the inherited
 * addData, deleteData and changeData calls, each with a DataNotifier type and a row id.
 * getAllHistory reads the table on a new thread, so its callback runs off the calling thread.
 * getSearchData fetches a two-part JSON array. It replaces the shared FeatureContentModle contents
 * with the second part and passes the first part to the caller's callback.
 */
package com.sina.vr.sinavr.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.History;
import com.sina.vr.sinavr.database.SearchHistoryCache;
import com.sina.vr.sinavr.modle.FeatureContentModle;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchController extends Controller {
    private static final String TAG = "SearchController";
    private static SearchController instance;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static SearchController getInstance() {
        if (instance == null) {
            instance = new SearchController();
        }
        return instance;
    }

    private SearchController() {
    }

    public void insertHistory(Context context, History history) {
        SearchHistoryCache.getInstance(context).insertHistory(history);
        // insertHistory returns no id, so the new row is looked up again by its text. Because the
        // cache first deletes any older row with the same text, this lookup finds the row just
        // inserted.
        addData(DataNotifier.TYPE_ADD_HISTORY, SearchHistoryCache.getInstance(context).getHistoryByContent(history.getContent()).getId());
    }

    public void deleteHistory(Context context, long id) {
        SearchHistoryCache.getInstance(context).deleteHistory(id);
        deleteData(DataNotifier.TYPE_DELETE_HISTORY, id);
    }

    public void getAllHistory(final Context context, final HttpUtils.RequestCallback<List<History>> callback) {
        // A null callback returns before any thread starts, so no query runs at all.
        if (callback == null) return;
        new Thread() {
            public void run() {
                List<History> list = SearchHistoryCache.getInstance(context).getAllHistory();
                // Runs on the background thread. The list holds at most the 10 newest entries,
                // newest first.
                callback.onSuccess(list);
            }
        }.start();
    }

    public void onItemClick(long id) {
        changeData(DataNotifier.TYPE_CLICK, id);
    }

    public void clearAllHistory(Context context) {
        SearchHistoryCache.getInstance(context).deleteAllHistory();
        // The whole table is cleared, so no single row id applies and 0 is sent instead.
        deleteData(DataNotifier.TYPE_DELETE_ALL, 0L);
    }


    public void getSearchData(String content, int size, String pos, final HttpUtils.RequestCallback<List<ContentBean>> callback) {
        String url = CommonUrl.getSearchContent(content, size, pos);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Element 0 must hold the search results and element 1 the feature content.
                    // Any other shape throws JSONException, which is reported through onFailed.
                    JSONArray array = new JSONArray(s);
                    JSONArray searArray = array.getJSONArray(0);
                    JSONArray featureArray = array.getJSONArray(1);
                    List<ContentBean> searchList = JSON.parseArray(searArray.toString(), ContentBean.class);
                    List<ContentBean> featuerList = JSON.parseArray(featureArray.toString(), ContentBean.class);
                    // The model is cleared before addAll so that it holds only this response's
                    // items. It is filled before onSuccess, so the caller already sees the updated
                    // model.
                    FeatureContentModle.getInstance().clear();
                    FeatureContentModle.getInstance().addAll(featuerList);
                    callback.onSuccess(searchList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // -2 marks a local parse failure. Network failures pass their own code and
                    // message through unchanged in onFailed below.
                    callback.onFailed(-2, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        }, String.class);
    }


}
