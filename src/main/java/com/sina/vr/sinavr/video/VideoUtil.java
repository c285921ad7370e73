/*
 * Video helpers for thumbnails, durations, saving a cached thumbnail and deleting files. A
 * thumbnail comes from ThumbnailUtils, or else from a MediaMetadataRetriever frame near the
 * one-second mark, and is scaled to 640x320. getVideoImagePath takes a bitmap already in
 * VideoImageLoader's cache and encodes it. It writes it into FileUtils' video_img directory
 * through getFileFromBytes and returns the saved path.
 */
package com.sina.vr.sinavr.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.sina.vr.sinavr.utils.storage.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtil
{
    /**
     * Target size for thumbnails from getVideoThumbnail; extractThumbnail scales and center-crops
     * to exactly this.
     */
    public static final int WIDTH = 640;
    public static final int HIGHT = 320;
    
    public static Bitmap getVideoThumbnail(String vidoePath)
    {
        Bitmap bitmap = null;
        
        try
        {
            // new File throws NullPointerException on a null path, which the catch turns into a
            // null result.
            File file = new File(vidoePath);//转换成文件对象
            if (!file.isFile())
            {//判断是否是文件
                return bitmap;
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return bitmap;
        }
        
        //使用ThumbnailUtils获得缩略图
        bitmap = ThumbnailUtils
                .createVideoThumbnail(vidoePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        
        //如果获取失败，使用MediaMetadataRetriever获取
        if (bitmap == null)
        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
            try
            {
                retriever.setDataSource(vidoePath);
                // The time is in microseconds, so 1000 * 1000 is one second; OPTION_CLOSEST_SYNC
                // picks the nearest sync frame, not an exact frame.
                bitmap = retriever.getFrameAtTime(1000 * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                //获取第1秒附近的关键帧
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            
            finally
            {
                // Release sits in finally so the retriever is freed even when opening the file or
                // frame extraction throws.
                try
                {
                    retriever.release();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        
        if (bitmap != null)
        {//否则说明获取成功，则进行压缩
            // OPTIONS_RECYCLE_INPUT recycles the source bitmap, so only the returned one may be used.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, WIDTH, HIGHT,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        
        return bitmap;
    }
    
    /** 
     *  将时长（毫秒）转换为00：00格式
     * @param duration 
     * @return 
     */  
    public static String getDuration(int duration) 
    {  
        // Integer division truncates; for example 125000 ms gives minute 2 and second 5, shown as
        // "02:05", and minutes are not capped, so 6000000 ms gives "100:00".
        int minute = duration/1000/60;
        int second = duration/1000%60;
        
        String minString = minute<10?"0"+minute:String.valueOf(minute);
        String secondString = second<10?"0"+second:String.valueOf(second);
        
        StringBuilder stringBuilder = new StringBuilder();
        
        stringBuilder.append(minString)
                     .append(":")
                     .append(secondString);
        return new String(stringBuilder);  
    } 
    
    /**
     * Returns "" when the video's thumbnail is not in the memory cache or cannot be written. The
     * file name is the current time in milliseconds.
     */
    public static String getVideoImagePath(String videoPath){
        String imgPath = "";
        Bitmap bitmap = VideoImageLoader.getBitmapFromCache(videoPath);
        if (bitmap != null)
        {
            // Only thumbnails already in memory are saved; nothing is decoded from the video here.
            byte[] data = BitmapToBytes(bitmap);
            // getVideoImageCapturePath creates the directory first, which getFileFromBytes needs
            // because it does not create parents.
            String path = FileUtils.getVideoImageCapturePath().getPath()+ "/"+System.currentTimeMillis()+ ".jpg";
            File file = getFileFromBytes(data,path);
            imgPath = file == null ? "" : file.getAbsolutePath();
        }  
        return imgPath;
    }
    
    /** 
     * 删除文件 
     * @param videoPath 
     * @return 
     */  
    public static boolean deleteSDcardFile(String videoPath)
    {
        File file = new File(videoPath);
        // Returns false for directories and missing paths, as well as when deletion fails.
        if(file.isFile())
        {
            return file.delete();
        }
        return false;
    }
    
    public static byte[] BitmapToBytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
     
    /**
     * Returns null when writing failed. Closing the buffered stream also closes fstream.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) 
    {
        File ret = null;
        BufferedOutputStream stream = null;
        try 
        {
            ret = new File(outputFile);
            // Creates the file or truncates an existing one at that path.
            FileOutputStream fstream = new FileOutputStream(ret);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            ret = null;
        } 
        finally 
        {      
            if (stream != null) 
            {
                try 
                {
                    stream.close();
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                    ret = null;
                }
            }
        }
        return ret;
    }
}
