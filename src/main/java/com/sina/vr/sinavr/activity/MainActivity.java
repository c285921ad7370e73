/*
 * Hosts three bottom tabs (video, news, mine) by swapping a fresh fragment into root_view, and
 * owns a VrPanoramaView kept in public static fields so other classes can reach it. onCreate first
 * drops saved fragment state. It then injects views, builds the panorama view and the first tab,
 * checks the stored update info to offer a download or an install, and forwards a scheme launch to
 * PlayerActivity. Back must be pressed twice within two seconds to leave, and that ends the whole
 * process.
 */
package com.sina.vr.sinavr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.device.AppInfo;
import com.sina.vr.sinavr.fragment.NewsMainFragment;
import com.sina.vr.sinavr.fragment.UserCenterFragment;
import com.sina.vr.sinavr.fragment.VideoMainFragment;
import com.sina.vr.sinavr.service.UpdateService;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.view.SelectableLayout;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.glrootview)
    private FrameLayout glrootView;

    @ViewInject(R.id.video_layout)
    private SelectableLayout videoLayout;

    @ViewInject(R.id.news_layout)
    private SelectableLayout newsLayout;

    @ViewInject(R.id.mine_layout)
    private SelectableLayout mineLayout;

    /**
     * Created in init, recreated in onStart only when null, and paused and shut down in onDestroy.
     */
    public static VrPanoramaView glview;
    public static VrPanoramaView.Options panoOptions;
    public static String page = "MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved-fragment key before super.onCreate keeps the
        // FragmentManager from restoring old fragments. Otherwise init's fresh add would stack on
        // top of the restored fragments.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        init();
        upDateVersion();
        initScheme();

    }


    /**
     * 统一scheme 打开播放界面
     */
    private void initScheme() {
        Intent intent = this.getIntent();
        String scheme = intent.getScheme();
        // Runs only for launches through a URI with a scheme. getQueryParameter returns null for a
        // missing key, so for "...?vid=12" vid is "12" and title is null, and both are passed on
        // as they are.
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String vid = uri.getQueryParameter("vid");
                String title = uri.getQueryParameter("title");
                Intent unityIntent = new Intent(this, PlayerActivity.class);
                unityIntent.putExtra("extra_scheme_vid", vid);
                unityIntent.putExtra("extra_scheme_title", title);
                startActivity(unityIntent);
            }
        }
    }

    private void init() {
        glview = new VrPanoramaView(this);
        glview.setFullscreenButtonEnabled(false);
        glview.setStereoModeButtonEnabled(false);
        glview.setInfoButtonEnabled(false);
        panoOptions = new VrPanoramaView.Options();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VideoMainFragment videoMainFragment = new VideoMainFragment();
        transaction.add(R.id.root_view, videoMainFragment);
        transaction.commit();

        try {
            // addView throws if the static view still has a parent, for example one left from an
            // earlier instance. In that case the error is only printed and the panorama view is
            // not shown here.
            glrootView.addView(MainActivity.glview);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the video tab as selected, to match the fragment just added.
        setSelected(new boolean[]{true, false, false});
    }

    @Event(type = View.OnClickListener.class, value = {R.id.video_layout, R.id.news_layout,
            R.id.mine_layout})
    private void tabClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Each branch builds a new fragment and replaces whatever is in root_view, even when the
        // tab that is already showing is tapped again. Nothing is added to the back stack, so Back
        // does not step between tabs.
        switch (v.getId()) {
            case R.id.video_layout:
                setSelected(new boolean[]{true, false, false});
                VideoMainFragment videoMainFragment = new VideoMainFragment();
                transaction.replace(R.id.root_view, videoMainFragment);
                transaction.commit();
                break;
            case R.id.news_layout:
                setSelected(new boolean[]{false, true, false});
                NewsMainFragment newsMainFragment = new NewsMainFragment();
                transaction.replace(R.id.root_view, newsMainFragment);
                transaction.commit();
                break;
            case R.id.mine_layout:
                setSelected(new boolean[]{false, false, true});
                UserCenterFragment userCenterFragment = new UserCenterFragment();
                transaction.replace(R.id.root_view, userCenterFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * arr needs at least three entries, in the order video, news, mine.
     */
    private void setSelected(boolean[] arr) {
        videoLayout.setSelected(arr[0]);
        newsLayout.setSelected(arr[1]);
        mineLayout.setSelected(arr[2]);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only recreates the view when the static field is null. The new view is not attached to
        // glrootView here.
        if (glview == null) {
            glview = new VrPanoramaView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 按两次退出提示
     */
    private long exitTime = 0;

    public void onBackPressed() {
        // Example: a press at t=10000 ms gives 10000-0 > 2000, so the toast shows and exitTime
        // becomes 10000. A second press at 11500 gives 1500 ≤ 2000, so the activity finishes and
        // System.exit(0) ends the process. A second press at 12500 instead gives 2500, so the
        // toast shows again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.next_out_system,
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            data.getData();

        }
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so that its share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops rendering and then releases the shared panorama view when this activity goes away.
        glview.pauseRendering();
        glview.shutdown();
    }

    private void upDateVersion() {
        String updateName = PreferenceUtils.getVersionName(this);
        int updateCode = PreferenceUtils.getVersionCode(this);
        String versionName = AppInfo.getAppInfo(this).getVersionName();
        int versionCode = AppInfo.getAppInfo(this).getVersionCode();
        // An update is offered only when the stored name differs from the installed name and the
        // stored code is higher. Example: installed 1.2/12 and stored 1.3/13 means offer. If the
        // stored code is 12 or lower, the else branch deletes any leftover APK and resets the
        // saved download id to -1.
        if (!versionName.equals(updateName) && versionCode < updateCode) {
            File file = UpdateService.apkFile(this);
            Log.d("Tag", "file:" + file.getAbsolutePath());
            // An APK already on disk leads to the install prompt; otherwise the user is asked to
            // download.
            if (file.exists()) {
                installDialog();
            } else {
                alertUpdate();
            }
        } else {
            File file = UpdateService.apkFile(this);
            if (file.exists()) {
                file.delete();
                PreferenceUtils.setAPKDownloadId(this, -1L);
            }
        }
    }

    private void alertUpdate() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String msg = PreferenceUtils.getUpdateMsg(this);
        alert.setTitle(R.string.find_new_version).setMessage(msg)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String updateUrl = PreferenceUtils.getUpdateUrl(MainActivity.this);
                        // Hands the stored update URL to UpdateService.startService.
                        UpdateService.startService(MainActivity.this, updateUrl);

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alert.create().show();
    }

    private void installDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String msg = PreferenceUtils.getUpdateMsg(this);
        alert.setTitle(R.string.already_download).setMessage(msg)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    private void installApk() {
        File file = UpdateService.apkFile(this);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK with a file Uri of the APK and the package-archive MIME type asks the system
        // installer to open it. If no activity can handle the intent, startActivity throws and the
        // toast below is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.not_find_file, Toast.LENGTH_SHORT).show();
        }
    }
}
