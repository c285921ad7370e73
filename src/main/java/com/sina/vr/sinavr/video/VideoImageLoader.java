/*
 * Loads video thumbnails into ImageViews through a shared in-memory cache keyed by video path.
 * Cache hits are shown at once, and misses go to a LoadVideoImageTask. getInstance must run first,
 * since it creates the cache that the static getBitmapFromCache uses.
 */
package com.sina.vr.sinavr.video;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 *1.完成图片的加载
 *2.LruCache内存管理
 *
 */
public class VideoImageLoader
{
    
    private static VideoImageLoader imageLoader;
    private static VideoImageCache memoryChche;
    private static int maxSize; //缓存的大小
    
    private VideoImageLoader()
    {
    }
    
    public static VideoImageLoader getInstance()
    {
        if (imageLoader == null)
        {
            imageLoader = new VideoImageLoader();
            //设置最大内存为虚拟机的1/8
            int maxMemory = (int)Runtime.getRuntime().maxMemory();
            // An eighth of the maximum heap in bytes, for example 32 MB of a 256 MB heap, is
            // passed as the cache size.
            maxSize = maxMemory / 8;
            memoryChche = new VideoImageCache(maxSize);
        }
        return imageLoader;
    }
    
    
    public void loadImage(String path, ImageView imageView)
    {
        Bitmap bitmap = getBitmapFromCache(path);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            LoadVideoImageTask loadTask = new LoadVideoImageTask(imageView);
            loadTask.execute(path);
        }
    }
    
    /**
     * 从缓存中获取bitmap
     * 
     * @param key
     */
    public static Bitmap getBitmapFromCache(String key)
    {
        return memoryChche.get(key);
    }
    
    /**
     * 加入缓存
     * 
     * @param path
     * @param bitmap
     */
    public void addBitmapToCache(String path, Bitmap bitmap)
    {
        // The first bitmap cached for a path is kept; later ones for the same path are ignored, as
        // are null bitmaps.
        if (getBitmapFromCache(path) == null)
        {
            if (bitmap != null)
            {
                memoryChche.put(path, bitmap);
            }
        }
    }
}
