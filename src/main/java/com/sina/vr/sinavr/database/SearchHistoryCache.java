/*
 * Stores search terms in the search table through a singleton with one static writable database.
 * insertHistory keeps each text at most once by deleting its old row before inserting. The newest
 * search therefore always has the highest id, and the readers sort by id descending to list the
 * most recent first.
 */
package com.sina.vr.sinavr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sina.vr.sinavr.bean.History;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryCache extends DataBaseHelper {
    private static final String TAG = "SearchHistoryCache";
    private static SearchHistoryCache cache;
    private static SQLiteDatabase db;

    private SearchHistoryCache(Context context) {
        super(context);
    }

    public static SearchHistoryCache getInstance(Context context) {
        if (null == cache) {
            // The application context is kept, so the long-lived singleton holds no reference to
            // the caller's own context.
            cache = new SearchHistoryCache(context.getApplicationContext());
            db = cache.getWritableDatabase();
        }
        return cache;
    }

    public void insertHistory(History history) {
        String content = history.getContent();

        // Example: inserting "a", "b", then "a" again gives "a" id 1 and "b" id 2. The second "a"
        // deletes row 1 and is stored as id 3, so the list reads "a", "b".
        History existing = getHistoryByContent(content);
        if (null != existing) {
            deleteHistory(existing.getId());
        }

        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put(TABLE.CONTENT, history.getContent());
        db.insert(TABLE.TABLE_NAME, null, cv);
    }

    public List<History> getHistory(int count) {

        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(TABLE.TABLE_NAME);
        sb.append(" order by ").append(TABLE.ID).append(" desc ");
        // count goes straight into LIMIT. SQLite treats a negative limit as no limit, so -1
        // returns every row.
        sb.append(" limit ").append(count).append(" offset 0");

        String sql = sb.toString();
        return getHistory(sql);
    }

    /**
     * Despite its name, this returns at most the 10 newest entries.
     */
    public List<History> getAllHistory() {

        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(TABLE.TABLE_NAME);
        sb.append(" order by ").append(TABLE.ID).append(" desc ");
        sb.append(" limit ").append(10);
        String sql = sb.toString();
        return getHistory(sql);
    }

    /**
     * Runs the SQL exactly as given and maps each row to a History with id and content. On a read
     * error the exception is printed and the rows read so far are returned.
     */
    public List<History> getHistory(String sql) {
        List<History> list = new ArrayList<History>();
        Cursor cursor = db.rawQuery(sql, null);
        History history;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    history = new History();
                    history.setId(cursor.getLong(cursor.getColumnIndex(TABLE.ID)));
                    history.setContent(cursor.getString(cursor.getColumnIndex(TABLE.CONTENT)));
                    list.add(history);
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
     * Returns null when no row has this text. If duplicates exist, the last row from the cursor
     * wins.
     */
    public History getHistoryByContent(String content) {
        String sql = "select * from search where content=?";
        History history = null;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(content)});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    history = new History();
                    history.setId(cursor.getLong(cursor.getColumnIndex(TABLE.ID)));
                    history.setContent(cursor.getString(cursor.getColumnIndex(TABLE.CONTENT)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return history;
    }

    /**
     * Matches the local integer id. An id with no row deletes nothing, and errors are only logged.
     */
    public void deleteHistory(long id) {
        try {
            db.delete(TABLE.TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.i(TAG, "delete history failed !" + TABLE.TABLE_NAME + e);
        }
    }

    public void deleteAllHistory() {
        try {
            db.delete(TABLE.TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.i(TAG, "delete all history failed !" + TABLE.TABLE_NAME, e);
        }
    }

    public interface TABLE {
        String TABLE_NAME = "search";
        String ID = "id";
        String CONTENT = "content";
    }

}
