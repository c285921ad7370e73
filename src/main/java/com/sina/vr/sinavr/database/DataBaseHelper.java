/*
 * Shared SQLiteOpenHelper base for both caches. Every subclass opens the same database name and
 * version, so both see the same collect, search and watch_history tables. A new install runs
 * createTable with the current full column set. A database at an older version instead gets the
 * missing columns added by the upgrade steps.
 */
package com.sina.vr.sinavr.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new version
     * needs a matching case in onUpgrade, and createTable must already include the new columns for
     * fresh installs.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "vr_db";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: from version 1, upgrade_1 adds duration and then upgrade_2 adds desc. From
        // version 2, only desc is added. Any other old version leaves the schema unchanged.
        if (oldVersion != newVersion) {
            switch (oldVersion) {
                case 1:
                    upgrade_1(db);
                    // fall through so later upgrades are applied too
                case 2:
                    upgrade_2(db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each ALTER adds one nullable column to a table. Existing rows get null there, which the
     * cache readers return as a null string.
     */
    private void upgrade_1(SQLiteDatabase db) {
        String sql;
        sql = "ALTER  TABLE   collect  " +
                "ADD COLUMN  duration VARCHAR default null ";
        db.execSQL(sql);
        sql = "ALTER  TABLE   watch_history  " +
                "ADD COLUMN  duration VARCHAR default null ";
        db.execSQL(sql);
    }

    private void upgrade_2(SQLiteDatabase db) {
        String sql;
        sql = "ALTER  TABLE   collect  " +
                "ADD COLUMN  desc VARCHAR default null ";
        db.execSQL(sql);
        sql = "ALTER  TABLE   watch_history  " +
                "ADD COLUMN  desc VARCHAR default null ";
        db.execSQL(sql);
    }

    /**
     * IF NOT EXISTS makes each statement do nothing when the table is already present.
     * watch_history uses literal column names that match CollectCache.TABLE, so editing those
     * constants does not change this table.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        String sql;

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(CollectCache.TABLE.NAME)
                .append("(")
                .append(CollectCache.TABLE.ID).append(" INTEGER PRIMARY KEY,").append(" ")//本地主键ID
                .append(CollectCache.TABLE._ID).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.TITLE).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.DATE).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.THUMBNAIL).append("  VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.PLAY_COUNT).append(" INTEGER,").append(" ")
                .append(CollectCache.TABLE.VIDEO_URL).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.VRIMAGE_URL).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.DURATION).append(" VARCHAR default null,").append(" ")
                .append(CollectCache.TABLE.DESC).append(" VARCHAR default null").append(" ")
                .append(")");
        sql = sb.toString();
        db.execSQL(sql);

        // The search table has no uniqueness rule on content. Duplicates are avoided only by
        // SearchHistoryCache.insertHistory deleting the old row first.
        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(SearchHistoryCache.TABLE.TABLE_NAME).append("(")
                .append(SearchHistoryCache.TABLE.ID).append(" INTEGER PRIMARY KEY,").append(" ")
                .append(SearchHistoryCache.TABLE.CONTENT).append(" VARCHAR default null")
                .append(")");
        sql = sb.toString();
        db.execSQL(sql);

        sb.setLength(0);

        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("watch_history")
                .append("(")
                .append("id").append(" INTEGER PRIMARY KEY,").append(" ")//本地主键ID
                .append("_id").append(" VARCHAR default null,").append(" ")
                .append("title").append(" VARCHAR default null,").append(" ")
                .append("date").append(" VARCHAR default null,").append(" ")
                .append("thumbnail").append("  VARCHAR default null,").append(" ")
                .append("play_count").append(" INTEGER,").append(" ")
                .append("video_url").append(" VARCHAR default null,").append(" ")
                .append("vrimage_url").append(" VARCHAR default null,").append(" ")
                .append("duration").append(" VARCHAR default null,").append(" ")
                .append("desc").append(" VARCHAR default null").append(" ")
                .append(")");
        sql = sb.toString();
        db.execSQL(sql);

    }
}
