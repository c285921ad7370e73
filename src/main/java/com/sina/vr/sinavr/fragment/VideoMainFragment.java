/*
 * Builds the video screen, with one tab per category fetched through CommonController. xUtils
 * inflates the shared fragment_main layout, injects the views and binds the search click, and
 * onViewCreated then shows the loading state and starts the category request. On success the
 * categories are sorted; the first becomes a HotFragment and the rest CommonFragments inside a
 * ViewPager, and two listeners keep hand-made tabs in step with it. On failure the error layout
 * and a Toast appear, and onBtnRefresh repeats the request. Each page change also calls showGlView
 * on the page that becomes current.
 */
package com.sina.vr.sinavr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.SearchActivity;
import com.sina.vr.sinavr.adapter.FragmentAdapter;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.CategorieBean;
import com.sina.vr.sinavr.component.LoadingView;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main)
public class VideoMainFragment extends Fragment implements LoadingView.RefreshListener {

    private
    @ViewInject(R.id.tabs)
    TabLayout tabLayout;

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
        activity = getActivity();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before the request so the refresh listener and the loading layout are ready
        // before any callback.
        init();
        initLocalData();
    }

    private void init() {
        loadingView.setRefreshListener(this);
        loadingView.showLoadingLayout();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Event(value = R.id.search_video, type = View.OnClickListener.class)
    private void onSearchClick(View v) {
        startActivity(new Intent(activity, SearchActivity.class));
        EventHandler.instance.handleEvent("open_search_activity", page);
    }

    private void initLocalData() {
        CommonController.getInstance().getCategories(new HttpUtils.RequestCallback<List<CategorieBean>>() {
            @Override
            public void onSuccess(List<CategorieBean> categorieBeans) {
                loadingView.hideLoadingLayout();
                // Sorting uses CategorieBean's own ordering and happens before building, so tab
                // order, page order and the indexes read in onTabSelected all follow the sorted
                // list.
                Collections.sort(categorieBeans);
                initFragments(categorieBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingView.showErrorLayout();
                Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initFragments(final List<CategorieBean> categorieBeans) {
        final List<String> titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        // Titles and fragments share indexes; the first category after sorting gets a HotFragment
        // and every later one a CommonFragment.
        for (int x = 0; x < categorieBeans.size(); x++) {
            titles.add(categorieBeans.get(x).getName());

            if (x == 0) {
                fragments.add(new HotFragment(categorieBeans.get(x)));
            } else {
                fragments.add(new CommonFragment(categorieBeans.get(x)));
            }
        }

        //创建ViewPager适配器
        FragmentAdapter viewPagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);

        //给ViewPager设置适配器
        viewPager.setAdapter(viewPagerAdapter);

        // Tabs are added by hand with a custom tab_item view, and the TabLayout is never linked to
        // the pager, so the listeners below keep them in step.
        for (int x = 0; x < titles.size(); x++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = View.inflate(getActivity(), R.layout.tab_item, null);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(titles.get(x));
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        // Tab 0 is selected before the listener is set, so this first selection logs no tab_click
        // event.
        tabLayout.getTabAt(0).select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setCurrentItem leads to onPageSelected, whose select() on the tab that is
                // already selected only reaches the empty onTabReselected, so the listeners do not
                // loop.
                viewPager.setCurrentItem(tab.getPosition());

                Map<String, String> map = new HashMap<>();
                // The position indexes the sorted categorieBeans list, which matches tab order; a
                // swipe that moves the highlight also runs this and logs tab_click.
                map.put("tab_id", categorieBeans.get(tab.getPosition()).getId());
                map.put("tab_name", categorieBeans.get(tab.getPosition()).getName());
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
                // Moves the tab highlight after a swipe and records the position in the shared
                // pageIndex.
                tabLayout.getTabAt(position).select();
                pageIndex = position;
                // Only the fragment at the selected position gets showGlView, whichever of the two
                // page types it is; the other pages are not called.
                for (int x = 0; x < fragments.size(); x++) {
                    if (x == position) {
                        if (fragments.get(x) instanceof CommonFragment) {
                            ((CommonFragment) fragments.get(x)).showGlView();
                        } else if (fragments.get(x) instanceof HotFragment) {
                            ((HotFragment) fragments.get(x)).showGlView();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onStart() {
        // Only defers to the base class; no extra start-up work happens here.
        super.onStart();
    }

    @Override
    public void onBtnRefresh() {
        // Sends the category request again; a later success sorts the categories and builds the
        // pages.
        initLocalData();
    }
}
