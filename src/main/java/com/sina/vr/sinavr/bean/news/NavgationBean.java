package com.sina.vr.sinavr.bean.news;

/**
 * One news tab: id (query type of the list) and idName (tab title).
 */
public class NavgationBean {
    private String id;
    private String idName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}
