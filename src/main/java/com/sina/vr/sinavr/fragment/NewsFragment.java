/*
 * Shows the news list for one navigation entry, paged by page number. On the main page a banner
 * header sits above the list; on other pages a title line is shown instead. getContentView builds
 * the view and the header, and onViewCreated calls init. init resets paging, makes a new adapter,
 * sets the load-more callback, loads header data when needed and requests page 1. refreshFlag
 * decides whether a reply replaces the list or is appended to it.
 */
package com.sina.vr.sinavr.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirenix.common.familiarrecyclerview.RecyclerViewUtils;
import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.prirenix.pulltorefresh.loadmore.OnLoadMoreListener;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.BaseAdapter;
import com.sina.vr.sinavr.bean.news.HeaderBean;
import com.sina.vr.sinavr.bean.news.NavgationBean;
import com.sina.vr.sinavr.bean.news.NewsBean;
import com.sina.vr.sinavr.component.BannerHeader;
import com.sina.vr.sinavr.component.NewsItem;
import com.sina.vr.sinavr.controller.NewsController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsFragment extends BaseRefreshFragment {
    private static final int PAGESIZE = 10;

    private LoadMoreRecyclerView recyclerView;
    private BannerHeader header;
    private LinearLayoutManager linearLayoutManager;
    private NewsAdapter adapter;

    /**
     * True means the next successful reply replaces the list instead of being appended.
     */
    private boolean refreshFlag = true;
    /**
     * Counts from 1 and advances only after a full page arrives.
     */
    private int page = 1;
    private NavgationBean bean;
    /**
     * Set only by the two-argument constructor; it decides the banner header and the title line.
     */
    private boolean isMainpage;

    public NewsFragment() {
    }

    public NewsFragment(NavgationBean bean) {
        this.bean = bean;
    }

    public NewsFragment(NavgationBean bean, boolean isMainpage) {
        this.bean = bean;
        this.isMainpage = isMainpage;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container) {
        // A fresh view is inflated on each call; nothing is cached.
        View view = inflater.inflate(R.layout.fragment_common, null);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        // The header exists only on the main page and stays null otherwise. init touches it only
        // under the same condition.
        if (isMainpage) {
            header = new BannerHeader(getActivity());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        if (!isMainpage) {
            showTitleLine();
        }
    }

    private void init() {
        page = 1;
        refreshFlag = true;
        // A new adapter on each init, so a recreated view starts with an empty list.
        adapter = new NewsAdapter();
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(bean);
            }
        });
        // Header data is requested before the header is attached; the reply fills it whenever it
        // arrives.
        if (isMainpage) {
            loadHeaderData();
            RecyclerViewUtils.setHeaderView(recyclerView, header);
        }
        loadData(bean);
    }

    private void loadData(NavgationBean bean) {
        // With no navigation entry, no request is made and the loading view is left as it is.
        if (bean != null) {
            NewsController.getInstance().getNews(
                    bean.getId(),
                    PAGESIZE,
                    page,
                    new HttpUtils.RequestCallback<List<NewsBean>>() {
                        @Override
                        public void onSuccess(List<NewsBean> newsBeans) {
                            hideLoadingView();
                            finishRefreshing();
                            if (refreshFlag) {
                                refreshFlag = false;
                                adapter.setData(newsBeans);
                            } else {
                                adapter.addData(newsBeans);
                            }
                            // If page 1 returns 10 items, load-more stays on and page 2 is
                            // requested next. If it returns 6, load-more is turned off and page
                            // stays 1.
                            if (newsBeans.size() == PAGESIZE) {
                                recyclerView.setOnLoadMoreCompleted(true, true);
                                page++;
                            } else {
                                recyclerView.setOnLoadMoreCompleted(false, false);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            finishRefreshing();
                            hideLoadingView();
                            // The error layout appears only when no news is shown yet.
                            if (adapter.getDataSize() <= 0) {
                                showErrorLayout();
                            }
                            recyclerView.setOnLoadMoreCompleted(false, false);
                        }
                    }
            );
        }
    }

    private void loadHeaderData() {
        NewsController.getInstance().getNewsHeaderData(
                new HttpUtils.RequestCallback<List<HeaderBean>>() {
                    @Override
                    public void onSuccess(List<HeaderBean> headerBeans) {
                        header.setData(headerBeans, true);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                }
        );
    }


    @Override
    public void onRefresh() {
        // The pull refresh runs the base class refresh first, then reloads page 1 in place of the
        // list.
        super.onRefresh();
        refreshFlag = true;
        page = 1;
        loadData(bean);
    }

    @Override
    public void onBtnRefresh() {
        // The button refresh resets paging the same way but does not call the base class.
        refreshFlag = true;
        page = 1;
        loadData(bean);
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        NewsItem item;

        public NewsHolder(View itemView) {
            super(itemView);
            // The row view is looked up by id inside each inflated news_item layout.
            item = (NewsItem) itemView.findViewById(R.id.news_item);
        }
    }

    private class NewsAdapter extends BaseAdapter<NewsBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the activity as context, not the parent's.
            View view = View.inflate(getActivity(), R.layout.news_item, null);
            return new NewsHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // BaseAdapter's own binding runs before the news item is filled.
            super.onBindViewHolder(holder, position);
            NewsHolder mHolder = (NewsHolder) holder;
            mHolder.item.setData(data.get(position));
        }
    }
}
