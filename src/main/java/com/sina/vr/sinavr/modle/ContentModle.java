/*
 * Holds the one shared store of content beans for paged lists. getContents builds a URL from a
 * category id, a page size and the id of the last item already shown, parses the JSON array reply,
 * stores each bean by id, and passes the same page to the callback. Pages from every category
 * build up in one map, so getDataList returns every item loaded so far.
 */
package com.sina.vr.sinavr.modle;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentModle extends AbstractModle<ContentBean> {
    private static ContentModle instance;
    private ContentModle(){}

    public static ContentModle getInstance(){
        if (instance == null){
            instance = new ContentModle();
        }
        return instance;
    }

    //全部列表数据
    public List<ContentBean> getDataList(){
        List<ContentBean> contentList = new ArrayList<>();
        Set<Map.Entry<String, ContentBean>> entrySet = getDataMap().entrySet();
        Iterator<Map.Entry<String, ContentBean>> iterator = entrySet.iterator();
        // The list comes out in hash map order, not in the order the pages arrived.
        while (iterator.hasNext()) {
            Map.Entry<String, ContentBean> entry = iterator.next();
            contentList.add(entry.getValue());
        }
        return contentList;
    }

    //添加所有数据
    public void addAll(List<ContentBean> data){
        for (ContentBean bean : data){
            add(bean.getId(), bean);
        }
    }

    public void getContents(String categorieId, int pageSize,String lastId, final HttpUtils.RequestCallback<List<ContentBean>> callback){
        String url = CommonUrl.getContents(categorieId, pageSize,lastId);
        HttpUtils.get(url, new HttpUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<ContentBean> datas = JSON.parseArray(s, ContentBean.class);
                // The page is stored before the callback runs, so a callback that calls get or
                // getDataList already sees it.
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
