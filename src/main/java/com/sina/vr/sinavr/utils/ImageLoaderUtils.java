package com.sina.vr.sinavr.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sina.vr.sinavr.R;

/**
 * Universal-Image-Loader display options used by the app.
 */
public class ImageLoaderUtils {

    /**
     * Network images (VR panoramas), cached in memory and on disk.
     */
    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Round avatar, with the default head while loading or when the URL is empty or fails.
     */
    public static DisplayImageOptions getCircleOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defoult_head)
                .showImageForEmptyUri(R.drawable.defoult_head)
                .showImageOnFail(R.drawable.defoult_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * The guide panorama from assets at full size (no downscaling to the screen).
     */
    public static DisplayImageOptions getGuideOptions() {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
