/*
 * Groups one folder's videos with their count and display name.
 */
package com.sina.vr.sinavr.video;

import java.util.ArrayList;

public class VideoBucket
{
    /**
     * Set from the folder path of the bucket's first video, relative to external storage.
     */
    public String bucketName;
    public int count = 0;
    //一个相册下（文件夹）的所有视频列表
    public ArrayList<VideoItem> videoList;
}
