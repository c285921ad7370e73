/*
 * Shows one category's content list under a banner header, paged by the id of the last item
 * received. BaseRefreshFragment supplies the loading, refreshing and error views. init resets
 * paging to the first page and loads it, then wires the adapter, header, scroll listener and
 * load-more callback. The adapter is registered with CommonController for change notices until
 * onDestroy. In each reply, the first page replaces the list and later pages are appended.
 */
package com.sina.vr.sinavr.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirenix.common.familiarrecyclerview.RecyclerViewUtils;
import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.prirenix.pulltorefresh.loadmore.OnLoadMoreListener;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.GlOnScrollListener;
import com.sina.vr.sinavr.adapter.HotAdapter;
import com.sina.vr.sinavr.bean.CategorieBean;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.FeatureBean;
import com.sina.vr.sinavr.component.BannerHeader;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.Collections;
import java.util.List;

/**
 * 具体的某一个导航上的 视频列表 Fragment
 */
public class HotFragment extends BaseRefreshFragment {

    /**
     * A reply of exactly this many items means more may follow.
     */
    private static final int PAGESIZE = 10;
    /**
     * Number of banner entries requested for the header.
     */
    private static final int BANNERSIZE = 5;

    private LoadMoreRecyclerView recyclerView;
    private BannerHeader header;
    private HotAdapter adapter;

    private boolean refreshFlag = true;//是否是刷新，还是第一次加载
    /**
     * "0" asks for the first page; after each full page it becomes the id of that page's last
     * item.
     */
    private String lastId = "0";//最后一条数据的id
    private CategorieBean bean;

    private View rootView;

    public HotFragment() {

    }

    public HotFragment(CategorieBean bean) {
        this.bean = bean;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container) {
        // The root view is inflated once and returned again on later calls, so recyclerView is
        // looked up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common, null);
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recycler_view);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header must exist before init, which attaches it to the list.
        header = new BannerHeader(getActivity());
        init();
        loadHeaderData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only if no header has been made; onViewCreated normally makes it first.
        if (header == null) {
            header = new BannerHeader(getActivity());
            init();
            loadHeaderData();
        }
    }

    /**
     * Each call starts again from the first page. The adapter is made once and kept, with its
     * panorama flag, when the view is created again; the reused list gets only one scroll listener.
     */
    private void init() {
        lastId = "0";
        refreshFlag = true;
        loadData(bean);
        if (adapter == null) {
            adapter = new HotAdapter();
        }
        // Paired with removeDataNotifier in onDestroy.
        CommonController.getInstance().addDataNotifier(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.setHeaderView(recyclerView, header);
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new GlOnScrollListener(adapter));
        recyclerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(bean);
            }
        });
    }

    /**
     * May be called before init, so it creates the adapter early; init then keeps this adapter
     * instead of making a new one.
     */
    public void showGlView() {
        if (adapter == null) {
            adapter = new HotAdapter();
            adapter.setShowGlView(true);
        } else {
            adapter.setShowGlView(true);
        }
    }


    private void loadData(CategorieBean bean) {
        // Keeps the category so that load-more and refresh can request it again.
        this.bean = bean;
        if (this.bean != null) {
            // Requests one page for the category, starting after lastId.
            CommonController.getInstance().getContents(bean.getId(), PAGESIZE, lastId, new HttpUtils.RequestCallback<List<ContentBean>>() {
                @Override
                public void onSuccess(List<ContentBean> contentBeans) {
                    finishRefreshing();
                    hideLoadingView();
                    // The first reply after a reset replaces the list; later replies append. A
                    // failure leaves refreshFlag as it was, so the next success still replaces.
                    if (refreshFlag) {
                        refreshFlag = false;
                        adapter.setData(contentBeans);
                    } else {
                        adapter.addData(contentBeans);
                    }
                    // With 10 items, lastId becomes the tenth item's id and load-more stays on.
                    // With 7 items, load-more is turned off and lastId is left unchanged.
                    if (contentBeans.size() == PAGESIZE) {
                        lastId = contentBeans.get(contentBeans.size() - 1).getId();
                        recyclerView.setOnLoadMoreCompleted(true, true);
                    } else {
                        recyclerView.setOnLoadMoreCompleted(false, false);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    finishRefreshing();
                    hideLoadingView();
                    // The error layout appears only when nothing is shown yet.
                    if (adapter.getDataSize() <= 0) {
                        showErrorLayout();
                    }
                    recyclerView.setOnLoadMoreCompleted(false, false);
                }
            });
        }
    }

    private void loadHeaderData() {
        CommonController.getInstance().getBannerData(BANNERSIZE, new HttpUtils.RequestCallback<List<FeatureBean>>() {
            @Override
            public void onSuccess(List<FeatureBean> featureBeans) {
                // Ordered by FeatureBean's own natural ordering before being handed to the header.
                Collections.sort(featureBeans);
                header.setData(featureBeans);
                header.startBanner();
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }


    @Override
    public void onRefresh() {
        // A pull refresh starts again from the first page and replaces the list.
        refreshFlag = true;
        lastId = "0";
        loadData(bean);
    }

    @Override
    public void onBtnRefresh() {
        refreshFlag = true;
        // The button refresh resets paging the same way as a pull refresh.
        lastId = "0";
        loadData(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonController.getInstance().removeDataNotifier(adapter);
    }
}
