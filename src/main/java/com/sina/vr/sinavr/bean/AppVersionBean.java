/*
 * A plain data holder: each getter and setter returns or stores its field unchanged, with no
 * checks, so unset strings stay null and unset numbers stay 0.
 */
package com.sina.vr.sinavr.bean;

/**
 * Reply of the version check: the newest version with its download, and the month / day window
 * in which the web guide at guideUrl is shown.
 */
public class AppVersionBean {
    private String versionName;
    private int versionCode;
    private String downloadUrl;
    private String updateMsg;
    /**
     * month, startDay and endDay are separate ints that are 0 when unset; no range or order
     * between the two days is enforced here, so whoever tests the window must handle those values.
     */
    private int month;
    private int startDay;
    private int endDay;
    /**
     * Stored exactly as given; no URL is built or checked here.
     */
    private String guideUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }
}
