/*
 * Holds content beans in its own singleton store, kept apart from ContentModle's, and loads
 * nothing over the network. Callers fill it through addAll and read it back by id or as a list
 * from getDataList.
 */
package com.sina.vr.sinavr.modle;

import com.sina.vr.sinavr.bean.ContentBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureContentModle extends AbstractModle<ContentBean> {
    private static FeatureContentModle instance;
    private FeatureContentModle(){}

    public static FeatureContentModle getInstance(){
        if (instance == null){
            instance = new FeatureContentModle();
        }
        return instance;
    }

    //全部列表数据
    public List<ContentBean> getDataList(){
        List<ContentBean> contentList = new ArrayList<>();
        Set<Map.Entry<String, ContentBean>> entrySet = getDataMap().entrySet();
        Iterator<Map.Entry<String, ContentBean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ContentBean> entry = iterator.next();
            contentList.add(entry.getValue());
        }
        return contentList;
    }

    //添加所有数据
    public void addAll(List<ContentBean> data){
        for (ContentBean bean : data){
            // Ids are the keys, so a bean whose id is already stored replaces the stored one.
            add(bean.getId(), bean);
        }
    }


}
