/*
 * Checks LocalVideoFragment's list of device videos read from MediaStore. Rows whose file is
 * missing are skipped, the rest are sorted by name, and each row shows title, size and duration.
 * row joins the texts of a row's item children with single spaces, so a whole row compares as one
 * string.
 */
package com.sina.vr.sinavr.fragment;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.LocalVideoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {

    private static String row(RecyclerView list, int i) {
        ViewGroup item = (ViewGroup) list.getChildAt(i).findViewById(R.id.local_video_item);
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < item.getChildCount(); c++) {
            sb.append(c == 0 ? "" : " ").append(((TextView) item.getChildAt(c)).getText());
        }
        return sb.toString();
    }

    @Test
    public void listsTheDevicesVideosThatHaveFiles() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File[] files = LocalVideoActivityTest.addVideos(activity, "Movies/b.mp4", "Movies/a.mp4", "DCIM/gone.mp4");
        // Deleting the file leaves its MediaStore row behind, which is the case the list must
        // skip.
        files[2].delete();
        ContentValues big = new ContentValues();   // a 3,000,000,000-byte video
        // The extra row points at the existing file of b.mp4, so it passes the file check while
        // showing its own name and size.
        big.put(MediaStore.Video.Media.DATA, files[0].getPath());
        big.put(MediaStore.Video.Media.DISPLAY_NAME, "c.mp4");
        big.put(MediaStore.Video.Media.TITLE, "c");
        // Three billion exceeds Integer.MAX_VALUE, so the size has to be carried as a long.
        // 3000000000 / 1024^3 is about 2.79, which matches the expected 2.79GB.
        big.put(MediaStore.Video.Media.SIZE, 3000000000L);
        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, big);
        LocalVideoFragment fragment = new LocalVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView();
        // Four MediaStore rows minus the one without a file leaves three.
        Backend.await(() -> list.getChildCount() == 3);
        // Sorted by file name; the row without a file is left out.
        assertEquals("a 4.00KB 04:11", row(list, 0));
        assertEquals("b 2.00KB 02:05", row(list, 1));
        // No duration is put for this row, and it shows as 00:00.
        assertEquals("c 2.79GB 00:00", row(list, 2));
    }
}
