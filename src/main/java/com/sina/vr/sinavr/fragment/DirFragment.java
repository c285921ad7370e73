/*
 * Shows the device's local videos in one of two ways: a flat list of all videos, or a list of
 * folders (buckets) where tapping a folder opens only that folder's videos. Two adapters feed two
 * lists, and the flags isVideoModle, showVideoFlag and showFileDirPos record which list is visible
 * and which folder is open. setData resets the screen to the all-videos mode. The toggle button
 * switches between the two modes, and tapping the title leaves an open folder. Pull-to-refresh
 * reloads the buckets through LocalVideoController. videoAdapter is registered with that
 * controller for change notices from onViewCreated until onDestroy.
 */
package com.sina.vr.sinavr.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.BaseAdapter;
import com.sina.vr.sinavr.component.DirItem;
import com.sina.vr.sinavr.component.VideoFileItem;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.controller.LocalVideoController;
import com.sina.vr.sinavr.utils.StorageSpaceUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.sina.vr.sinavr.video.VideoBucket;
import com.sina.vr.sinavr.video.VideoItem;

import java.util.List;

/**
 * 目录
 */
public class DirFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Visibility is switched on the containers, not on these lists: dirLinearLayout for the folder
     * list and videoRefreshLayout for the video list.
     */
    private LoadMoreRecyclerView dirRecyclerView, videoRecyclerView;
    private LinearLayout dirLinearLayout;//展示 单独的文件夹视频列表时容器
    private TextView title;

    private Resources res;
    private Handler handler = new Handler();
    private ImageView toggleBtn;
    private SwipeRefreshLayout videoRefreshLayout;
    private TextView storageSpace;

    /**
     * True only while a single folder's videos are open; a tap on the title acts only in that
     * state.
     */
    private boolean showVideoFlag = false;//是否展示视频列表
    /**
     * True while the flat all-videos list is the current mode; the toggle button flips it.
     */
    private boolean isVideoModle = true;//当前是视频模式 还是 文件夹模式
    /**
     * -1 means no folder is open; onRefresh uses this to reload the open folder's videos.
     */
    private int showFileDirPos = -1; //记录点击 目录 展示视频列表的 目录文件的位置
    /**
     * Both adapters exist from construction, before any view. videoAdapter serves both the
     * all-videos list and a single folder's list.
     */
    private DirAdapter dirAdapter = new DirAdapter();
    private VideoAdapter videoAdapter = new VideoAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only view lookups happen here; listeners and adapters are wired in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_dir, null);
        dirRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.dir);
        dirLinearLayout = (LinearLayout) view.findViewById(R.id.dir_linearlayout);
        videoRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.video);
        videoRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.video_refresh_layout);
        title = (TextView) view.findViewById(R.id.title);
        toggleBtn = (ImageView) view.findViewById(R.id.toggle_btn);
        storageSpace = (TextView) view.findViewById(R.id.storage_space);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // res must be set before setStorageSpaceText and the title setters, which read strings
        // through it.
        res = getActivity().getResources();
        init();

        title.setOnClickListener(this);
        toggleBtn.setOnClickListener(this);
        videoRefreshLayout.setOnRefreshListener(this);
        // Lets controller change notices reach videoAdapter's notifyDataChange and deleteData; the
        // pairing removal is in onDestroy.
        LocalVideoController.getInstance().addDataNotifier(videoAdapter);

        setStorageSpaceText();
    }

    private void init() {
        dirRecyclerView.setLayoutManager(new LinearLayoutManager(dirRecyclerView.getContext()));
        dirRecyclerView.setAdapter(dirAdapter);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(dirRecyclerView.getContext()));
        videoRecyclerView.setAdapter(videoAdapter);
        // Both lists get their full contents at once, so paging is turned off.
        dirRecyclerView.setLoadMoreEnable(false);
        videoRecyclerView.setLoadMoreEnable(false);
    }

    /**
     * Replaces the folder list and returns the screen to all-videos mode, closing any open folder
     * and showing the toggle with its folder icon.
     */
    public void setData(List<VideoBucket> data) {
        if (dirAdapter != null) {
            dirAdapter.setData(data);
            // The video list comes from the controller's total, not from the buckets passed in.
            videoAdapter.setData(LocalVideoController.getInstance().getTotalVideos());
            setVideoTitle();
            dirLinearLayout.setVisibility(View.GONE);
            videoRefreshLayout.setVisibility(View.VISIBLE);
            showVideoFlag = false;
            isVideoModle = true;
            showFileDirPos = -1;
            toggleBtn.setVisibility(View.VISIBLE);
            toggleBtn.setImageResource(R.drawable.folder);
        }
    }

    private void setNumTitle() {
        title.setText(R.string.folder);
    }

    private void setVideoTitle() {
        // With totalNum 12 the title is the video2 string, then "12", then the right_kuohao
        // string.
        int totalNum = LocalVideoController.getInstance().totalNum;
        String text = res.getString(R.string.video2) + totalNum + res.getString(R.string.right_kuohao);
        title.setText(text);
    }

    private void setDirTitle(VideoBucket bucket) {
        title.setText(res.getString(R.string.folder2) + bucket.bucketName);
    }

    private void setStorageSpaceText() {
        long totalSize = StorageSpaceUtils.getTotalExternalMemorySize();
        long surplusSize = StorageSpaceUtils.getAvailableExternalMemorySize();
        // Used space is total minus available; with 64 GB total and 20 GB available, 44 GB is
        // shown as used.
        long usedSize = totalSize - surplusSize;
        String surplusSpace = StorageSpaceUtils.formatFileSize(surplusSize, false);
        String usedSpace = StorageSpaceUtils.formatFileSize(usedSize, false);
        // Text order: used label, used size, "/", remaining label, remaining size.
        storageSpace.setText(res.getString(R.string.used) + usedSpace + "/" + res.getString(R.string.surplus) + surplusSpace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // Leaving an open folder goes back to the folder list, not to all videos. The
                // toggle is shown again because opening a folder hid it.
                if (showVideoFlag) {
                    showVideoFlag = false;
                    showFileDirPos = -1;
                    dirLinearLayout.setVisibility(View.VISIBLE);
                    videoRefreshLayout.setVisibility(View.GONE);
                    setNumTitle();
                    toggleBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.toggle_btn://展示视频 列表 ，和 文件夹列表 进行切换
                // Switching to folders does not reload dirAdapter; it keeps the last buckets given
                // by setData or onRefresh.
                if (isVideoModle) {
                    isVideoModle = false;
                    dirLinearLayout.setVisibility(View.VISIBLE);
                    videoRefreshLayout.setVisibility(View.GONE);
                    setNumTitle();
                    toggleBtn.setImageResource(R.drawable.video);
                } else {
                    isVideoModle = true;
                    // Reloaded because videoAdapter may still hold the list of the last folder
                    // that was opened.
                    videoAdapter.setData(LocalVideoController.getInstance().getTotalVideos());
                    dirLinearLayout.setVisibility(View.GONE);
                    videoRefreshLayout.setVisibility(View.VISIBLE);
                    toggleBtn.setImageResource(R.drawable.folder);
                    setVideoTitle();
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Stops the spinner after 2000 ms whatever the request does, since onFailed below does not
        // stop it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefreshing();
            }
        }, 2000);
        // The success callback moves to the UI thread before touching adapters and views.
        LocalVideoController.getInstance().getDatas(getActivity(), new HttpUtils.RequestCallback<List<VideoBucket>>() {
            @Override
            public void onSuccess(final List<VideoBucket> videoBuckets) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The folder list is always replaced. The video list is refilled only when
                        // a folder is open; e.g. with showFileDirPos 3, a reply of 5 buckets shows
                        // bucket 3, and a reply of 2 buckets leaves the list unchanged.
                        dirAdapter.setData(videoBuckets);
                        if (showFileDirPos != -1 && showFileDirPos < videoBuckets.size()) {
                            // The open folder is looked up by its old position in the refreshed
                            // list, while that position still exists.
                            VideoBucket bucket = videoBuckets.get(showFileDirPos);
                            if (bucket != null) {
                                videoAdapter.setData(bucket.videoList);
                            }
                        }
                        finishRefreshing();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * The null check covers a call made before onCreateView has assigned the layout.
     */
    private void finishRefreshing() {
        if (videoRefreshLayout != null) {
            videoRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the controller stops notifying this
        // adapter.
        LocalVideoController.getInstance().removeDataNotifier(videoAdapter);
    }

    /**
     * Rows are buckets; tapping a row opens that folder in the video list.
     */
    class DirAdapter extends BaseAdapter<VideoBucket> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.dir_item, null);
            return new CommonHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CommonHolder mHolder = (CommonHolder) holder;
            final VideoBucket bucket = data.get(position);
            mHolder.dirItem.setData(bucket);
            // A new listener is set on each bind, holding the bucket and position current at that
            // bind.
            mHolder.dirItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoAdapter.setData(bucket.videoList);
                    videoRecyclerView.setVisibility(View.VISIBLE);
                    dirLinearLayout.setVisibility(View.GONE);
                    // Kept so onRefresh can find this folder again in the reloaded bucket list.
                    showFileDirPos = position;
                    videoRefreshLayout.setVisibility(View.VISIBLE);
                    // Hidden while a folder is open; the title tap is the way back.
                    toggleBtn.setVisibility(View.GONE);
                    showVideoFlag = true;
                    setDirTitle(bucket);
                }
            });
        }

        class CommonHolder extends RecyclerView.ViewHolder {
            DirItem dirItem;

            public CommonHolder(View itemView) {
                super(itemView);
                dirItem = (DirItem) itemView.findViewById(R.id.dir_item);
            }
        }
    }

    /**
     * Besides showing videos, this adapter receives the controller's deleteData and
     * notifyDataChange calls.
     */
    class VideoAdapter extends BaseAdapter<VideoItem> {

        @Override
        public void deleteData(int type, long ids) {
            // Only video deletion is handled, and ids is used as a position in this list. The
            // video is deleted through the controller first, then removed here. The controller's
            // notifyDataChange then reaches registered notifiers, this one included, which redraws
            // the list.
            if (type == DataNotifier.TYPE_DELETE_VIDEO) {
                VideoItem video = data.get((int) ids);
                LocalVideoController.getInstance().deletVideo(video, getActivity());
                data.remove(video);
                LocalVideoController.getInstance().notifyDataChange();
            }
        }

        @Override
        public void notifyDataChange() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code instead of from a layout, so the holder takes the row view
            // itself as the item.
            VideoFileItem videoFileItem = new VideoFileItem(getActivity());
            return new VideoHolder(videoFileItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoHolder mHoler = (VideoHolder) holder;
            // The item gets the whole list plus the position, not just one video.
            mHoler.item.setData(data, position);
        }

        class VideoHolder extends RecyclerView.ViewHolder {
            VideoFileItem item;

            public VideoHolder(View itemView) {
                super(itemView);
                item = (VideoFileItem) itemView;
            }
        }
    }
}
