/*
 * Shows the user center: a head area with an avatar and nickname, plus menu rows that open other
 * activities. xUtils inflates the layout, injects the views and binds the two @Event methods as
 * click listeners. When the stored preferences mark a logged-in user, the saved photo URL is drawn
 * with the circle image options and the saved name is shown. A click on the head starts a Weibo
 * login only for a logged-out user. Each menu click starts its activity and then logs an analytics
 * event under the page name.
 */
package com.sina.vr.sinavr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.CollectActivity;
import com.sina.vr.sinavr.activity.HelpCenterActivity;
import com.sina.vr.sinavr.activity.LocalVideoActivity;
import com.sina.vr.sinavr.activity.SettingActivity;
import com.sina.vr.sinavr.activity.WatchActivity;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.utils.ImageLoaderUtils;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.login.LoginUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_usercenter)
public class UserCenterFragment extends Fragment {

    private Activity activity;

    /**
     * Page name sent with each analytics event logged from this class.
     */
    public static String page = "MainActivity";

    private
    @ViewInject(R.id.head_layout)
    LinearLayout headLayout;

    private
    @ViewInject(R.id.head_photo)
    ImageView headPhoto;

    private
    @ViewInject(R.id.nickname)
    TextView nickName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because the preference reads, login helper and Intents below all need this
        // context.
        activity = getActivity();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A logged-out user gets nothing set here, so the avatar and nickname keep what the layout
        // defines.
        if (PreferenceUtils.isLoginUser(activity)) {
            String url = PreferenceUtils.getUserPhoto(activity);
            ImageLoader.getInstance().displayImage(url, headPhoto, ImageLoaderUtils.getCircleOptions());
            nickName.setText(PreferenceUtils.getUserName(activity));
        }
    }

    @Event(value = R.id.head_layout, type = View.OnClickListener.class)
    private void onHeadClick(View v) {
        // A click by a logged-in user does nothing.
        if (!PreferenceUtils.isLoginUser(activity)) {
            LoginUtils utils = new LoginUtils(activity);
            utils.weiboLogin(headLayout);
        }
    }

    @Event(value = {R.id.watch_layout, R.id.like_layout, R.id.settine_layout, R.id.localvideo_layout, R.id.help_layout},
            type = View.OnClickListener.class)
    private void onMenuClick(View view) {
        // Only the five ids in the annotation reach this switch, and each case starts its screen
        // before logging its event.
        switch (view.getId()) {
            case R.id.watch_layout:
                startActivity(new Intent(activity, WatchActivity.class));

                EventHandler.instance.handleEvent("watch_history", page);
                break;
            case R.id.like_layout:
                startActivity(new Intent(activity, CollectActivity.class));

                EventHandler.instance.handleEvent("like_video", page);
                break;
            case R.id.localvideo_layout:
                startActivity(new Intent(activity, LocalVideoActivity.class));

                EventHandler.instance.handleEvent("local_video", page);
                break;
            case R.id.help_layout:
                startActivity(new Intent(activity, HelpCenterActivity.class));
                EventHandler.instance.handleEvent("help", page);
                break;
            case R.id.settine_layout:
                // The callback is registered statically before SettingActivity starts, so that
                // screen can reset this fragment's head area to the default avatar and the login
                // prompt text, and enable the head layout again for a new login.
                SettingActivity.setHeadCallback(new SettingActivity.HeadPhotoCallback() {
                    @Override
                    public void setDefaultImage() {
                        headPhoto.setImageResource(R.drawable.defoult_head);
                        nickName.setText(R.string.weibo_login);
                        headLayout.setEnabled(true);
                    }
                });
                startActivity(new Intent(activity, SettingActivity.class));

                EventHandler.instance.handleEvent("setting", page);
                break;
        }
    }
}
