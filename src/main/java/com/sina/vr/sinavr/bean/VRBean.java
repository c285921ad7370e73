package com.sina.vr.sinavr.bean;

/**
 * One media URL of a video (a video stream or a panorama image).
 */
public class VRBean {
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
