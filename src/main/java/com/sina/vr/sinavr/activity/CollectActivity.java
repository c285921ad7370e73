/*
 * Screen that hosts a CollectWatchFragment in COLLECT mode, added in init. The menu text toggles
 * edit mode through showFlag, showing or hiding the fragment's selection bar. The fragment reports
 * back through two callbacks: delectCount updates the title with the selected count, and
 * onDataSize, when the list is empty, hides the edit button and shows the empty view. Activity
 * results are passed on to UMShareAPI.
 */
package com.sina.vr.sinavr.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

/**
 * 待播列表
 */

@ContentView(R.layout.activity_collect_watch)
public class CollectActivity extends BaseActivity implements CollectWatchAdapter.DeleteCallBack, CollectWatchFragment.DataSizeCallBack {

    @ViewInject(R.id.menu_text)
    private TextView menuText;

    @ViewInject(R.id.title)
    private TextView title;
    /**
     * True while not editing, so the next menu tap enters edit mode.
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
        title.setText(R.string.like_video);
        menuText.setText(R.string.edit);
        fragment = new CollectWatchFragment(CollectWatchFragment.COLLECT);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root_view, fragment);
        transaction.commit();
        // Set after commit; commit only schedules the transaction, so both listeners are in place
        // on the same fragment object before it is attached.
        fragment.setDeleteListener(this);
        fragment.setDataSizeCallBack(this);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.back})
    private void backClick(View v){
        finish();
    }

    @Event(type = View.OnClickListener.class,value = {R.id.menu_text})
    private void showSelectBar(View v) {
        if (showFlag) {
            showFlag = false;
            fragment.showSelectBar();
            menuText.setText(R.string.cancel);
        } else {
            showFlag = true;
            fragment.hideSelectBar();
            menuText.setText(R.string.edit);
            title.setText(R.string.like_video);
            // Leaving edit mode also drops the selection and restores the title that delectCount
            // may have changed.
            fragment.clearSelect();
        }
    }

    @Override
    public void delectCount(int count) {
        // With count 3 the title is the like_video string, the selected string, 3 and the piece
        // string joined with no spaces; zero or less restores the plain title.
        if (count > 0) {
            Resources res = getResources();
            String text = res.getString(R.string.like_video) + res.getString(R.string.selected) + count + res.getString(R.string.piece);
            title.setText(text);
        } else {
            title.setText(R.string.like_video);
        }
    }

    @Override
    public void onDataSize() {
//        数据为空隐藏编辑按钮
        menuText.setVisibility(View.GONE);
        fragment.showNoDataView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so UMShareAPI can handle results of share requests.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
