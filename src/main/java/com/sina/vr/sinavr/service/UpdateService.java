package com.sina.vr.sinavr.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads the new APK to the app's own files folder (files/sinavr.apk), where no other app can
 * replace it and where MainActivity looks for it on the next start, then stops.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "url";

    /**
     * The downloaded APK, in the app's own files folder.
     */
    public static File apkFile(Context context) {
        return new File(context.getFilesDir(), "sinavr.apk");
    }

    public static void startService(Context context, String downloadUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_URL, downloadUrl);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        // xUtils writes to a temporary file and renames it only when the download is complete.
        File apk = apkFile(this);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apk.getPath());
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "downloaded " + result);
                // Readable by the package installer, writable by this app alone.
                result.setReadable(true, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "download failed", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
