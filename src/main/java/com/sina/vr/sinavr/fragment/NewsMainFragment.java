/*
 * Builds a news screen whose tabs come from a navigation list fetched through NewsController.
 * onCreateView lets xUtils inflate the annotated layout and fill the injected fields, then
 * onViewCreated shows the loading state and starts the request. A successful reply builds one
 * NewsFragment per navigation item behind a ViewPager, with matching hand-made tabs. A failed
 * reply shows the error layout and a Toast, and onBtnRefresh repeats the request. Two listeners
 * keep tab clicks and page swipes in step, and the selected position is stored in the static
 * pageIndex.
 */
package com.sina.vr.sinavr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.adapter.FragmentAdapter;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.news.NavgationBean;
import com.sina.vr.sinavr.component.LoadingView;
import com.sina.vr.sinavr.controller.NewsController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main)
public class NewsMainFragment extends Fragment implements LoadingView.RefreshListener {
    private
    @ViewInject(R.id.tabs)
    TabLayout tabLayout;

    private
    @ViewInject(R.id.search)
    RelativeLayout search;

    private
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    private
    @ViewInject(R.id.loading_view)
    LoadingView loadingView;

    private Activity activity;

    private List<Fragment> fragments;

    /**
     * Static, so every instance shares it; onPageSelected sets it to the position of the page just
     * shown, and it starts at 0.
     */
    public static int pageIndex = 0;

    /**
     * Page name sent with each analytics event logged from this class.
     */
    public static String page = "MainActivity";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for the failure Toast, which is shown from inside the request callback.
        activity = getActivity();
        return x.view().inject(this,inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, so the refresh listener is set and the loading layout is up before
        // the request can answer.
        init();
        initData();
    }

    private void init() {
        // The shared layout has a search bar, which this screen hides.
        search.setVisibility(View.GONE);
        loadingView.setRefreshListener(this);
        loadingView.showLoadingLayout();
        // Scrollable mode lets any number of navigation tabs fit by scrolling instead of squeezing
        // them.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initData() {
        NewsController.getInstance().getNavgation(new HttpUtils.RequestCallback<List<NavgationBean>>(){

            @Override
            public void onSuccess(List<NavgationBean> navgationBeans) {
                loadingView.hideLoadingLayout();
                initFragments(navgationBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The error layout carries the retry button, which calls onBtnRefresh.
                loadingView.showErrorLayout();
                Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initFragments(final List<NavgationBean> navgationBeans){
        final List<String> titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        // Titles and fragments are filled in the same order, so index n of each belongs to
        // navigation item n; only item 0 gets the constructor with the extra true argument.
        for(int x = 0 ;x < navgationBeans.size();x++){
            titles.add(navgationBeans.get(x).getIdName());

            if(x == 0){
                fragments.add(new NewsFragment(navgationBeans.get(x),true));
            }else{
                fragments.add(new NewsFragment(navgationBeans.get(x)));
            }
        }

        //创建ViewPager适配器
        FragmentAdapter viewPagerAdapter = new FragmentAdapter(getChildFragmentManager(),fragments,titles);

        //给ViewPager设置适配器
        viewPager.setAdapter(viewPagerAdapter);

        // Tabs are added by hand with a custom tab_item view, and the TabLayout is never linked to
        // the pager, so the two listeners below keep them in step.
        for(int x = 0; x < titles.size(); x++){
            TabLayout.Tab tab = tabLayout.newTab();
            View view = View.inflate(getActivity(),R.layout.tab_item,null);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(titles.get(x));
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        // Tab 0 is selected before the listener is attached, so this first selection logs no
        // tab_click event.
        tabLayout.getTabAt(0).select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager fires onPageSelected below, which selects this same tab again;
                // that reaches only the empty onTabReselected, so the two listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition());

                Map<String, String> map = new HashMap<>();
                // The tab position indexes navgationBeans directly because tabs were added in list
                // order; a swipe that moves the highlight also runs this and logs tab_click.
                map.put("tab_id", navgationBeans.get(tab.getPosition()).getId());
                map.put("tab_name", navgationBeans.get(tab.getPosition()).getIdName());
                EventHandler.instance.handleEvent("tab_click", page, map);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab highlight after a swipe, and records the position in the shared
                // pageIndex.
                tabLayout.getTabAt(position).select();
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBtnRefresh() {
        // Sends the same navigation request again, so a later success builds the tabs and pages.
        initData();
    }
}
