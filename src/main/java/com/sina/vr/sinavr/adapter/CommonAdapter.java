/*
 * Adapter for a generic ContentBean list in which at most one row, chosen by position, hosts the
 * panorama view. Before GlOnScrollListener marks the list as scrolled, row 0 is that row;
 * afterwards it is the row at showIndex. In both cases the panorama appears only after
 * setShowGlView has switched it on, since it starts off. Like and watch events simply rebind every
 * row.
 */
package com.sina.vr.sinavr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.component.CommonItem;
import com.zhy.autolayout.utils.AutoUtils;

public class CommonAdapter extends BaseAdapter<ContentBean> {

    // 标识glView显示在哪个条目中
    private int showIndex;

    // 标识列表是否已经滚动过
    private boolean scrollStatus = false;

    // 标识glView是否开启
    private boolean isShowGlView = false;

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setScrollStatus(boolean status) {
        this.scrollStatus = status;
    }

    /**
     * showIndex starts at 0, so before any scroll this rebinds row 0, which is the row that gets
     * the panorama.
     */
    public void setShowGlView(boolean showGlView) {
        this.isShowGlView = showGlView;
        notifyItemChanged(showIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the item the RecyclerView's layout
        // params; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item, parent, false);
        AutoUtils.autoSize(view);
        return new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonHolder mHolder = (CommonHolder) holder;
        mHolder.item.setData(data, position);
        if (!scrollStatus && position == 0) {
            if (isShowGlView) {
                mHolder.item.initVrPanoramaView(data, position);
            }
        } else if (scrollStatus && showIndex == position) {
            if (isShowGlView) {
                mHolder.item.initVrPanoramaView(data, position);
            }
        }
    }

    @Override
    public void changeData(int type, long ids) {
        // Other event types leave the rows untouched.
        if(type == TYPE_LIKE_CLICK) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void changeData(int type, String objectId) {
        if(type == TYPE_WATCH_COUNT) {
            notifyDataSetChanged();
        }
    }

    class CommonHolder extends RecyclerView.ViewHolder {
        CommonItem item;

        public CommonHolder(View itemView) {
            super(itemView);
            item = (CommonItem) itemView.findViewById(R.id.base_item);
        }
    }
}
