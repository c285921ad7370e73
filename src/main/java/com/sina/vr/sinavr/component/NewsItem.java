/*
 * Row view for one news entry. setData fills in the title, the category name, the date part of the
 * time and a thumbnail from a NewsBean, and makes the whole row open NewsDetailActivity. The
 * detail screen receives the bean's URL under urlId, its home picture under imgUrl and its title
 * under title.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.NewsDetailActivity;
import com.sina.vr.sinavr.bean.news.NewsBean;

public class NewsItem extends LinearLayout {


    private Context context;
    private TextView newsTitle;
    private TextView newsTab;
    private TextView newsTime;
    private ImageView newsImg;

    public NewsItem(Context context) {
        super(context);
        init(context);
    }

    public NewsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public NewsItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.news_item_layout, this);
        newsTitle = (TextView) view.findViewById(R.id.news_title);
        newsTab = (TextView) view.findViewById(R.id.news_tab);
        newsTime = (TextView) view.findViewById(R.id.news_time);
        newsImg = (ImageView) view.findViewById(R.id.news_img);
    }

    public void setData(final NewsBean bean) {
        // A null bean leaves the previous text, image and click listener in place.
        if (bean != null) {

            newsTitle.setText(bean.getTitle());
            String time = bean.getcTime();
            // The time must contain a space, because only the text before the first space is
            // shown; with no space, indexOf gives -1 and substring throws.
            int index = time.indexOf(" ");
            time = time.substring(0, index);
            newsTime.setText(time);

            newsTab.setText(bean.getcIdName());

            // default_img shows while the picture loads and stays if loading fails.
            Glide.with(context).load(bean.getHomePic()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(newsImg);
            final String urlId = bean.getURL();
            // This replaces any listener from an earlier setData, so a reused row always opens the
            // bean it last displayed.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("urlId", urlId);
                    intent.putExtra("imgUrl", bean.getHomePic());
                    intent.putExtra("title", bean.getTitle());
                    context.startActivity(intent);
                }
            });
        }
    }
}
