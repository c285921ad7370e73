package com.sina.vr.sinavr.bean.news;

import java.util.List;

/**
 * One page of the news list: {"data": [news...]}.
 */
public class NewsListBean {
    private List<NewsBean> data;

    public List<NewsBean> getData() {
        return data;
    }

    public void setData(List<NewsBean> data) {
        this.data = data;
    }
}
