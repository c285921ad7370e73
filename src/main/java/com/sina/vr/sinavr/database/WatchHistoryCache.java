/*
 * Stores watched videos in SQLite through one shared helper whose writable database opens on the
 * first getInstance call. toValues flattens each ContentBean into one row. getAllWatchHistory
 * rebuilds the beans and uses srcList to wrap each stored single URL back into a one-item list.
 * Rows are addressed by the local id for update and delete, and by the network id when inserting.
 * Every write method catches and logs its own failure, so callers never see an exception from a
 * write.
 */
package com.sina.vr.sinavr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.ExtensionsBean;
import com.sina.vr.sinavr.bean.ThumbnailBean;
import com.sina.vr.sinavr.bean.VRBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Watched videos in table "watch_history", same columns and rules as CollectCache: local key
 * "id", network id "_id", one row per network id, newest first.
 */
public class WatchHistoryCache extends DataBaseHelper {

    private static final String TAG = "WatchHistoryCache";
    private static final String NAME = "watch_history";
    /**
     * Set once, together with db, on the first getInstance call.
     */
    private static WatchHistoryCache instance;
    private static SQLiteDatabase db;

    private WatchHistoryCache(Context context) {
        super(context);
    }

    /**
     * The first call creates the helper with its context and opens the database; later calls
     * return the same instance and ignore their context.
     */
    public static WatchHistoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new WatchHistoryCache(context);
            db = instance.getWritableDatabase();
        }
        return instance;
    }

    /**
     * A video watched again loses its old row and gets a new, higher local id.
     */
    public void insertWatchHistory(ContentBean contentBean) {
        try {
            // toValues runs before the delete, so a bean that cannot be flattened throws before
            // the old row is touched.
            ContentValues cv = toValues(contentBean);
            // Order matters: inserting first and deleting by _id afterwards would remove the new
            // row as well.
            db.delete(NAME, "_id=?", new String[]{contentBean.getId()});
            db.insert(NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateWatchHistoryById(long id, ContentBean contentBean) {
        try {
            // Overwrites every stored column of the row with that local id; an id with no row
            // updates nothing.
            db.update(NAME, toValues(contentBean), "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.i(TAG, "update WatchHistory failed !" + e);
        }
    }

    public List<ContentBean> getAllWatchHistory() {
        List<ContentBean> list = new ArrayList<ContentBean>();
        // rawQuery sits outside the try, so a failing query reaches the caller; only errors while
        // reading rows are caught.
        Cursor cursor = db.rawQuery("select * from " + NAME + " order by id desc", null);
        try {
            while (cursor.moveToNext()) {
                ContentBean contentBean = new ContentBean();
                // The local key goes to setLongId, which update and delete use; setId gets the
                // network id.
                contentBean.setLongId(cursor.getLong(cursor.getColumnIndex("id")));
                contentBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
                contentBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                contentBean.setDate(cursor.getString(cursor.getColumnIndex("date")));
                contentBean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                // Only the stored file name comes back; the other thumbnail fields stay unset.
                thumbnailBean.setFileOssName(cursor.getString(cursor.getColumnIndex("thumbnail")));
                contentBean.setThumbnail(thumbnailBean);
                ExtensionsBean extensionsBean = new ExtensionsBean();
                extensionsBean.setPlayCount(cursor.getInt(cursor.getColumnIndex("play_count")));
                extensionsBean.setVideoTime(cursor.getString(cursor.getColumnIndex("duration")));
                // Each list holds just the one URL that toValues stored.
                extensionsBean.setVideoList(srcList(cursor.getString(cursor.getColumnIndex("video_url"))));
                extensionsBean.setVrImageList(srcList(cursor.getString(cursor.getColumnIndex("vrimage_url"))));
                contentBean.setExtensions(extensionsBean);
                list.add(contentBean);
            }
        } catch (Exception e) {
            // An error partway through keeps the rows read so far, and the method returns them.
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even after a read error.
            cursor.close();
        }
        return list;
    }

    public void deleteWatchHistoryByID(long id) {
        try {
            // Deletes by local id; an id with no row deletes nothing.
            db.delete(NAME, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.i(TAG, "delete WatchHistory failed !" + e);
        }
    }

    public void deleteAll() {
        try {
            // A null where clause deletes every row, but the table itself stays.
            db.delete(NAME, null, null);
        } catch (Exception e) {
            Log.i(TAG, "delete all WatchHistory failed !" + e);
        }
    }

    /**
     * Only the first video URL and the first VR image URL are stored.
     */
    private ContentValues toValues(ContentBean contentBean) {
        ContentValues cv = new ContentValues();
        cv.put("_id", contentBean.getId());
        cv.put("title", contentBean.getTitle());
        cv.put("date", contentBean.getDate());
        // The thumbnail, the extensions and both lists must be non-null, and both lists non-empty;
        // otherwise this throws and the caller's catch drops the write.
        cv.put("thumbnail", contentBean.getThumbnail().getFileOssName());
        cv.put("play_count", contentBean.getExtensions().getPlayCount());
        cv.put("video_url", contentBean.getExtensions().getVideoList().get(0).getSrc());
        cv.put("vrimage_url", contentBean.getExtensions().getVrImageList().get(0).getSrc());
        cv.put("duration", contentBean.getExtensions().getVideoTime());
        cv.put("desc", contentBean.getDesc());
        return cv;
    }

    /**
     * A null src still gives a list holding one VRBean, whose src is null.
     */
    private List<VRBean> srcList(String src) {
        List<VRBean> list = new ArrayList<VRBean>();
        VRBean vrBean = new VRBean();
        vrBean.setSrc(src);
        list.add(vrBean);
        return list;
    }
}
