/*
 * Fetches the navigation entries. The reply text is parsed into a wrapper whose result holds a
 * status and the list of entries, and the callback gets the list only when the status code is 200.
 * Nothing is stored in the inherited map.
 */
package com.sina.vr.sinavr.modle;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.news.BaseNavgationBean;
import com.sina.vr.sinavr.bean.news.NavgationBean;
import com.sina.vr.sinavr.bean.news.NavgationResultBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

public class NavigationModle extends AbstractModle<NavgationBean> {
    private static NavigationModle instance;
    private NavigationModle(){}

    public static NavigationModle getInstance(){
        if (instance == null){
            instance = new NavigationModle();
        }
        return instance;
    }

    public void getNavigation(final HttpUtils.RequestCallback<List<NavgationBean>> callback){
        String url = CommonUrl.getNavigation();
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {

                BaseNavgationBean baseNavgationBean = JSON.parseObject(s, BaseNavgationBean.class);
                NavgationResultBean resultBean = baseNavgationBean.getResult();

                // A reply that arrives with any other status is passed on with the server's own
                // code and message. A request that fails outright is reported below as -1.
                if (resultBean.getStatus().getCode()==200) {
                    callback.onSuccess(resultBean.getData());
                }else {
                    callback.onFailed(resultBean.getStatus().getCode(),resultBean.getStatus().getMsg());
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(-1, msg);
            }
        }, String.class);
    }
}
