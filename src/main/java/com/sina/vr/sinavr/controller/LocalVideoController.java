/*
 * Singleton that scans local videos through VideoDirHelper and keeps the flat video list and count
 * from the last scan; it can also remove a video from the media store.
 */
package com.sina.vr.sinavr.controller;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.sina.vr.sinavr.video.VideoBucket;
import com.sina.vr.sinavr.video.VideoDirHelper;
import com.sina.vr.sinavr.video.VideoItem;

import java.util.List;

public class LocalVideoController extends Controller {

    private static LocalVideoController instance;
    private List<VideoItem> totalVideos;
    public int totalNum = 0;


    private LocalVideoController() {
    }

    public static LocalVideoController getInstance() {
        if (instance == null) {
            instance = new LocalVideoController();
        }
        return instance;
    }

    /**
     * The scan and the callback both run on a new worker thread, so onSuccess must post to the UI
     * thread before touching views. Until the first scan ends, getTotalVideos returns null and
     * totalNum is 0.
     */
    public void getDatas(final Context context, final HttpUtils.RequestCallback<List<VideoBucket>> callback) {
        new Thread() {
            @Override
            public void run() {
                VideoDirHelper.getInstance().init(context);
                List<VideoBucket> datas = VideoDirHelper.getInstance().buildVideoBucketList();
                totalVideos = VideoDirHelper.getInstance().getTotalVideos();
                totalNum = VideoDirHelper.getInstance().totalNum;
                callback.onSuccess(datas);
            }
        }.start();
    }

    public List<VideoItem> getTotalVideos() {
        return totalVideos;
    }

    public void deletVideo(VideoItem video, Context context) {
        // videoId must parse as a long; a bad id or a failed delete is only printed. The cached
        // video list is not changed.
        try {
            long videoId = Long.parseLong(video.videoId);
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
