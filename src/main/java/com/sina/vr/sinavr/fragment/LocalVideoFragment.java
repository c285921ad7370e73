/*
 * Lists the video files found on the device. loadData runs VideoUtil.getVideoFile on a new thread
 * and passes the result through a Handler, whose handleMessage puts the list into the adapter.
 * init must run before that message is handled, because handleMessage uses the adapter;
 * onActivityCreated calls init before loadData.
 */
package com.sina.vr.sinavr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.BaseAdapter;
import com.sina.vr.sinavr.component.LocalVideoItem;
import com.sina.vr.sinavr.utils.VideoBean;
import com.sina.vr.sinavr.utils.VideoUtil;

import java.util.List;

/**
 * 展示手机中所有的本地视频
 */
public class LocalVideoFragment extends Fragment{
    private RecyclerView recyclerView;
    private LocalVideoAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, null);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        loadData();
    }

    public void loadData() {
        // The file lookup runs on its own thread; its result reaches the list only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                VideoUtil.getVideoFile(getActivity(), new VideoUtil.RequestCallback<List<VideoBean>>() {
                    @Override
                    public void onSuccess(List<VideoBean> videoBeans) {
                        // The list travels as msg.obj to the thread whose looper the handler was
                        // created with.
                        Message msg = handler.obtainMessage();
                        msg.obj = videoBeans;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The only message sent to this handler is the one in loadData, which carries this
            // list.
            List<VideoBean> videoBeans = (List<VideoBean>) msg.obj;
            adapter.setData(videoBeans);
        }
    };

    private void init() {
        adapter = new LocalVideoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    class Holder extends RecyclerView.ViewHolder {
        LocalVideoItem item;
        public Holder(View itemView) {
            super(itemView);
            // The row view is looked up by id inside each inflated row layout.
            item = (LocalVideoItem) itemView.findViewById(R.id.local_video_item);
        }
    }

    class LocalVideoAdapter extends BaseAdapter<VideoBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.local_video_item_layout, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder mHolder = (Holder) holder;
            // Each row shows one VideoBean.
            mHolder.item.setData(data.get(position));
        }
    }
}
