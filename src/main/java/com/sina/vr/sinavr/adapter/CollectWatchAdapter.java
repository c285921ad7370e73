/*
 * Adapter for the watch-history or collection list, chosen by type, with a selection mode for
 * batch deletion. Tapping the check image, or calling selectAll or unSelectAll, flags ContentBean
 * items and keeps deleteCount in step, reporting it through DeleteCallBack. delete() then removes
 * the flagged items through CommonController and from data. Outside selection mode one row gets
 * the panorama view: row 0 until GlOnScrollListener reports a scroll, and then the row at
 * showIndex. changeData drops a collected item after a like click and raises play counts after a
 * watch.
 */
package com.sina.vr.sinavr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.component.CommonItem;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.fragment.CollectWatchFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectWatchAdapter extends BaseAdapter<ContentBean> implements DataNotifier {

    /**
     * True while in selection mode: rows show a check image, hide like, share and the panorama,
     * and taps on the image toggle selection.
     */
    private boolean showCheckBox;

    // 标识glView显示在哪个条目中
    private int showIndex;

    // 标识列表是否已经滚动过
    private boolean scrollStatus = false;

    /**
     * Number of items currently flagged as selected; it is reported to callBack after every change
     * and reset to 0 by delete() and unSelectAll().
     */
    private int deleteCount = 0;

    private Context context;

    /**
     * Compared with CollectWatchFragment.WATCH or COLLECT to choose which records delete() removes
     * and whether like is hidden.
     */
    private int type;

    private DeleteCallBack callBack;

    private SelectCallBack selectCallBack;

    public VrPanoramaView glView;

    public CollectWatchAdapter(Context context, int type){
        this.context = context;
        this.type = type;
    }

    public void resetDeleteCount() {
        deleteCount = 0;
    }

    public void setGlView(VrPanoramaView glView){
        this.glView = glView;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getDeleteCount() {
        return deleteCount;
    }

    public void setScrollStatus(boolean status) {
        this.scrollStatus = status;
    }

    public void setSelectCallBack(SelectCallBack callBack){
        this.selectCallBack = callBack;
    }

    public void showCheckBox() {
        this.showCheckBox = true;
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        this.showCheckBox = false;
        notifyDataSetChanged();
    }

    public void selectAll() {
        for(int x=0; x<data.size(); x++){
            data.get(x).setIsSelected(true);
        }
        // Every item is now selected, so the count equals the list size; for example, 5 items give
        // 5.
        deleteCount = data.size();
        if(callBack != null){
            callBack.delectCount(deleteCount);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        for(int x=0; x<data.size(); x++){
            data.get(x).setIsSelected(false);
        }
        deleteCount = 0;
        if(callBack != null){
            callBack.delectCount(deleteCount);
        }
        notifyDataSetChanged();
    }

    public void setDeleteCountListener(DeleteCallBack callBack) {
        this.callBack = callBack;
    }

    public void delete() {
        // Gathers the flagged items first, so data is not changed while it is being scanned.
        List<ContentBean> selected = new ArrayList<ContentBean>();
        for (int x = 0; x < data.size(); x++) {
            ContentBean bean = data.get(x);
            if (bean.isSelected()) {
                selected.add(bean);
            }
        }
        // When every item is selected, one bulk call clears the whole history or collection;
        // otherwise each selected item is deleted by its long id.
        if(selected.size() == data.size()){
            if(type == CollectWatchFragment.WATCH){
                CommonController.getInstance().deleteAllWatchHistory(context);
            }else if(type == CollectWatchFragment.COLLECT){
                CommonController.getInstance().deleteAllCollect(context);
            }
        }else{
            for(int y=0; y<selected.size(); y++){
                ContentBean bean = selected.get(y);
                if(type == CollectWatchFragment.WATCH){
                    CommonController.getInstance().deleteWatchHistory(context, bean.getLongId());
                }else if(type == CollectWatchFragment.COLLECT) {
                    CommonController.getInstance().deleteCollect(context, bean.getLongId());
                }
            }
        }
        // The local list is updated only after the controller calls; then the count goes back to 0
        // and the listener hears 0.
        data.removeAll(selected);
        deleteCount = 0;
        if(callBack != null){
            callBack.delectCount(deleteCount);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.collect_watch_item, null);
        return new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommonHolder mHolder = (CommonHolder) holder;
        mHolder.item.setData(data, position);
        final ContentBean bean = data.get(position);
        // Selection mode turns off like, share and the panorama for every row.
        if (showCheckBox) {
            mHolder.item.showCheckImg();
            mHolder.item.hideLikeAndShare();
            mHolder.item.hideGlView();
            // 收藏列表不显示点赞
            if(type == CollectWatchFragment.COLLECT){
                mHolder.item.hideLike();
            }

            // The listener is set again on every bind in selection mode, so it always acts on the
            // bean at the current position.
            mHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting adds one to deleteCount and unselecting takes one away, clamped at
                    // 0; for example, 2 selected minus one unselect gives 1. Both branches pass
                    // false to selectCallBack.
                    if (!bean.isSelected()) {
                        bean.setIsSelected(true);
                        deleteCount++;
                        if (callBack != null) {
                            callBack.delectCount(deleteCount);
                        }
                        if (selectCallBack != null) {
                            selectCallBack.selectFlag(false);
                        }
                    }else{
                        bean.setIsSelected(false);
                        deleteCount--;
                        if(deleteCount < 0){
                            deleteCount = 0;
                        }
                        if (callBack != null) {
                            callBack.delectCount(deleteCount);
                        }
                        if (selectCallBack != null) {
                            selectCallBack.selectFlag(false);
                        }
                    }
                    // Rebinds all rows so the check image reflects the new flag.
                    notifyDataSetChanged();
                }
            });
        } else {
            mHolder.item.hideCheckImg();
            mHolder.item.showLikeAndShare();
            // 收藏列表不显示点赞
            if(type == CollectWatchFragment.COLLECT){
                mHolder.item.hideLike();
            }
        }

        // The check state is refreshed on every bind, so a recycled row never keeps the previous
        // item's mark.
        mHolder.item.selectedCheckImg(bean.isSelected());

        // The panorama is set up only outside selection mode: row 0 before the first scroll, and
        // afterwards only the row whose position equals showIndex.
        if(!scrollStatus && position == 0 && !showCheckBox){
            mHolder.item.initVrPanoramaView(data, position);
        }else if(scrollStatus && showIndex == position && !showCheckBox) {
            mHolder.item.initVrPanoramaView(data, position);
        }
    }

    @Override
    public void changeData(int type, long ids) {
        // Only like-click events are handled; in the collection list the item whose long id
        // matches is removed, the last match if several share it.
        if(type == TYPE_LIKE_CLICK) {
            if (this.type == CollectWatchFragment.COLLECT) {
                ContentBean bean = null;
                for(int x=0; x < data.size(); x++){
                    if(data.get(x).getLongId() == ids){
                        bean = data.get(x);
                    }
                }
                data.remove(bean);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void changeData(int type, String objectId) {
        // Watch events add one to the play count of every item whose id equals objectId, for
        // example 12 becomes 13, and then all rows are rebound.
        if(type == TYPE_WATCH_COUNT) {
            for (ContentBean bean : data){
                if(bean.getId().equals(objectId)) {
                    int playCount = bean.getExtensions().getPlayCount();
                    playCount++;
                    bean.getExtensions().setPlayCount(playCount);
                }
            }
            notifyDataSetChanged();
        }
    }

    class CommonHolder extends RecyclerView.ViewHolder {
        CommonItem item;
        ImageView img;

        public CommonHolder(View itemView) {
            super(itemView);
            item = (CommonItem) itemView.findViewById(R.id.base_item);
            // img is looked up inside the CommonItem and is the tap target for selection.
            img = (ImageView) item.findViewById(R.id.imageview);
        }
    }

    /**
     * selectFlag is called with false after each single toggle.
     */
    public interface SelectCallBack{
        void selectFlag(boolean flag);
    }

    public interface DeleteCallBack {
        void delectCount(int count);
    }
}
