package com.sina.vr.sinavr.bean.news;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One news row. The accessors keep the spellings the callers use (getcTime, getcIdName, getURL);
 * the annotations bind them to the JSON keys cTime, cIdName and URL.
 */
public class NewsBean {
    private String id;
    private String title;
    private String URL;
    private String homePic;
    private String cTime;
    private String cIdName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "URL")
    public String getURL() {
        return URL;
    }

    @JSONField(name = "URL")
    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getHomePic() {
        return homePic;
    }

    public void setHomePic(String homePic) {
        this.homePic = homePic;
    }

    @JSONField(name = "cTime")
    public String getcTime() {
        return cTime;
    }

    @JSONField(name = "cTime")
    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    @JSONField(name = "cIdName")
    public String getcIdName() {
        return cIdName;
    }

    @JSONField(name = "cIdName")
    public void setcIdName(String cIdName) {
        this.cIdName = cIdName;
    }
}
