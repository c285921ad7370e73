/*
 * Adapter for the hot list that sets up the panorama in one row while isShowGlView is on, which it
 * is from the start. That row is row 0 before the first scroll and later the row at the stored
 * index. The index is kept one lower internally than the position GlOnScrollListener passes in.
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

public class HotAdapter extends BaseAdapter<ContentBean> {

    // 标识glView显示在哪个条目中，对外的位置比内部多1
    private int showIndex;

    // 标识列表是否已经滚动过
    private boolean scrollStatus = false;

    // 标识glView是否开启
    private boolean isShowGlView = true;

    public int getShowIndex() {
        // Undoes the offset from setShowIndex; for example, a stored 2 is reported as 3.
        return showIndex + 1;
    }

    public void setShowIndex(int showIndex) {
        // Positions shift down by one, with 0 kept as 0, so 5 is stored as 4 and matched against
        // row 4 on bind, while 0 and 1 both store 0.
        this.showIndex = showIndex == 0 ? 0 : showIndex -1;
    }

    public void setScrollStatus(boolean status) {
        this.scrollStatus = status;
    }

    public void setShowGlView(boolean showGlView) {
        this.isShowGlView = showGlView;
        // Rebinds only the row at the internal index, the one onBindViewHolder compares with
        // position.
        notifyItemChanged(showIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item, parent, false);
        AutoUtils.autoSize(view);
        return new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonHolder mHolder = (CommonHolder) holder;
        mHolder.item.setData(data, position);
        // Before the first scroll row 0 gets the panorama, later the row at showIndex; both only
        // while isShowGlView is true.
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
            item = (CommonItem) itemView.findViewById(R.id.common_item);
        }
    }
}
