/*
 * Keeps one process-wide map from a list key to the list of content beans shown under that key.
 * setData replaces whatever list the key held before, and getData reads it back, or gives null for
 * a key never set.
 */
package com.sina.vr.sinavr.modle;

import com.sina.vr.sinavr.bean.ContentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListModle {
    private static ListModle instance;
    private static Map<String, List<ContentBean>> map;
    private ListModle(){}

    public static ListModle getInstance(){
        if (instance == null){
            instance = new ListModle();
            map = new HashMap<>();

        }
        return instance;
    }

    /**
     * 设置列表中的数据
     * @param key 列表标识
     * @param data 列表数据
     */
    public void setData(String key, List<ContentBean> data){
        if (map.containsKey(key)){
            map.remove(key);
        }
        map.put(key, data);
    }

    /**
     * 根据列表标识获取列表
     * @param key 列表标识
     */
    public List<ContentBean> getData(String key){

        return map.get(key);
    }

}
