package com.sina.vr.sinavr.video;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Video thumbnails by path, limited by their total size in bytes.
 */
public class VideoImageCache extends LruCache<String, Bitmap> {

    public VideoImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
