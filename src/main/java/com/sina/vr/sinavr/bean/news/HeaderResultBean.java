package com.sina.vr.sinavr.bean.news;

import java.util.List;

/**
 * Result block of the news banner reply: the banner items.
 */
public class HeaderResultBean {
    private List<HeaderBean> data;

    public List<HeaderBean> getData() {
        return data;
    }

    public void setData(List<HeaderBean> data) {
        this.data = data;
    }
}
