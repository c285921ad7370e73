package com.sina.vr.sinavr.bean.news;

import java.util.List;

/**
 * Result block of the navigation reply: status and the news tabs.
 */
public class NavgationResultBean {
    private StatusBean status;
    private List<NavgationBean> data;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public List<NavgationBean> getData() {
        return data;
    }

    public void setData(List<NavgationBean> data) {
        this.data = data;
    }
}
