/*
 * Pages through either video features or news headers in a ConvenientBanner and keeps its own row
 * of dot indicators in step with the selected page. init inflates the layout and finds the banner
 * and the indicator container. One of the two setData overloads then installs a holder factory, a
 * page-change listener and one indicator per item. Tapping a video page opens the player with the
 * whole feature list converted to content beans as JSON, asking first when not on Wi-Fi. Tapping a
 * news page opens the news detail screen with that item's url. startBanner and stopTurning start
 * and stop automatic paging.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.NewsDetailActivity;
import com.sina.vr.sinavr.activity.PlayerActivity;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.ExtensionsBean;
import com.sina.vr.sinavr.bean.FeatureBean;
import com.sina.vr.sinavr.bean.ThumbnailBean;
import com.sina.vr.sinavr.bean.news.HeaderBean;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.sina.vr.sinavr.view.convenientbanner.BannerIndicatorView;
import com.sina.vr.sinavr.view.convenientbanner.ConvenientBanner;
import com.sina.vr.sinavr.view.convenientbanner.holder.CBViewHolderCreator;
import com.sina.vr.sinavr.view.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 头部Banner，支持播放型和新闻型
 *
 */

public class BannerHeader extends LinearLayout {

    /**
     * Context kept from construction; setBannerIndicator uses it to build the indicator views.
     */
    private Context context;

    /**
     * One indicator per page, in page order; setIndicatorSelected relies on the list index
     * matching the banner page position.
     */
    private List<View> indicators = new ArrayList<View>();
    private ConvenientBanner bannerView;
    private LinearLayout indicatorLayout;
    /**
     * The last feature list passed to setData; BannerHolder click handlers read this field when
     * tapped, not when bound, so a later setData call changes what a tap sends to the player.
     */
    private List<FeatureBean> beans;
    private List<HeaderBean> headerBeans;

    public BannerHeader(Context context) {
        super(context);
        init(context);
    }

    public BannerHeader(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerHeader(Context context,
                        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BannerHeader(Context context,
                        AttributeSet attrs,
                        int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by every constructor; inflating with this as root adds the layout's children to this
     * view, so the findViewById calls below can reach banner_view and indicator.
     */
    private void init(Context context) {

        this.context = context;
        inflate(context, R.layout.banner_header_layout, this);

        bannerView = (ConvenientBanner) findViewById(R.id.banner_view);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
    }

    /**
     * A null list is ignored and the previous pages and indicators stay; an empty list gives no
     * indicators, and selecting position 0 then touches nothing.
     */
    public void setData(List<FeatureBean> beans) {

        if (beans != null) {

            this.beans = beans;

            // Requests page 0 so the shown page matches the first indicator, which
            // setBannerIndicator selects.
            bannerView.setcurrentitem(0);
            // The banner's own point view is turned off; this view draws its indicators in
            // indicatorLayout instead.
            bannerView.setPointViewVisible(false);
            // Each page gets a fresh BannerHolder from this factory, and the holder's UpdateUI
            // binds the feature at that page's position.
            bannerView.setPages(new CBViewHolderCreator() {

                @Override
                public Object createHolder() {

                    return new BannerHolder();
                }
            }, beans);

            bannerView.setBackgroundColor(Color.WHITE);
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // The position is passed straight through; a value outside 0..size-1 leaves
                    // every indicator unselected.
                    setIndicatorSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Rebuilt after the pages are set, so the dot count equals the list size.
            setBannerIndicator(beans.size());
        }
    }

    /**
     * isNews is not read; the extra parameter lets this overload exist beside
     * setData(List<FeatureBean>), since both list types erase to the same List.
     */
    public void setData(List<HeaderBean> beans, boolean isNews) {

        if (beans != null) {

            this.headerBeans = beans;

            bannerView.setcurrentitem(0);
            bannerView.setPointViewVisible(false);
            bannerView.setPages(new CBViewHolderCreator() {

                @Override
                public Object createHolder() {

                    return new NewsBannerHolder();
                }
            }, beans);

            bannerView.setBackgroundColor(Color.WHITE);
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    setIndicatorSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            setBannerIndicator(beans.size());
        }
    }

    public void startBanner() {

        // Starts automatic paging, passing 3000 as the turning interval.
        bannerView.startTurning(3000);
    }

    public void stopTurning() {

        bannerView.stopTurning();
    }

    /**
     * Clears the list and the layout first so repeated setData calls don't stack dots; for
     * example, a size of 5 after an earlier 3 leaves exactly 5 dots, with the first selected.
     */
    private void setBannerIndicator(int size) {

        indicators.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            BannerIndicatorView indicatorView = new BannerIndicatorView(
                    context);
            indicators.add(indicatorView);
            indicatorLayout.addView(indicatorView);
        }

        setIndicatorSelected(0);
    }

    /**
     * Only the view at pos is marked selected; forceLayout flags each indicator so it is laid out
     * again on the next pass.
     */
    private void setIndicatorSelected(int pos) {

        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setSelected(pos == i);
            indicators.get(i).forceLayout();
        }
    }

    /**
     * Each holder keeps the views from its own createView, so UpdateUI must run on the same holder
     * after createView.
     */
    class BannerHolder implements Holder<FeatureBean> {

        private ImageView imageView;
        private TextView title;

        @Override
        public View createView(Context context) {

            // Inflated with no parent, so the view is not attached here; the banner places it.
            View view = inflate(context, R.layout.banner_header_item, null);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.banner_title);

            return view;
        }

        @Override
        public void UpdateUI(final Context context, final int position,
                             final FeatureBean bean) {

            ThumbnailBean thumbnail = bean.getThumbnail();
            final String url = thumbnail.getHostThumbnail();
            title.setText(bean.getTitle());
            // The same default image serves as the placeholder while loading and as the fallback
            // when the load fails.
            Glide.with(context).load(url).placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // On Wi-Fi the player starts at once and a banner_click event is logged with
                    // id and title; otherwise a dialog asks first, and the confirmed path logs no
                    // event.
                    if (CommonUtils.isWifi(context)) {
                        // The player gets the whole list, and extra_index points into it: tapping
                        // position 2 of 5 features opens the player at the third entry with all
                        // five entries in the JSON.
                        List<ContentBean> data = getContents(beans);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("extra_index", position);
                        String jsonStr = JSON.toJSONString(data);
                        intent.putExtra("extra_json", jsonStr);
                        context.startActivity(intent);

                        //事件埋点
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("video_id", bean.getId());
                        map.put("video_title", bean.getTitle());
                        EventHandler.instance.handleEvent("banner_click", map);
                    } else {
                        // start dialog
                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(context);
                        normalDialog.setTitle(R.string.is_play);
                        normalDialog.setPositiveButton(R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        List<ContentBean> data = getContents(beans);
                                        Intent intent = new Intent(context, PlayerActivity.class);
                                        intent.putExtra("extra_index", position);
                                        String jsonStr = JSON.toJSONString(data);
                                        intent.putExtra("extra_json", jsonStr);
                                        context.startActivity(intent);
                                    }
                                });
                        // Cancel does nothing beyond closing the dialog.
                        normalDialog.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        normalDialog.show();
                    }
                }
            });
        }
    }

    class NewsBannerHolder implements Holder<HeaderBean> {

        private ImageView imageView;
        private TextView title;

        @Override
        public View createView(Context context) {

            View view = inflate(context, R.layout.banner_header_item, null);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.banner_title);
            // The title is made visible for news pages.
            title.setVisibility(View.VISIBLE);

            return view;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final HeaderBean bean) {

            final String imgurl = bean.getImg();
            title.setText(bean.getTitle());
            Glide.with(context).load(imgurl)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
            // The item's url travels to NewsDetailActivity as the "urlId" extra.
            final String urlId = bean.getUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("urlId",urlId);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds one ContentBean per feature, in the same order, so list index equals banner position;
     * extensions and thumbnail are copied only when non-null.
     */
    private List<ContentBean> getContents(List<FeatureBean> beans) {
        List<ContentBean> data = new ArrayList<>();
        for (FeatureBean bean : beans) {
            ContentBean contentBean = new ContentBean();
            contentBean.setId(bean.getId());
            contentBean.setDate(bean.getDate());
            contentBean.setTitle(bean.getTitle());
            ExtensionsBean exBean = bean.getExtensions();
            ThumbnailBean thumbnailBean = bean.getThumbnail();
            if (exBean != null) {
                contentBean.setExtensions(exBean);
            }
            if (thumbnailBean != null) {
                contentBean.setThumbnail(thumbnailBean);
            }

            data.add(contentBean);
        }
        return data;
    }
}
