/*
 * Holds only the result block of the navigation reply; callers reach its status and tab list
 * through getResult().
 */
package com.sina.vr.sinavr.bean.news;

/**
 * Navigation reply: {"result": {...}}.
 */
public class BaseNavgationBean {
    private NavgationResultBean result;

    public NavgationResultBean getResult() {
        return result;
    }

    public void setResult(NavgationResultBean result) {
        this.result = result;
    }
}
