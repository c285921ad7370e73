package com.sina.vr.sinavr.bean.news;

/**
 * Result block of the news detail reply: status and the article.
 */
public class BaseDetailBean {
    private StatusBean status;
    private DetailDataBean data;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public DetailDataBean getData() {
        return data;
    }

    public void setData(DetailDataBean data) {
        this.data = data;
    }
}
