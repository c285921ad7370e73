package com.sina.vr.sinavr.bean.news;

/**
 * Result block of the news list reply: status and the page holding the news.
 */
public class ResultBean {
    private StatusBean status;
    private NewsListBean data;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public NewsListBean getData() {
        return data;
    }

    public void setData(NewsListBean data) {
        this.data = data;
    }
}
