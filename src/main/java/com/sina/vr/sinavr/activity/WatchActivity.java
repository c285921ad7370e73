/*
 * Hosts a CollectWatchFragment in WATCH mode and drives its edit mode from the title bar. The menu
 * button toggles showFlag between showing the fragment's select bar and hiding it; hiding also
 * clears the selection and restores the title. The fragment reports the selected count through
 * delectCount, which is shown in the title, and calls onDataSize, which hides the edit button and
 * asks the fragment to show its no-data view.
 */
package com.sina.vr.sinavr.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.CollectWatchAdapter;
import com.sina.vr.sinavr.fragment.CollectWatchFragment;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_collect_watch)
public class WatchActivity extends BaseActivity implements CollectWatchAdapter.DeleteCallBack, CollectWatchFragment.DataSizeCallBack {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.menu_text)
    private TextView menuText;

    /**
     * True while the select bar is hidden, so the next menu tap shows it.
     */
    private boolean showFlag = true;
    private CollectWatchFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText(R.string.watch_history);
        menuText.setText(R.string.edit);
        // The fragment is added under root_view, and its listeners are set on the instance right
        // after commit, which runs asynchronously.
        fragment = new CollectWatchFragment(CollectWatchFragment.WATCH);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.root_view, fragment);
        ft.commit();
        fragment.setDeleteListener(this);
        fragment.setDataSizeCallBack(this);
    }

    @Event(value = R.id.back, type = View.OnClickListener.class)
    private void backClick(View view) {
        finish();
    }

    @Event(value = R.id.menu_layout, type = View.OnClickListener.class)
    private void showSelectBar(View view) {
        if (showFlag) {
            showFlag = false;
            fragment.showSelectBar();
            menuText.setText(R.string.cancel);
        } else {
            showFlag = true;
            fragment.hideSelectBar();
            menuText.setText(R.string.edit);
            title.setText(R.string.watch_history);
            // Leaving edit mode drops the selection, and the title reset above removes any count
            // that delectCount put there.
            fragment.clearSelect();
        }
    }


    @Override
    public void delectCount(int count) {
        if (count > 0) {
            Resources res = getResources();
            String text = res.getString(R.string.watch_history) + res.getString(R.string.selected) + String.valueOf(count) + res.getString(R.string.piece);
            title.setText(text);
        } else {
            title.setText(R.string.watch_history);
        }
    }

    @Override
    public void onDataSize() {
        menuText.setVisibility(View.GONE);
        fragment.showNoDataView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
