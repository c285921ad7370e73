/*
 * Holds only the detail reply's result block; its status and article come through getResult().
 */
package com.sina.vr.sinavr.bean.news;

/**
 * News detail reply: {"result": {...}}.
 */
public class NewsResultBean {
    private BaseDetailBean result;

    public BaseDetailBean getResult() {
        return result;
    }

    public void setResult(BaseDetailBean result) {
        this.result = result;
    }
}
