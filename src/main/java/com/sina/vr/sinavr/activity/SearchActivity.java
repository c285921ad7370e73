/*
 * Runs a keyword search screen that switches between a saved-history list and a paged result list.
 * Typing toggles a clear button. The keyboard search action, or a tap on a history row, goes
 * through onSearch, which resets paging, stores the keyword via SearchController, swaps the
 * layouts and requests the first page. loadSearchData pages by the id of the last item received
 * and shares lastId, isRefresh and isFirstLoad between calls; an empty first page or a failed
 * request falls back to featured content with a notice animation. HistoryAdapter is registered
 * with SearchController in init and removed in onDestroy, and it resolves history ids through the
 * static historyMap that loadHistory fills.
 */
package com.sina.vr.sinavr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.prirenix.pulltorefresh.loadmore.OnLoadMoreListener;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.BaseAdapter;
import com.sina.vr.sinavr.adapter.CommonAdapter;
import com.sina.vr.sinavr.adapter.GlOnScrollListener;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.History;
import com.sina.vr.sinavr.component.HistoryItem;
import com.sina.vr.sinavr.controller.DataNotifier;
import com.sina.vr.sinavr.controller.SearchController;
import com.sina.vr.sinavr.modle.FeatureContentModle;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the annotated views and click handlers are bound by x.view().inject in onCreate,
 * so no injected field may be used before that call.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    //获取页面数据的大小
    private static final int PAGESIZE = 5;

    //搜索请输入关键字
    @ViewInject(R.id.search_input)
    private EditText searchInput;

    //清空输入内容的按钮
    @ViewInject(R.id.delete)
    private ImageView delete;

    //搜索历史的列表
    @ViewInject(R.id.history_recycler_view)
    private LoadMoreRecyclerView historyRecyclerView;

    //加载搜索内容的列表
    @ViewInject(R.id.search_recycler_view)
    private LoadMoreRecyclerView searchRecylerView;

    //取消按钮
    @ViewInject(R.id.cancel)
    private TextView cancel;
    /**
     * Created in init and registered with SearchController, so history deletes, clear-all and row
     * taps come back through its DataNotifier methods.
     */
    private HistoryAdapter historyAdapter;
    /**
     * Shows both search results and the featured fallback list; setData replaces its items, while
     * addData appends a later page.
     */
    private CommonAdapter commonAdapter;

    //清空全部历史搜素的按钮
    @ViewInject(R.id.clear_layout)
    private LinearLayout clearLayout;

    //查看全部搜索结果按钮
    @ViewInject(R.id.all_see)
    private TextView allSee;


    //搜索历史布局
    @ViewInject(R.id.history_layout)
    private LinearLayout historyLayout;

    //搜索结果布局
    @ViewInject(R.id.search_layout)
    private LinearLayout searchLayout;


    /**
     * Receives the shared MainActivity.glview in init, after it has been detached from its
     * previous parent.
     */
    @ViewInject(R.id.root_view)
    private FrameLayout rootView;

    /**
     * Page name passed with each event this screen sends to EventHandler.
     */
    public static String page = "SearchActivity";

    /**
     * Static, so it is shared by every SearchActivity instance and outlives them. loadHistory
     * rebuilds it from the latest non-empty list, and HistoryAdapter looks up clicked or deleted
     * entries in it by id.
     */
    private static Map<Long, History> historyMap = new HashMap<>();

    /**
     * True until the first successful response for the current keyword; only that response can
     * switch an empty result to the featured fallback.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by onSearch so the next successful page replaces the list instead of appending to it;
     * cleared once that page is applied.
     */
    private boolean isRefresh = false;

    /**
     * Notice shown by showAnim and slid out after 3000 ms.
     */
    @ViewInject(R.id.nodate_layout)
    private LinearLayout nodataLayout;
    /**
     * Header shown above the featured fallback list; it is hidden again when a search returns
     * results.
     */
    @ViewInject(R.id.nodate_header)
    private LinearLayout nodateHeader;

    /**
     * Last submitted keyword; the load-more listener reuses it so that later pages query the same
     * term.
     */
    private String keyWord;

    /**
     * inject must run first because the setup methods use the injected views; loadHistory runs
     * last so that historyAdapter exists when its callback sets data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setSearchInput();
        setTextChange();
        init();
        loadHistory();
    }

    private void init() {
        //glview 只能有一个父布局，先从原父布局中移除
        FrameLayout parent = (FrameLayout) MainActivity.glview.getParent();
        // removeAllViews clears every child of the old parent, not only glview, before glview is
        // attached here.
        if (parent != null) {
            parent.removeAllViews();
        }
        rootView.addView(MainActivity.glview);
        historyAdapter = new HistoryAdapter();
        commonAdapter = new CommonAdapter();
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // History is a plain list, so load-more is off for it; only the result list pages.
        historyRecyclerView.setLoadMoreEnable(false);
        searchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(historyAdapter);
        searchRecylerView.setAdapter(commonAdapter);
        searchRecylerView.addOnScrollListener(new GlOnScrollListener(commonAdapter));
        // Each scroll-to-end request uses keyWord and the current lastId, so it continues from the
        // last item of the previous full page.
        searchRecylerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSearchData(keyWord);
            }
        });
        // Paired with removeDataNotifier in onDestroy.
        SearchController.getInstance().addDataNotifier(historyAdapter);
        commonAdapter.setShowGlView(true);
    }

    private void setTextChange() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Setting empty text fires afterTextChanged, which hides this button again.
     */
    @Event(R.id.delete)
    private void delete(View view) {
        searchInput.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchController.getInstance().removeDataNotifier(historyAdapter);
    }

    //添加软键盘搜索监听器
    private void setSearchInput() {
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置搜索按钮
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能
                    keyWord = searchInput.getText().toString().trim();
                    // 执行搜索并隐藏软键盘
                    onSearch(keyWord);
                    //添加搜索Umeng事件
                    Map<String, String> mapValue = new HashMap<>();
                    mapValue.put("keyWord", keyWord);
                    // The event is sent even for an empty keyword, because only onSearch checks
                    // for emptiness.
                    EventHandler.instance.handleEvent("search", page, mapValue);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    //执行搜素操作，先添加搜索历史记录，再执行搜素
    private void onSearch(String keyword) {
        // Empty or whitespace-only input does nothing. Otherwise paging is reset, so the first
        // page starts again from lastId "0" and replaces the current results.
        if (!TextUtils.isEmpty(keyword)) {
            isRefresh = true;
            isFirstLoad = true;
            lastId = "0";
            History history = new History();
            history.setContent(keyword);
            // The keyword is stored before the request is made, independent of the search outcome.
            SearchController.getInstance().insertHistory(this, history);
            doSearch(keyword);
            CommonUtils.hideSoftInput(this, searchInput);
        }
    }

    //执行搜索操作，添加搜索结果列表
    private void doSearch(String keyword) {
        // Only the visibility swap happens here; the caller must have reset paging state, since
        // the load-more path calls loadSearchData directly.
        if (historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        }
        if (searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        loadSearchData(keyword);
    }


    //取消操作：正在显示历史时关闭Activity，否则返回搜索历史
    @Event(value = R.id.cancel, type = View.OnClickListener.class)
    private void onCancelClick(View view) {
        if (historyLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            // Reloads history so that searches made since the list was last shown appear.
            loadHistory();
        }
    }

    //清空全部历史记录
    @Event(value = R.id.clear_layout, type = View.OnClickListener.class)
    private void clearClick(View view) {
        showNormalDialog();
    }

    //对话框形式询问是否清楚全部历史记录
    private void showNormalDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(R.string.is_clear);
        normalDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The visible list is not touched here; it is emptied in HistoryAdapter.deleteData
                // on a TYPE_DELETE_ALL notification.
                SearchController.getInstance().clearAllHistory(SearchActivity.this);
            }
        });
        normalDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }


    //加载搜索历史的数据
    private void loadHistory() {
        SearchController.getInstance().getAllHistory(this, new HttpUtils.RequestCallback<List<History>>() {
            @Override
            public void onSuccess(final List<History> histories) {
                // View changes are posted to the UI thread because the callback thread is not
                // fixed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list only hides the clear button; the adapter and historyMap
                        // keep their previous contents.
                        if (histories.isEmpty()) {
                            clearLayout.setVisibility(View.GONE);
                        } else {
                            clearLayout.setVisibility(View.VISIBLE);
                            historyAdapter.setData(histories);
                            // Rebuilt from this list so that ids from later notifications resolve
                            // to these entries.
                            historyMap.clear();
                            for (History h : histories) {
                                historyMap.put(h.getId(), h);
                            }

                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }


    //使用关键字加载搜索结果，若搜索的结果小于每页数量（5），则代表已无更多内容
    private String lastId = "0";
    /**
     * Serves both a new search and each load-more, which isRefresh tells apart. For example, 5
     * items after a new search replace the list and set lastId to the fifth item's id. A later
     * 3-item page is then appended and ends paging. Zero items on the first response show featured
     * content instead.
     */
    public void loadSearchData(String keyword) {
        SearchController.getInstance().getSearchData(keyword, PAGESIZE, lastId, new HttpUtils.RequestCallback<List<ContentBean>>() {
            @Override
            public void onSuccess(List<ContentBean> contentBeans) {
                if (contentBeans.size() == PAGESIZE) {
                    // lastId advances only on a full page, because a short page ends paging
                    // anyway.
                    lastId = contentBeans.get(contentBeans.size() - 1).getId();
                    if (isRefresh) {
                        isRefresh = false;
                        commonAdapter.setData(contentBeans);
                    } else {
                        commonAdapter.addData(contentBeans);
                    }
                    searchRecylerView.setOnLoadMoreCompleted(true, true);
                    if (allSee.getVisibility() == View.GONE) {
                        allSee.setVisibility(View.VISIBLE);
                    }
                    if (nodateHeader.getVisibility() == View.VISIBLE) {
                        nodateHeader.setVisibility(View.GONE);
                    }
                } else {
                    // Zero items fall back to featured content only on the first response for a
                    // keyword. An empty later page goes to the else branch, appends nothing and
                    // ends paging.
                    if (contentBeans.size() == 0 && isFirstLoad) {
                        loadFeatureContent();
                        showAnim();
                        //添加没有返回数据的Umeng事件
                        EventHandler.instance.handleEvent("search_no_data", page);
                    } else {
                        searchRecylerView.setOnLoadMoreCompleted(false, false);
                        // If isRefresh is still set, this short page is the first of a new search
                        // and replaces the old results; for example, 2 hits for a new keyword show
                        // just those 2.
                        if (isRefresh) {
                            isRefresh = false;
                            commonAdapter.setData(contentBeans);
                        } else {
                            commonAdapter.addData(contentBeans);
                        }
                        if (allSee.getVisibility() == View.GONE) {
                            allSee.setVisibility(View.VISIBLE);
                        }
                        if (nodateHeader.getVisibility() == View.VISIBLE) {
                            nodateHeader.setVisibility(View.GONE);
                        }
                    }
                }
                // Cleared after every successful response, so the featured fallback can only come
                // from the first one.
                isFirstLoad = false;
            }

            // Any failure, on a first or a later page, discards the shown results and shows
            // featured content; isRefresh and isFirstLoad are left unchanged.
            @Override
            public void onFailed(int code, String msg) {
                commonAdapter.clear();
                loadFeatureContent();
                showAnim();
            }
        });
    }

    private void loadFeatureContent() {
        // Replaces the result list and ends loading with the same false, false call used for a
        // short page.
        commonAdapter.setData(FeatureContentModle.getInstance().getDataList());
        searchRecylerView.setOnLoadMoreCompleted(false, false);
    }

    //显示没有记录的动画
    private void showAnim() {
        allSee.setVisibility(View.GONE);
        nodateHeader.setVisibility(View.VISIBLE);
        nodataLayout.setVisibility(View.VISIBLE);
        // After 3000 ms the notice slides out and is set GONE; the header stays visible until a
        // search returns results.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation translateAnimation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.side_out_top);
                nodataLayout.startAnimation(translateAnimation);
                nodataLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //内部历史搜索的列表适配器
    class HistoryAdapter extends BaseAdapter<History> implements DataNotifier {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater applies no layout params from the row's
            // root.
            View view = View.inflate(parent.getContext(), R.layout.history_item, null);
            return new HistoryHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryHolder mHolder = (HistoryHolder) holder;
            mHolder.historyItem.setData(data.get(position));
        }

        /**
         * Any controller notification redraws the whole list.
         */
        @Override
        public void notifyDataChange() {
            notifyDataSetChanged();
        }

        @Override
        public void addData(int type, long ids) {

        }

        /**
         * ids is a history id that is resolved through historyMap. The clear button hides once the
         * last row is removed, or at once on clear-all.
         */
        @Override
        public void deleteData(int type, long ids) {
            //2：删除单条历史，4：清空全部历史
            if (type == TYPE_DELETE_HISTORY) {
                // The entry comes from the map that loadHistory last rebuilt; an id absent from it
                // gives null here.
                History history = historyMap.get(ids);
                delete(history);
                if (getDataSize() == 0) {
                    clearLayout.setVisibility(View.GONE);
                }
            } else if (type == TYPE_DELETE_ALL) {
                clear();
                clearLayout.setVisibility(View.GONE);
            }
        }

        /**
         * A tap on a history row searches its text through onSearch. Like a typed search, this
         * resets paging and stores the keyword as history again. keyWord is set first so that
         * load-more continues the same term.
         */
        @Override
        public void changeData(int type, long ids) {
            //3：用历史记录的内容重新搜索
            if (type == TYPE_CLICK) {
                History h = historyMap.get(ids);
                keyWord = h.getContent();
                onSearch(keyWord);
            }
        }

        @Override
        public void changeData(int type, String objectId) {

        }
    }


    //历史搜索的Item ViewHolder
    class HistoryHolder extends RecyclerView.ViewHolder {


        /**
         * Row view that renders one History through setData.
         */
        HistoryItem historyItem;

        public HistoryHolder(View itemView) {
            super(itemView);
            historyItem = (HistoryItem) itemView.findViewById(R.id.history_item);
        }
    }

}
