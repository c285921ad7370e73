/*
 * Scans the MediaStore video table for external storage, ordered by display name, into a list of
 * VideoBean records and hands the list to a RequestCallback. It runs synchronously, so the
 * callback fires on the caller's thread before the method returns. For each row it reads id,
 * title, path, duration and size, then opens the file with MediaMetadataRetriever to read its
 * rotation.
 */
package com.sina.vr.sinavr.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频方便查找
 */
public class VideoUtil {

    public static void getVideoFile(final Activity activity, final RequestCallback<List<VideoBean>> callback) {
        Cursor c = null;
        try {
            final List<VideoBean> videoBeanList = new ArrayList<>();
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = MediaStore.Video.Media.DISPLAY_NAME;
            ContentResolver cr = activity.getContentResolver();
            // A null projection and null selection fetch every column of every video row.
            c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    selection, selectionArgs, sortOrder);
            // A null cursor and an empty table both lead to onFailed(-1, ...), so callers cannot
            // tell "no videos" from a failed query.
            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String filepath = c.getString(c
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    int duration = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    VideoBean videoBean = new VideoBean();
                    videoBean.setId(id);
                    videoBean.setTitle(title);
                    videoBean.setFilePath(filepath);
                    videoBean.setSize(size);
                    videoBean.setDuration(duration);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {

                        File file = new File(filepath);
                        // continue jumps to the while condition, and the finally block below still
                        // releases the retriever; the row is not added to the list.
                        if (!file.isFile()) {
                            // entries without an actual file on disk are skipped
                            continue;
                        }
                        mmr.setDataSource(filepath);
                        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        // A value such as "90" becomes 90 degrees; missing rotation metadata
                        // leaves the bean's degrees unset.
                        if (!TextUtils.isEmpty(rotation) && rotation != null) {
                            int degress = Integer.parseInt(rotation);
                            videoBean.setDegrees(degress);
                        }

                    } catch (NumberFormatException e) {
                        // A non-numeric rotation string is stored as 0 degrees.
                        videoBean.setDegrees(0);
                    } catch (RuntimeException e) {
                        // Other failures, such as an unreadable file in setDataSource, are only
                        // logged, and the bean is still added without a rotation.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Each row gets its own retriever, released here on every path,
                            // including skipped rows.
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    videoBeanList.add(videoBean);

                } while (c.moveToNext());
                callback.onSuccess(videoBeanList);
            } else {
                callback.onFailed(-1, "load err");
            }
        } finally {
            // The cursor is closed even if a callback throws.
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Callers implement both methods: onSuccess receives the video list, and onFailed receives a
     * code and a message, which are -1 and "load err" here.
     */
    public static abstract class RequestCallback<T> {
        public abstract void onSuccess(T data);

        public abstract void onFailed(int code, String msg);
    }

}
