/*
 * Fetches an image from a URL through Universal Image Loader and, once it has loaded, shows it in
 * the given VrPanoramaView using the panorama options held statically by MainActivity; callers
 * share one lazily created instance obtained from getInstance.
 */
package com.sina.vr.sinavr.utils.bitmap;

import android.graphics.Bitmap;
import android.view.View;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.utils.ImageLoaderUtils;

/**
 * 描述:网络获取图片并转成Bitmap
 */

public class BitmapLoader {

    private static BitmapLoader instance;

    private BitmapLoader() {

    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Returns at once. The view receives the bitmap only when loading completes, and the
     * listener's other events keep SimpleImageLoadingListener's empty defaults.
     */
    public void loadVrImage(String url, final VrPanoramaView vrPanoramaView) {
        ImageLoader.getInstance().loadImage(url, ImageLoaderUtils.getOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // MainActivity.panoOptions is read when loading finishes, not when the call is
                // made.
                vrPanoramaView.loadImageFromBitmap(loadedImage, MainActivity.panoOptions);
            }
        });
    }
}
