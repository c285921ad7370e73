/*
 * Builds a bare FrameLayout as the content view, gives it the container id and puts a new
 * DirFragment into it. On the first onStart it asks LocalVideoController for the video buckets and
 * passes the result to the fragment on the UI thread. The loaded flag limits this to one request
 * per activity instance, so coming back from the background does not scan again.
 */
package com.sina.vr.sinavr.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.controller.LocalVideoController;
import com.sina.vr.sinavr.fragment.DirFragment;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.sina.vr.sinavr.video.VideoBucket;

import java.util.List;

/**
 * Local videos: hosts DirFragment and fills it with the device scan.
 */
public class LocalVideoActivity extends BaseActivity {

    private DirFragment dirFragment;
    private boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // replace() finds its container by this id, so the id must be set before the transaction
        // runs.
        root.setId(R.id.root_view);
        setContentView(root);
        dirFragment = new DirFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_view, dirFragment).commit();
    }

    /**
     * The scan starts once the fragment's views exist (after super.onStart), because
     * DirFragment.setData uses them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!loaded) {
            // Set before the request starts, so another onStart while the request is running does
            // not start a second one.
            loaded = true;
            LocalVideoController.getInstance().getDatas(this, new HttpUtils.RequestCallback<List<VideoBucket>>() {
                @Override
                public void onSuccess(final List<VideoBucket> buckets) {
                    // runOnUiThread runs the block at once when already on the UI thread and posts
                    // it otherwise, so setData always touches views on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dirFragment.setData(buckets);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }
}
