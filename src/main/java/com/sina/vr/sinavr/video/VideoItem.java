package com.sina.vr.sinavr.video;

/**
 * Values are MediaStore column strings. time holds the duration in milliseconds as text.
 */
public class VideoItem
{
    
    public String videoId;
    public String videoPath;
    public String thumbnailPath;
    public String name;
    public String size;
    public String time;
}
