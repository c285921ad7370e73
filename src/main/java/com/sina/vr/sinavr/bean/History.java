/*
 * Plain holder for a row's numeric id and text, with no checks; id is 0 and content is null until
 * set.
 */
package com.sina.vr.sinavr.bean;

/**
 * One row of the search history table.
 */
public class History {
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
