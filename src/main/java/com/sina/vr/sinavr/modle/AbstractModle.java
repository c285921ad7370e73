/*
 * Keeps values of one type in a hash map keyed by string, so the singleton models that extend it
 * can fill it from server replies and read values back by key.
 */
package com.sina.vr.sinavr.modle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractModle<T> implements Modle<T> {
    private Map<String, T> dataMap;
    private List<String> noUseList;//列表数据不显示的列表

    public AbstractModle(){
        dataMap = new HashMap<>();
        noUseList = new ArrayList<>();
    }

    @Override
    public void add(String key, T t) {
        // Null values are skipped, so get never returns a stored null; a second value under the
        // same key replaces the first.
        if(t != null){
            dataMap.put(key,t);
        }

    }

    @Override
    public void delete(String key) {
        dataMap.remove(key);
        if(noUseList.contains(key))
            return;
        noUseList.add(key);
    }

    @Override
    public T get(String key) {
        return dataMap.get(key);
    }

    @Override
    public void clear() {
        dataMap.clear();
    }

    public Map<String, T> getDataMap() {
        return dataMap;
    }
}
