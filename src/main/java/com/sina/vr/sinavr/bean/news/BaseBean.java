/*
 * Holds only the result block of the banner reply; callers reach the banner items through
 * getResult().
 */
package com.sina.vr.sinavr.bean.news;

/**
 * News banner reply: {"result": {...}}.
 */
public class BaseBean {
    private HeaderResultBean result;

    public HeaderResultBean getResult() {
        return result;
    }

    public void setResult(HeaderResultBean result) {
        this.result = result;
    }
}
