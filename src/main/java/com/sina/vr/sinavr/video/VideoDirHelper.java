/*
 * Singleton that reads the device media store and groups all external videos by folder. Call init
 * before buildVideoBucketList, because the ContentResolver is set only there. A build first loads
 * the thumbnail table into a map keyed by video id. It then walks every video row, makes a
 * VideoItem with its thumbnail path, and adds it to its bucket, to totalVideos and to the videos
 * map. The buckets, thumbnails and video lists are shared fields, refilled on each build, which
 * getTotalVideos then exposes.
 */
package com.sina.vr.sinavr.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoDirHelper
{
    private static VideoDirHelper instance;
    Context context;
    final String TAG = "Tag";
    
    ContentResolver cr;
    /**
     * Maps a video id, as a decimal string, to its thumbnail file path; filled by
     * getThumbnailColumnData.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Keyed by the media store bucket ID, so videos in the same folder share one VideoBucket.
     */
    HashMap<String, VideoBucket> bucketList = new HashMap<String, VideoBucket>();
    List<VideoItem> totalVideos = new ArrayList<VideoItem>();
    /**
     * Keyed by video id; unlike the other collections it is not cleared at the start of a build,
     * so entries from earlier builds stay.
     */
    HashMap<String, VideoItem> videos = new HashMap<String, VideoItem>();
    /**
     * Row count of the last non-empty video query; when a query returns no rows it keeps the
     * earlier value.
     */
    public int totalNum = 0;
    
    /**
     * Primary external storage path with a trailing slash, removed from folder paths to form
     * bucket names.
     */
    private static final String ROOT_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/";
    
    private VideoDirHelper()
    {
        
    }
    //单例
    public static VideoDirHelper getInstance()
    {
        if (instance == null)
        {
            instance = new VideoDirHelper();
        }
        return instance;
    }
    
    /**
     * The resolver is taken only on the first call; later calls replace the context but keep the
     * first resolver.
     */
    public void init(Context context)
    {
        this.context = context;
        if (cr == null)
        {
            cr = context.getContentResolver();
        }
    }
    
    public List<VideoItem> getTotalVideos()
    {
        return totalVideos;
    }
    
    //构造相册(文件夹)列表
    public List<VideoBucket> buildVideoBucketList()
    {
        long startTime = System.currentTimeMillis();
        
        // Clearing comes before getThumbnail so the thumbnail map is rebuilt before video rows
        // look up their thumbnails.
        thumbnailList.clear();
        bucketList.clear();
        totalVideos.clear();
        //获得缩略图
        getThumbnail();
        //相册（文件夹）的id
        String BUCKET_ID = MediaStore.Video.Media.BUCKET_ID;
        //视频的名称
        String VIDEO_NAME = MediaStore.Video.Media.DISPLAY_NAME;//文件名带后缀
        String VIDEO_TILTLE = MediaStore.Video.Media.TITLE;//文件名不带后缀
        String VIDEO_SIZE = MediaStore.Video.Media.SIZE;
        String VIDEO_BUCKETNAME = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        String VIDEO_DURATION = MediaStore.Video.Media.DURATION;
        String[] projection = {MediaStore.Video.Media._ID, BUCKET_ID,
                MediaStore.Video.Media.DATA, VIDEO_NAME,VIDEO_TILTLE,VIDEO_SIZE,VIDEO_BUCKETNAME,
                VIDEO_DURATION};
        //得到视频的cursor
        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,null, null);//外存视频
        //循环外部存储中的数据，并把他们按相册归类，返回相册列表。
        String id = "";
        String path = "";
        String bucketId = "";
        String title ="";
        String name = "";
        String size = "";
        String bucketName = "";
        String duration = "";
        // With no video rows the loop is skipped and an empty list is returned.
        if (cur.moveToFirst())
        {
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);//出现下角标越界，请修改下列列
            int bucketIdColumn = cur.getColumnIndexOrThrow(BUCKET_ID);
            int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);        
            int titleColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int sizeColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int durationColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
           
            totalNum = cur.getCount();//视频的总个数
            do
            {
                id = cur.getString(idColumn);
                name = cur.getString(nameColumn);
                path = cur.getString(pathColumn);
                title = cur.getString(titleColumn);
                size = cur.getString(sizeColumn);
                bucketName = cur.getString(bucketNameColumn);
                bucketId = cur.getString(bucketIdColumn);
                duration = cur.getString(durationColumn);
               
                //新建视频项
                VideoItem videoItem = new VideoItem();
                videoItem.videoId = id;
                videoItem.videoPath = path;
                videoItem.name = name;
                // Null when the thumbnail table has no row for this video.
                videoItem.thumbnailPath = thumbnailList.get(id);
              videoItem.size = size;
                videoItem.time = duration;
           
                
               
                VideoBucket videoBucket = bucketList.get(bucketId);
                //如果该相册文件夹不在bucketList里就新建
                if (null == videoBucket)
                {
                    videoBucket = new VideoBucket();
                    bucketList.put(bucketId, videoBucket);
                    //新建相册文件夹时加入视频数据表
                    videoBucket.videoList = new ArrayList<VideoItem>();//新建视频数据表
                    // For example, path /storage/emulated/0/DCIM/Camera/a.mp4 and name a.mp4 give
                    // /storage/emulated/0/DCIM/Camera, and removing ROOT_PATH leaves DCIM/Camera.
                    String folderPath = path.replace("/" + name, "");
                    videoBucket.bucketName = folderPath.replace(ROOT_PATH, "");
                }
                
                videoBucket.count++;//相册文件夹中视频的数量
                videoBucket.videoList.add(videoItem);
                totalVideos.add(videoItem);
                videos.put(id, videoItem);
            }
            while (cur.moveToNext());
            
        }
        cur.close();
        
        //得到相册列表，返回结果
        List<VideoBucket> data = new ArrayList<VideoBucket>();
        // Bucket order follows HashMap iteration, so it is not sorted or stable.
        Iterator<Map.Entry<String, VideoBucket>> itr =
                bucketList.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry<String, VideoBucket> entry = itr.next();
            data.add(entry.getValue());
        }
        hasBuildImagesBucketList = true;
        long endTime = System.currentTimeMillis();
        
        return data;
    }
    
    boolean hasBuildImagesBucketList = false;
    
    //获得视频的缩略图
    private void getThumbnail()
    {
        //需要从视频缓存表中找到视频在内存的id，再将其换成缩略图
        String[] projection = {MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA};
        
        Cursor cursor = cr.query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        getThumbnailColumnData(cursor);
        cursor.close();
    }
    
    //将缩略图存到一个list里
    private void getThumbnailColumnData(Cursor cur)
    {
        if (cur.moveToFirst())
        {
            int _id;
            int videoId; //视频的id
            String thumbnailPath;
            // Column indexes are looked up once and reused for every row.
            int _idColumn = cur.getColumnIndex(MediaStore.Video.Thumbnails._ID);
            int videoIdColumn =
                    cur.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            do
            {
                //Get the field values
                _id = cur.getInt(_idColumn);
                videoId = cur.getInt(videoIdColumn);
                thumbnailPath = cur.getString(dataColumn);
                // The id becomes a string to match the _ID string read from the video cursor; if
                // one video has several thumbnail rows, the last one read wins.
                thumbnailList.put("" + videoId, thumbnailPath);
                //相当于一个map，将thumbnail的key放视频的id，再去matching
            }
            while (cur.moveToNext());
        }
    }
    
}
