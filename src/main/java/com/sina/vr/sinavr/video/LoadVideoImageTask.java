package com.sina.vr.sinavr.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Builds a video's thumbnail off the UI thread, caches it by path and shows it in the view.
 */
public class LoadVideoImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public LoadVideoImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        Bitmap bitmap = VideoUtil.getVideoThumbnail(path);
        VideoImageLoader.getInstance().addBitmapToCache(path, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // No thumbnail keeps whatever the view already shows.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
