/*
 * Wraps a ViewPager and a LinearLayout of indicator dots in one FrameLayout. setPages rebuilds the
 * dot row to match the list and installs an adapter that asks the creator for a fresh holder for
 * each page it builds. Every page change goes through one internal listener, which marks the
 * matching dot before passing the event on to the outer listener. startTurning posts a runnable
 * that reposts itself until stopTurning removes it.
 */
package com.sina.vr.sinavr.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.vr.sinavr.view.convenientbanner.holder.CBViewHolderCreator;
import com.sina.vr.sinavr.view.convenientbanner.holder.Holder;

import java.util.List;

/**
 * A paging banner: one page per item, built by the holders of a CBViewHolderCreator with this
 * view's own context. Page positions are data indexes. It has its own dot row at the bottom,
 * and startTurning moves to the next page (the last wraps to the first) at a fixed interval.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private ViewPager.OnPageChangeListener listener;
    private long turningTime;

    /**
     * Reads the page count on every run, so it follows a later setPages. Example: with 3 pages and
     * page 2 showing, (2 + 1) % 3 = 0 moves back to the first page. With no adapter or an empty
     * list the count is 0, so it skips the move but still reposts.
     */
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // This repost is the only thing that keeps the cycle going, so it runs until
            // stopTurning removes the pending post.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added before the dot row, and FrameLayout draws later children on top, so
        // the dots stay visible over the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        addView(pointLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Registered only once. The outer listener lives in a field, so setOnPageChangeListener
        // can replace it or set it to null without touching the pager; with null, only the dots
        // update.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dots are updated before the outer listener runs, so that listener already
                // sees the new selection.
                selectPoint(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setPages(final CBViewHolderCreator creator, final List<T> datas) {
        // The old dots are dropped first, so the dot count always equals datas.size() and dot i
        // stands for page i.
        pointLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            pointLayout.addView(new BannerIndicatorView(getContext()));
        }
        // The adapter keeps the list passed in here and reads it on each call; it does not copy
        // it.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder for every page instantiated; nothing is reused. If the creator
                // returns something that is not a Holder, this cast throws.
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                // The returned view is also the page key. isViewFromObject compares by identity,
                // and destroyItem removes this same view.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Setting the adapter does not report the first page through onPageSelected here, so the
        // dot for the current page is marked directly.
        selectPoint(viewPager.getCurrentItem());
    }

    public void setcurrentitem(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setPointViewVisible(boolean visible) {
        pointLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void startTurning(long turningTime) {
        // Cancels any pending post first, so two calls never leave two cycles running. The first
        // move comes only after one full interval.
        stopTurning();
        this.turningTime = turningTime;
        postDelayed(turning, turningTime);
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }

    /**
     * Exactly one dot is selected when position lies within 0 to childCount - 1. A position
     * outside that range leaves every dot unselected.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
