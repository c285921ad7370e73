/*
 * Robolectric test of BitmapLoader: it loads a panorama URL into a VrPanoramaView, waits for the
 * view's onLoadSuccess and checks that the bitmap shown has a 2:1 aspect ratio.
 */
package com.sina.vr.sinavr.utils.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void panoramaImageIsFetchedFromTheMediaHostIntoTheView() {
        Backend.start();
        VrPanoramaView view = new VrPanoramaView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener set the flag, which a captured local
        // variable cannot do.
        final boolean[] loaded = {false};
        view.setEventListener(new VrPanoramaEventListener() {
            @Override
            public void onLoadSuccess() {
                loaded[0] = true;
            }
        });
        BitmapLoader.getInstance().loadVrImage("http://media.service.example/images/pano2.png", view);
        Backend.await(() -> loaded[0]);
        // The bitmap is read from the view's first child, which must be an ImageView holding a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
        // 512 / 256 = 2.0; the tolerance of 0.01 allows the image to be scaled as long as its
        // ratio holds.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.01); // pano2.png is 512 x 256
    }
}
