package com.sina.vr.sinavr.bean;

/**
 * One video as the contents endpoint sends it. longId is the local DB key (0 for network beans)
 * and isSelected is the edit-list check flag; neither comes from the server.
 */
public class ContentBean {
    private String id;
    private String title;
    private String date;
    private String desc;
    private ThumbnailBean thumbnail;
    private ExtensionsBean extensions;
    private long longId;
    private boolean isSelected;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The day part of date: "2016-08-12 10:30:00" gives "2016-08-12"; a date without a time is
     * shown as it is.
     */
    public String getFormatDate() {
        if (date == null) {
            return "";
        }
        int index = date.indexOf(" ");
        return index < 0 ? date : date.substring(0, index);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ThumbnailBean getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ExtensionsBean getExtensions() {
        return extensions;
    }

    public void setExtensions(ExtensionsBean extensions) {
        this.extensions = extensions;
    }

    public long getLongId() {
        return longId;
    }

    public void setLongId(long longId) {
        this.longId = longId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
