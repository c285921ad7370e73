/*
 * About screen: xUtils injects the layout and views, then onCreate sets the title and shows the
 * version name read from AppInfo; the back button finishes the activity.
 */
package com.sina.vr.sinavr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.device.AppInfo;
import com.sina.vr.sinavr.utils.Installation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于
 */

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.app_version)
    private TextView appVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which uses the injected title view.
        x.view().inject(this);
        init();

        // Called for its side effect only; the returned value is not used.
        Installation.id(this);
        String currentVersion = AppInfo.getAppInfo(this).getVersionName();
        appVersion.setText(currentVersion);
    }

    private void init(){
        title.setText(R.string.about);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.back})
    private void backClick(View v){
        finish();
    }

}
