/*
 * Scroll listener that moves the panorama to the first fully visible row once scrolling stops.
 * Each constructor fills one of the three adapter fields and leaves the others null, so only that
 * adapter is updated. On reaching idle it marks the adapter as scrolled. If the row has changed,
 * it then stores the new row and rebinds all rows.
 */
package com.sina.vr.sinavr.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GlOnScrollListener extends RecyclerView.OnScrollListener {

    private HotAdapter hotAdapter;

    private CommonAdapter commonAdapter;

    private CollectWatchAdapter collectWatchAdapter;

    public GlOnScrollListener(HotAdapter hotAdapter) {
        this.hotAdapter = hotAdapter;
    }

    public GlOnScrollListener(CommonAdapter commonAdapter) {
        this.commonAdapter = commonAdapter;
    }

    public GlOnScrollListener(CollectWatchAdapter collectWatchAdapter) {
        this.collectWatchAdapter = collectWatchAdapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Other layout managers are ignored, so the panorama does not move.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Returns RecyclerView.NO_POSITION (-1) when no row is fully visible; for
                    // CommonAdapter or CollectWatchAdapter no position then matches, so no row
                    // sets up the panorama.
                    int firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // 热门界面
                    if (hotAdapter != null) {
                        hotAdapter.setScrollStatus(true);
                        // HotAdapter's getShowIndex adds 1 to the value it stores, so it matches
                        // the position passed to setShowIndex; for example, 3 is stored as 2 and
                        // read back as 3, so an unchanged row causes no rebind.
                        if (hotAdapter.getShowIndex() != firstCompletelyVisibleItem) {
                            hotAdapter.setShowIndex(firstCompletelyVisibleItem);
                            hotAdapter.notifyDataSetChanged();
                        }
                    }
                    // 其他界面
                    if (commonAdapter != null) {
                        commonAdapter.setScrollStatus(true);

                        if (commonAdapter.getShowIndex() != firstCompletelyVisibleItem) {
                            commonAdapter.setShowIndex(firstCompletelyVisibleItem);
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                    // 收藏历史界面
                    if (collectWatchAdapter != null) {
                        collectWatchAdapter.setScrollStatus(true);

                        if (collectWatchAdapter.getShowIndex() != firstCompletelyVisibleItem) {
                            collectWatchAdapter.setShowIndex(firstCompletelyVisibleItem);
                            collectWatchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
