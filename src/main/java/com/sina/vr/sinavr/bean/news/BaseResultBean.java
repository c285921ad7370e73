/*
 * Holds only the result block of the list reply; the news rows sit at
 * getResult().getData().getData().
 */
package com.sina.vr.sinavr.bean.news;

/**
 * News list reply: {"result": {...}}.
 */
public class BaseResultBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
