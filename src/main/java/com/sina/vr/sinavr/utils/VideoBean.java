/*
 * A plain holder for one local video. Its fields are set one by one through setters and read by
 * rows such as LocalVideoItem, which shows the title, size and duration.
 */
package com.sina.vr.sinavr.utils;

/**
 * One local video file from the MediaStore scan in VideoUtil.
 */
public class VideoBean {

    private int id;
    private String title;
    private String filePath;
    /**
     * Held as a long because file sizes can pass the int limit of about 2 GB.
     */
    private long size;
    /**
     * An int of milliseconds reaches about 24.8 days, far beyond any video length.
     */
    private int duration;
    private int degrees;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Rotation of the video in degrees.
     */
    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }
}
