/*
 * Shows one category's contents as a paged list inside BaseRefreshFragment's refresh layout. Each
 * request asks for PAGESIZE items after the cursor lastId. refreshFlag decides whether a response
 * replaces the list or is appended to it. Pull-to-refresh, the retry button and a new view all
 * reset the cursor to "0" and set refreshFlag again. The onRefresh override drops the base class's
 * 1500 ms delay; here the spinner is stopped in the request callbacks.
 */
package com.sina.vr.sinavr.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.prirenix.pulltorefresh.loadmore.OnLoadMoreListener;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.CommonAdapter;
import com.sina.vr.sinavr.adapter.GlOnScrollListener;
import com.sina.vr.sinavr.bean.CategorieBean;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

public class CommonFragment extends BaseRefreshFragment {

    private LoadMoreRecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;

    private CommonAdapter adapter;

    private View rootView;

    /**
     * True means the next response replaces the adapter's data; it is cleared after the first
     * successful load.
     */
    private boolean refreshFlag = true;

    /**
     * A response of exactly this size is taken to mean more pages exist.
     */
    private static final int PAGESIZE = 5;

    /**
     * Id of the last item loaded, sent as the paging cursor; "0" requests the first page.
     */
    private String lastId = "0";

    /**
     * While this is null, loadData sends no request.
     */
    private CategorieBean bean;

    public CommonFragment() {

    }

    public CommonFragment(CategorieBean bean) {
        this.bean = bean;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container) {
        // The same rootView is returned on every call, detached from its old parent first, so the
        // recycler view survives view recreation.
        if(rootView!=null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent!=null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_common,null);
        recyclerView = (LoadMoreRecyclerView)rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void init() {
        // Resets paging so a recreated view starts again from the first page. The adapter, and the
        // panorama flag that showGlView may have set on it, is kept.
        lastId = "0";
        refreshFlag = true;
        loadData(bean);
        if (adapter == null) {
            adapter = new CommonAdapter();
        }
        // Registered again on each init; removeDataNotifier runs only in onDestroy.
        CommonController.getInstance().addDataNotifier(adapter);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The recycler view is reused across view recreation, so old scroll listeners are removed
        // before a new one is added.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new GlOnScrollListener(adapter));
        recyclerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the current lastId; refreshFlag is false by then, so the
                // response is appended.
                loadData(bean);
            }
        });

    }

    private void loadData(final CategorieBean bean) {
        this.bean = bean;

        if (this.bean!=null) {


            CommonController.getInstance().getContents(bean.getId(), PAGESIZE, lastId, new HttpUtils.RequestCallback<List<ContentBean>>() {
                @Override
                public void onSuccess(List<ContentBean> contentBeans) {
                    hideLoadingView();
                    finishRefreshing();
                    if(refreshFlag) {
                        refreshFlag = false;
                        adapter.setData(contentBeans);
                    }else {
                        adapter.addData(contentBeans);
                    }

                    // A full page means more items may follow
                    if(contentBeans.size() == PAGESIZE ) {
                        lastId = contentBeans.get(contentBeans.size()-1).getId();
                        recyclerView.setOnLoadMoreCompleted(true, true);
                    }else {
                        recyclerView.setOnLoadMoreCompleted(false, false);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    finishRefreshing();
                    hideLoadingView();
                    if (adapter != null) {
                        // The error layout replaces the list only when nothing is shown yet; on a
                        // failed later page the existing rows stay.
                        if (adapter.getDataSize() <= 0) {
                            showErrorLayout();
                        }
                        recyclerView.setOnLoadMoreCompleted(false, false);
                    }
                }
            });

        }
    }

    /**
     * May run before init. The adapter it creates is kept by init's null check, so the GL setting
     * survives.
     */
    public void showGlView() {
        if (adapter!=null) {
            adapter.setShowGlView(true);
        }else {
            adapter = new CommonAdapter();
            adapter.setShowGlView(true);
        }
    }

    @Override
    public void onRefresh() {
        refreshFlag = true;
        lastId = "0";
        loadData(bean);
    }

    @Override
    public void onBtnRefresh() {
        refreshFlag = true;
        lastId = "0";
        loadData(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonController.getInstance().removeDataNotifier(adapter);
    }


}
