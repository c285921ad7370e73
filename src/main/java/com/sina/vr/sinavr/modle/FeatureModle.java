/*
 * Holds the one shared store of feature beans. getFeaturesData requests the feature URL for a page
 * size, parses the reply as a JSON array of FeatureBean, adds each bean to the map under its id,
 * and then passes the parsed list to the caller. getDataList copies out everything stored, in hash
 * order.
 */
package com.sina.vr.sinavr.modle;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.FeatureBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureModle extends AbstractModle<FeatureBean> {
    private static FeatureModle instance;
    private FeatureModle(){}

    public static FeatureModle getInstance(){
        if (instance == null){
            instance = new FeatureModle();
        }
        return instance;
    }

    //全部列表数据
    public List<FeatureBean> getDataList(){
        List<FeatureBean> contentList = new ArrayList<>();
        Set<Map.Entry<String, FeatureBean>> entrySet = getDataMap().entrySet();
        Iterator<Map.Entry<String, FeatureBean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FeatureBean> entry = iterator.next();
            contentList.add(entry.getValue());
        }
        return contentList;
    }

    //添加所有数据
    public void addAll(List<FeatureBean> data){
        for (FeatureBean bean : data){
            add(bean.getId(), bean);
        }
    }
    /**
     * The URL depends only on pageSize. Replies replace stored features that have the same ids,
     * and features missing from a reply stay in the map.
     */
    public void getFeaturesData(int pageSize, final HttpUtils.RequestCallback<List<FeatureBean>> callback){
        String url= CommonUrl.getFeatureContents(pageSize);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<FeatureBean> datas = JSON.parseArray(s, FeatureBean.class);
                addAll(datas);
                callback.onSuccess(datas);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Any transport failure reaches the caller as code -1 with the original message.
                callback.onFailed(-1, msg);
            }
        }, String.class);
    }


}
