/*
 * Tests the local video screen against a SQLite content provider registered under the MediaStore
 * authority. addVideos writes real files under external storage, inserts their rows and gives the
 * media retriever a frame for each. The first test walks all videos, the folder list, a folder,
 * playing and deleting, then a refresh. The second checks that building the folder list closes its
 * cursors and that an unreadable file gets no thumbnail.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.fragment.DirFragment;
import com.sina.vr.sinavr.video.VideoDirHelper;
import com.sina.vr.sinavr.video.VideoImageLoader;
import com.sina.vr.sinavr.video.VideoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    /** The device's media store: video rows and thumbnail rows in SQLite, as MediaStore serves them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Every cursor a query returns, kept so a test can check it was closed; static and shared
         * across provider instances, so a test clears it before the calls it measures.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts empty and
            // row ids restart at 1.
            db = SQLiteDatabase.create(null);
            // Table names match the last path segment of the video and thumbnail content URIs,
            // "media" and "thumbnails", and the columns match the MediaStore names addVideos
            // writes.
            db.execSQL("create table media (_id integer primary key, bucket_id text, _data text, _display_name text,"
                    + " title text, _size integer, bucket_display_name text, duration integer)");
            db.execSQL("create table thumbnails (_id integer primary key, video_id integer, _data text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table comes from the URI's last segment; grouping and having are not supported.
            Cursor cursor = db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new SQLite row id, 1 for the first insert, is appended to the URI to form the
            // row's URI.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Takes the URI's last segment as a video row id and deletes that row from media,
            // whatever selection is passed, which fits deletes by item URI such as .../media/1.
            return db.delete("media", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Registers the media store and puts a real file for each video under external storage, each
     * with a frame at 1 s for the media retriever. Returns the files.
     */
    public static File[] addVideos(Context context, String... folderAndNames) throws Exception {
        // Each call registers a new provider instance, so rows from earlier calls are gone.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File[] files = new File[folderAndNames.length];
        for (int i = 0; i < folderAndNames.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), folderAndNames[i]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // File i holds 2048 × (i+1) zero bytes, so the second file is 4096 bytes, shown as
                // "4.00KB".
                out.write(new byte[2048 * (i + 1)]);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.TITLE, file.getName().replace(".mp4", ""));
            values.put(MediaStore.Video.Media.SIZE, file.length());
            // The bucket id is the parent path, so videos in one folder share one bucket.
            values.put(MediaStore.Video.Media.BUCKET_ID, file.getParent());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            // Duration in ms is 125500 × (i+1): the second video runs 251000 ms, 251 s, shown as
            // "04:11".
            values.put(MediaStore.Video.Media.DURATION, 125500 * (i + 1));
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // Frame width 64+i gives each video a different frame; its time, 1 s, is given in
            // microseconds.
            Bitmap frame = Bitmap.createBitmap(64 + i, 32, Bitmap.Config.ARGB_8888);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000 * 1000, frame);
            files[i] = file;
        }
        return files;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the row up by its video_name text since row order is not asserted, and fails the test
     * if none matches.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.video_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void foldersAllVideosPlayAndDelete() throws Exception {
        // ShadowStatFs uses 4096-byte blocks: 2048 blocks total is 8 MB and 512 available is 2 MB,
        // so the screen shows 6.00MB used and 2.00MB left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 512, 512);
        Context app = RuntimeEnvironment.getApplication();
        // Row ids follow insert order: a.mp4 is 1, b.mp4 2 and c.mp4 3.
        File[] files = addVideos(app, "Movies/a.mp4", "Movies/b.mp4", "DCIM/Camera/c.mp4");
        File thumbnail = new File(files[2].getParent(), "c.png"); // the media store's thumbnail of c
        ContentValues thumb = new ContentValues();
        // Video id 3 is c.mp4's row, so this thumbnail row belongs to c; the png file itself is
        // never written.
        thumb.put(MediaStore.Video.Thumbnails.VIDEO_ID, 3);
        thumb.put(MediaStore.Video.Thumbnails.DATA, thumbnail.getPath());
        app.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
        ActivityController<LocalVideoActivity> controller = Robolectric.buildActivity(LocalVideoActivity.class).setup();
        final LocalVideoActivity activity = controller.get();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.video);
        View screen = activity.getWindow().getDecorView();
        // Rows are filled asynchronously, so the test waits for all three.
        Backend.await(() -> videos.getChildCount() == 3);
        assertEquals("视频（3）", text(screen, R.id.title));
        assertEquals("已用：6.00MB/剩余：2.00MB", text(screen, R.id.storage_space));
        final View b = rowNamed(videos, "b.mp4");
        assertEquals("04:11", text(b, R.id.video_time));
        assertEquals("4.00KB", text(b, R.id.video_size));
        // The thumbnail is the video's frame, scaled off the main thread and cached by VideoImageLoader.
        final ImageView image = (ImageView) b.findViewById(R.id.video_img);
        // b's frame is 65 pixels wide, so a width of 640 shows the scaled bitmap has arrived
        // rather than the raw frame.
        Backend.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 640);
        assertSame(VideoImageLoader.getBitmapFromCache(files[1].getPath()), ((BitmapDrawable) image.getDrawable()).getBitmap());
        final ImageView stored = (ImageView) rowNamed(videos, "c.mp4").findViewById(R.id.video_img);
        // Glide keeps the view's request as its tag; it loads the stored thumbnail, not the video.
        assertEquals(thumbnail.getPath(), ReflectionHelpers.getField(stored.getTag(), "model"));

        // The toggle switches from all videos to the folder list.
        activity.findViewById(R.id.toggle_btn).performClick();
        assertEquals("文件夹", text(screen, R.id.title));
        RecyclerView dirs = (RecyclerView) activity.findViewById(R.id.dir);
        // Lets the main looper bind the folder rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View movies = null;
        for (int i = 0; i < dirs.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) dirs.getChildAt(i).findViewById(R.id.dir_item);
            String name = ((TextView) item.getChildAt(1)).getText().toString();
            String count = ((TextView) item.getChildAt(2)).getText().toString();
            // Each folder row shows the path in child 1 and the count in child 2; Movies must hold
            // 2 and Camera 1, and movies keeps the Movies row for the click below.
            assertTrue(name + " " + count, name.endsWith("Movies") && count.equals("2") || name.endsWith("Camera") && count.equals("1"));
            movies = name.endsWith("Movies") ? item : movies;
        }
        assertEquals(2, dirs.getChildCount());
        movies.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Inside a folder the title names it, the toggle is hidden and only its 2 videos are
        // listed.
        assertTrue(text(screen, R.id.title).matches("文件夹：.*Movies"));
        assertEquals(View.GONE, activity.findViewById(R.id.toggle_btn).getVisibility());
        assertEquals(2, videos.getChildCount());

        rowNamed(videos, "b.mp4").findViewById(R.id.content).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // extra_index is the tapped video's position in the JSON array passed as
        // extra_local_video; the entry there must carry b's path.
        int index = play.getIntExtra("extra_index", -1);
        assertEquals(files[1].getPath(), JSON.parseArray(play.getStringExtra("extra_local_video")).getJSONObject(index).getString("videoPath"));

        rowNamed(videos, "a.mp4").findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes a.mp4: its row leaves the list and its record leaves the store, which
        // keeps the other 2 of 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, videos.getChildCount());
        assertEquals("b.mp4", text(videos.getChildAt(0), R.id.video_name));
        try (Cursor left = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null)) {
            assertEquals(2, left.getCount());
            while (left.moveToNext()) {
                assertTrue(!"a.mp4".equals(left.getString(0)));
            }
        }

        // Back to the folders, then to all videos: a refresh leaves all videos, not the folder's one row.
        activity.findViewById(R.id.title).performClick();
        // The title tap returns from the folder to the folder list, and the toggle then shows all
        // videos again.
        activity.findViewById(R.id.toggle_btn).performClick();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.video_refresh_layout);
        // Sets the spinner by hand and calls onRefresh directly, as a pull gesture would, then
        // waits for the refresh to clear the spinner.
        pull.setRefreshing(true);
        ((DirFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_view)).onRefresh();
        Backend.await(() -> !pull.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, videos.getChildCount());
        controller.pause().stop().destroy();
    }

    /** Building the folder list closes both media store cursors; a file the retriever cannot open has no thumbnail. */
    @Test
    public void mediaReadsReleaseWhatTheyOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File bad = addVideos(app, "Movies/a.mp4")[0];
        // The list is static, so entries from earlier tests are dropped before counting.
        MediaProvider.cursors.clear();
        VideoDirHelper.getInstance().init(app);
        assertEquals(1, VideoDirHelper.getInstance().buildVideoBucketList().size());
        // Building the bucket list runs two queries against the store, and each cursor must be
        // closed afterwards.
        assertEquals(2, MediaProvider.cursors.size());
        for (Cursor cursor : MediaProvider.cursors) {
            assertTrue(cursor.isClosed());
        }

        // The retriever throws for this path, and getVideoThumbnail answers with null instead of
        // passing the exception on.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad.getPath()), new IllegalArgumentException("corrupt"));
        assertNull(VideoUtil.getVideoThumbnail(bad.getPath()));
    }
}
