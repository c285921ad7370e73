/*
 * Holds the one shared store of category beans. getCategories fetches the category URL as text,
 * parses it as a JSON array, stores every bean under its id through addAll, and then hands the
 * parsed list to the caller's callback. getDataList later returns a fresh list of everything
 * stored so far.
 */
package com.sina.vr.sinavr.modle;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.CategorieBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategorieModle extends AbstractModle<CategorieBean> {
    private static CategorieModle instance;
    private CategorieModle(){}

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static CategorieModle getInstance(){
        if (instance == null){
            instance = new CategorieModle();
        }
        return instance;
    }

    //全部列表数据
    public List<CategorieBean> getDataList(){
        List<CategorieBean> categorieList = new ArrayList<>();
        Set<Map.Entry<String, CategorieBean>> entrySet = getDataMap().entrySet();
        Iterator<Map.Entry<String, CategorieBean>> iterator = entrySet
                .iterator();
        // The copied list follows HashMap iteration order, not the order the server sent, and
        // changing it does not touch the store.
        while (iterator.hasNext()) {
            Map.Entry<String, CategorieBean> entry = iterator.next();
            categorieList.add(entry.getValue());
        }
        return categorieList;
    }

    //添加所有数据
    public void addAll(List<CategorieBean> data){
        for (CategorieBean bean:data){
            // A later bean with the same id replaces the one stored earlier.
            add(bean.getId(), bean);
        }

    }

    public void getCategories(final HttpUtils.RequestCallback<List<CategorieBean>> callback){
        String url = CommonUrl.getCategories();
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {

                List<CategorieBean> datas = JSON.parseArray(s, CategorieBean.class);
                addAll(datas);
                callback.onSuccess(datas);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The transport's own failure code is replaced by -1, so callers get only its
                // message.
                callback.onFailed(-1, msg);
            }
        }, String.class);
    }
}
