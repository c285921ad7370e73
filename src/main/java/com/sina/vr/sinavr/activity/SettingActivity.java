/*
 * Settings screen that shows the total cache size, clears caches after confirmation, opens the
 * about screen and logs out. initCacheSize sums three folders once in onCreate; the clear dialog
 * empties them and resets the text. Logout clears the stored login data and, if another screen
 * registered one through the static setHeadCallback, tells that callback to reset the head photo
 * before finishing. Clicks are bound by the xutils @Event annotations through injection in
 * onCreate.
 */
package com.sina.vr.sinavr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.utils.DataCleanManager;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.storage.FileUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.clear_cache)
    private LinearLayout clearCache;

    @ViewInject(R.id.size)
    private TextView size;

    @ViewInject(R.id.about)
    private RelativeLayout about;

    @ViewInject(R.id.logout)
    private TextView logout;

    /**
     * Lets another screen reset its displayed photo when the user logs out here.
     */
    public static interface HeadPhotoCallback {
        public void setDefaultImage();
    }

    /**
     * Static, so one registered callback serves every instance and stays set until it is replaced;
     * logout skips it while it is null.
     */
    private static HeadPhotoCallback headPhotoCallback;

    public static void setHeadCallback(HeadPhotoCallback photoCallback) {
        headPhotoCallback = photoCallback;
    }

    /**
     * Page name sent with each analytics event from this screen.
     */
    private String page = "SettingActivity";

    /**
     * Same object as this; logout uses it for the preference calls.
     */
    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
        initCacheSize();
    }

    private void init() {
        title.setText(R.string.setting);
        // Logout is hidden for users who are not logged in; otherwise the button keeps its layout
        // visibility.
        if (!PreferenceUtils.isLoginUser(this)) {
            logout.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.clear_cache, type = View.OnClickListener.class)
    private void clearCacheClick(View view) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setMessage(R.string.is_clear_cache);
        // Clears the three folders that initCacheSize counts, then sets the size text directly
        // instead of measuring again.
        normalDialog.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.cleanCustomCache(getExternalCacheDir().getPath());
                        DataCleanManager.cleanCustomCache(getCacheDir().getPath());
                        File cacheDir = FileUtils.getImgPath().getFile();
                        DataCleanManager.cleanCustomCache(cacheDir.getPath());
                        size.setText("0.0K");
                    }
                });
        normalDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
        // Sent as soon as the dialog opens, whether or not the user confirms.
        EventHandler.instance.handleEvent("clear_cache", page);
    }

    @Event(value = R.id.about, type = View.OnClickListener.class)
    private void aboutClick(View view) {
        startActivity(new Intent(this, AboutActivity.class));
        EventHandler.instance.handleEvent("about", page);
    }

    /**
     * The three sizes are added before formatting, so the text shows one total. Any exception
     * while measuring leaves the size text unchanged.
     */
    private void initCacheSize() {
        File file = getExternalCacheDir();
        File cacheFile = getCacheDir();
        File cacheDir = FileUtils.getImgPath().getFile();
        try {
            long fileSize = 0;
            long cacheSize = 0;
            long imgSize = 0;
            fileSize = DataCleanManager.getFolderSize(file);
            cacheSize = DataCleanManager.getFolderSize(cacheFile);
            imgSize = DataCleanManager.getFolderSize(cacheDir);
            fileSize = fileSize + cacheSize + imgSize;
            size.setText(DataCleanManager.getFormatSize(fileSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = R.id.back, type = View.OnClickListener.class)
    private void backClick(View view) {
        // Also drops ImageLoader's in-memory image cache, but only when leaving through this back
        // button.
        finish();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Event(value = R.id.logout)
    private void logout(View view) {
        // Clears the login flag, name and photo in preferences and hides the button before the
        // optional callback runs and the screen finishes.
        PreferenceUtils.setLoginUser(mContext, false);
        PreferenceUtils.setUserName(mContext, "");
        PreferenceUtils.setUserPhoto(mContext, "");
        logout.setVisibility(View.GONE);
        if (headPhotoCallback != null) {
            headPhotoCallback.setDefaultImage();
        }
        SettingActivity.this.finish();
    }

}
