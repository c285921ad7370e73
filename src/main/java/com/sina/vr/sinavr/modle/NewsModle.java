/*
 * Makes three news requests: a paged list for one navigation entry, the detail of one article, and
 * the header items. Each fetches text over HTTP, parses it as JSON into nested wrapper beans, and
 * unwraps the payload for the caller's callback. The inherited map is never filled, so results
 * reach callers only through callbacks. Each success handler parses and unwraps inside a try, so
 * malformed JSON or a missing nested object becomes onFailed(-1, exception message) instead of an
 * exception thrown out of the handler.
 */
package com.sina.vr.sinavr.modle;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.news.BaseBean;
import com.sina.vr.sinavr.bean.news.BaseDetailBean;
import com.sina.vr.sinavr.bean.news.BaseResultBean;
import com.sina.vr.sinavr.bean.news.DetailDataBean;
import com.sina.vr.sinavr.bean.news.HeaderBean;
import com.sina.vr.sinavr.bean.news.HeaderResultBean;
import com.sina.vr.sinavr.bean.news.NewsBean;
import com.sina.vr.sinavr.bean.news.NewsResultBean;
import com.sina.vr.sinavr.bean.news.ResultBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

public class NewsModle extends AbstractModle {
    private static NewsModle instance;
    private NewsModle() {}

    public static NewsModle getInstance(){
        if (instance == null){
            instance = new NewsModle();
        }
        return instance;
    }

    /**
     * The URL is built from the navigation id, the page size and a page number, so this list pages
     * by page index.
     */
    public void getNews(String navigationId, int pageSize,int page,final HttpUtils.RequestCallback<List<NewsBean>> callback){
        String url = CommonUrl.getNews(navigationId, pageSize,page);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    BaseResultBean baseResultBean = JSON.parseObject(s,BaseResultBean.class);
                    ResultBean resultBean = baseResultBean.getResult();
                    if (resultBean.getStatus().getCode() == 200){
                        // The list sits two levels down: the result, then its data object, then
                        // that object's data list.
                        List<NewsBean> datas = resultBean.getData().getData();
                        callback.onSuccess(datas);
                    }else {
                        callback.onFailed(resultBean.getStatus().getCode(),resultBean.getStatus().getMsg());
                    }

                }catch (Exception e){

                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(-1, msg);
            }
        }, String.class);
    }

    public void getNewsDetail(String urlId,final HttpUtils.RequestCallback<DetailDataBean> callback){
        String url = CommonUrl.getNewsDetail(urlId);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try{
                    NewsResultBean resultBean = JSON.parseObject(s,NewsResultBean.class);
                    BaseDetailBean baseDetailBean = resultBean.getResult();
                    DetailDataBean dataBean = baseDetailBean.getData();
                    // Success here means a non-null data object, not a particular status code.
                    // When data is absent, the status code and message are passed on instead.
                    if (dataBean != null){
                        callback.onSuccess(dataBean);
                    }else {
                        callback.onFailed(baseDetailBean.getStatus().getCode(),baseDetailBean.getStatus().getMsg());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(-1,msg);
            }
        },String.class);
    }

    public void getNewsHeaderData(final HttpUtils.RequestCallback<List<HeaderBean>> callback){
        String url = CommonUrl.getNewsHeader();
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try{
                    BaseBean baseBean = JSON.parseObject(s,BaseBean.class);
                    HeaderResultBean resultBean = baseBean.getResult();
                    // Only a missing result counts as failure here; a present result goes to
                    // onSuccess whatever its data list holds, null included.
                    if (resultBean != null){
                        callback.onSuccess(resultBean.getData());
                    }else {
                        callback.onFailed(-1,"header data is empty");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }


            }

            @Override
            public void onFailed(int code, String msg) {
                // As in the other two requests, the transport code is dropped and -1 is sent with
                // the message.
                callback.onFailed(-1,msg);
            }
        },String.class);
    }
}
