/*
 * A plain bean filled from the detail reply's JSON. relNews reuses NewsBean, so related rows bind
 * to the same keys as rows of the news list, including its annotated URL, cTime and cIdName.
 */
package com.sina.vr.sinavr.bean.news;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A news article: title, time, HTML content and the related news rows.
 */
public class DetailDataBean {
    private String title;
    private String cTime;
    private String content;
    private List<NewsBean> relNews;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The getter and the setter both carry the annotation, so reading and writing use the same
     * key, cTime.
     */
    @JSONField(name = "cTime")
    public String getcTime() {
        return cTime;
    }

    @JSONField(name = "cTime")
    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<NewsBean> getRelNews() {
        return relNews;
    }

    public void setRelNews(List<NewsBean> relNews) {
        this.relNews = relNews;
    }
}
