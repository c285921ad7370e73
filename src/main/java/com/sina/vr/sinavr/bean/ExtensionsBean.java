package com.sina.vr.sinavr.bean;

import java.util.List;

/**
 * The extensions block of a video: play count, duration text and the video / panorama URLs.
 */
public class ExtensionsBean {
    private int playCount;
    private String videoTime;
    private List<VRBean> videoList;
    private List<VRBean> vrImageList;

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * The count as stored, read before the controller bumps it by one.
     */
    public int getTruePlayCount() {
        return playCount;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public List<VRBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VRBean> videoList) {
        this.videoList = videoList;
    }

    public List<VRBean> getVrImageList() {
        return vrImageList;
    }

    public void setVrImageList(List<VRBean> vrImageList) {
        this.vrImageList = vrImageList;
    }
}
