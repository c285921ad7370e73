/*
 * Stores collected content items in the collect table of the shared database, through a lazily
 * created singleton and one writable SQLiteDatabase held in a static field. Each bean is flattened
 * to one row: thumbnail name, play count, duration, description, and only the first video URL and
 * the first VR image URL. The readers rebuild a ContentBean from those columns, with one-element
 * lists. Each row has a local integer key (id) and the network id (_id) as text. The delete and
 * update methods take the local key, while getCollectBy_ID takes the network id.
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

public class CollectCache extends DataBaseHelper {

    private static final String TAG = "CollectCache";
    private static CollectCache instance;
    private static SQLiteDatabase db;

    private CollectCache(Context context) {
        super(context);
    }

    /**
     * Only the first call builds the helper and opens the database, which also runs onCreate or
     * onUpgrade in DataBaseHelper. The context given on later calls is ignored.
     */
    public static CollectCache getInstance(Context context) {
        if (instance == null) {
            instance = new CollectCache(context);
            db = instance.getWritableDatabase();
        }
        return instance;
    }

    public void insertCollect(ContentBean contentBean) {
        String id = contentBean.getId();
        // Any row with the same network id is removed just before the insert. A re-collected item
        // therefore gets a new, higher local id and moves to the top of getAllCollect.
        ContentBean existing = getCollectBy_ID(id);

        // Only the first video URL and the first VR image URL are stored. A null thumbnail or
        // extensions, or an empty list, throws here. The exception is printed, nothing is
        // inserted, and an old row for the same id stays.
        try {
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(TABLE._ID, id);
            cv.put(TABLE.TITLE, contentBean.getTitle());
            cv.put(TABLE.DATE, contentBean.getDate());
            cv.put(TABLE.THUMBNAIL, contentBean.getThumbnail().getFileOssName());
            cv.put(TABLE.PLAY_COUNT, contentBean.getExtensions().getPlayCount());
            cv.put(TABLE.VIDEO_URL, contentBean.getExtensions().getVideoList().get(0).getSrc());
            cv.put(TABLE.VRIMAGE_URL, contentBean.getExtensions().getVrImageList().get(0).getSrc());
            cv.put(TABLE.DURATION, contentBean.getExtensions().getVideoTime());
            cv.put(TABLE.DESC, contentBean.getDesc());
            if (null != existing) {
                deleteCollectByID(existing.getLongId());
            }
            db.insert(TABLE.NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this network id. If several rows match, the loop overwrites the
     * bean each time, so the last row from the cursor wins. A null id becomes the text "null"
     * through String.valueOf. A read error is printed, and whatever bean was built so far is
     * returned.
     */
    public ContentBean getCollectBy_ID(String id) {
        String sql = "select * from collect where _id=?";
        ContentBean contentBean = null;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contentBean = new ContentBean();
                    // The local key goes to longId and the network id to id. deleteCollectByID and
                    // updateCollectById need longId.
                    contentBean.setLongId(cursor.getLong(cursor.getColumnIndex(TABLE.ID)));
                    contentBean.setId(cursor.getString(cursor.getColumnIndex(TABLE._ID)));
                    contentBean.setTitle(cursor.getString(cursor.getColumnIndex(TABLE.TITLE)));
                    contentBean.setDate(cursor.getString(cursor.getColumnIndex(TABLE.DATE)));
                    contentBean.setDesc(cursor.getString(cursor.getColumnIndex(TABLE.DESC)));

                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    thumbnailBean.setFileOssName(cursor.getString(cursor.getColumnIndex(TABLE.THUMBNAIL)));

                    contentBean.setThumbnail(thumbnailBean);
                    ExtensionsBean extensionsBean = new ExtensionsBean();
                    extensionsBean.setPlayCount(cursor.getInt(cursor.getColumnIndex(TABLE.PLAY_COUNT)));
                    extensionsBean.setVideoTime(cursor.getString(cursor.getColumnIndex(TABLE.DURATION)));
                    List<VRBean> videoList = new ArrayList<VRBean>();
                    VRBean vrBean = new VRBean();
                    vrBean.setSrc(cursor.getString(cursor.getColumnIndex(TABLE.VIDEO_URL)));
                    videoList.add(vrBean);
                    extensionsBean.setVideoList(videoList);

                    List<VRBean> vrImageList = new ArrayList<VRBean>();
                    vrBean = new VRBean();
                    vrBean.setSrc(cursor.getString(cursor.getColumnIndex(TABLE.VRIMAGE_URL)));
                    vrImageList.add(vrBean);
                    extensionsBean.setVrImageList(vrImageList);

                    contentBean.setExtensions(extensionsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contentBean;
    }

    /**
     * Matches the local integer key, not the network id. An id with no row deletes nothing, and
     * errors are only logged.
     */
    public void deleteCollectByID(long id) {
        try {
            db.delete(TABLE.NAME, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.i(TAG, "delete Collect failed !collect" + e);
        }
    }

    public void deleteAll() {
        try {
            db.delete(TABLE.NAME, null, null);
        } catch (Exception e) {
            Log.i(TAG, "delete all collect failed,collect" + e);
        }
    }

    /**
     * Overwrites every stored column of the row with local key id, including the network id. It
     * takes only the first video and VR image URL, as insertCollect does. A null thumbnail or
     * extensions, or an empty list, throws before the update, so the row stays unchanged and the
     * error is only logged.
     */
    public void updateCollectById(long id, ContentBean contentBean) {
        try {
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(TABLE._ID, contentBean.getId());
            cv.put(TABLE.TITLE, contentBean.getTitle());
            cv.put(TABLE.DATE, contentBean.getDate());
            cv.put(TABLE.THUMBNAIL, contentBean.getThumbnail().getFileOssName());
            cv.put(TABLE.PLAY_COUNT, contentBean.getExtensions().getPlayCount());
            cv.put(TABLE.VIDEO_URL, contentBean.getExtensions().getVideoList().get(0).getSrc());
            cv.put(TABLE.VRIMAGE_URL, contentBean.getExtensions().getVrImageList().get(0).getSrc());
            cv.put(TABLE.DURATION, contentBean.getExtensions().getVideoTime());
            cv.put(TABLE.DESC, contentBean.getDesc());
            db.update(TABLE.NAME, cv, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.i(TAG, "update WatchHistory failed !" + TABLE.NAME + e);
        }
    }

    public List<ContentBean> getAllCollect() {

        StringBuffer sb = new StringBuffer();
        // Local ids grow with each insert, so sorting by id descending lists the most recently
        // collected items first. There is no limit, so every row is returned.
        sb.append("select * from ").append(TABLE.NAME).append(" order by ").append(TABLE.ID).append(" desc ");
        String sql = sb.toString();
        return getCollectBySql(sql);
    }

    /**
     * Runs the SQL exactly as given, with no bind arguments. Each row is read by column name for
     * every TABLE column, so the query must select all of them. On a read error the exception is
     * printed and the rows read so far are returned.
     */
    public List<ContentBean> getCollectBySql(String sql) {
        List<ContentBean> list = new ArrayList<ContentBean>();
        Cursor cursor = db.rawQuery(sql, null);
        ContentBean contentBean;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contentBean = new ContentBean();
                    contentBean.setLongId(cursor.getLong(cursor.getColumnIndex(TABLE.ID)));
                    contentBean.setId(cursor.getString(cursor.getColumnIndex(TABLE._ID)));
                    contentBean.setTitle(cursor.getString(cursor.getColumnIndex(TABLE.TITLE)));
                    contentBean.setDate(cursor.getString(cursor.getColumnIndex(TABLE.DATE)));
                    contentBean.setDesc(cursor.getString(cursor.getColumnIndex(TABLE.DESC)));
                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    thumbnailBean.setFileOssName(cursor.getString(cursor.getColumnIndex(TABLE.THUMBNAIL)));
                    contentBean.setThumbnail(thumbnailBean);
                    ExtensionsBean extensionsBean = new ExtensionsBean();
                    extensionsBean.setPlayCount(cursor.getInt(cursor.getColumnIndex(TABLE.PLAY_COUNT)));
                    extensionsBean.setVideoTime(cursor.getString(cursor.getColumnIndex(TABLE.DURATION)));

                    List<VRBean> videoList = new ArrayList<VRBean>();
                    VRBean vrBean = new VRBean();
                    vrBean.setSrc(cursor.getString(cursor.getColumnIndex(TABLE.VIDEO_URL)));
                    videoList.add(vrBean);
                    extensionsBean.setVideoList(videoList);
                    List<VRBean> vrImageList = new ArrayList<VRBean>();
                    vrBean = new VRBean();
                    vrBean.setSrc(cursor.getString(cursor.getColumnIndex(TABLE.VRIMAGE_URL)));
                    vrImageList.add(vrBean);
                    extensionsBean.setVrImageList(vrImageList);
                    contentBean.setExtensions(extensionsBean);
                    list.add(contentBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * createTable in DataBaseHelper builds the collect table from these constants. Changing one
     * alters only new installs. Existing databases keep their columns unless an upgrade step is
     * added.
     */
    public interface TABLE {

        String NAME = "collect";
        String ID = "id";//本地主键ID
        String _ID = "_id";//网络返回的id
        String TITLE = "title";
        String DATE = "date";
        String THUMBNAIL = "thumbnail";
        String PLAY_COUNT = "play_count";
        String VIDEO_URL = "video_url";
        String VRIMAGE_URL = "vrimage_url";
        String DURATION = "duration";
        String DESC = "desc";
    }

}
