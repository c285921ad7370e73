/*
 * Shows one news item, taken from intent extras, either as a native detail page or as a plain web
 * page. init checks whether urlId contains the portal prefix. If it does, it builds a NewsBean for
 * sharing and fetches the detail through NewsController, which fills the title, the time, an HTML
 * body in webView and a list of related-news rows. Otherwise it hides the native content and loads
 * the URL in urlWebView. Link taps inside the body are routed back into one of those two paths,
 * and both web views are destroyed with the activity.
 */
package com.sina.vr.sinavr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.news.DetailDataBean;
import com.sina.vr.sinavr.bean.news.NewsBean;
import com.sina.vr.sinavr.component.NewsItem;
import com.sina.vr.sinavr.controller.NewsController;
import com.sina.vr.sinavr.share.NewsShareDialog;
import com.sina.vr.sinavr.utils.http.HttpUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新闻详情
 */
@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.url_webview)
    private WebView urlWebView;

    @ViewInject(R.id.relNews)
    private LinearLayout relNews;

    @ViewInject(R.id.content)
    private LinearLayout content;

    private Intent intent;

    /**
     * Set only on the portal path. On the web-page path it stays null, and shareClick passes it on
     * as it is.
     */
    private NewsBean bean;

    private RelativeLayout back;
    private RelativeLayout share;

    public static final String EXTRA_URLID = "urlId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IMGURL = "imgUrl";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        init();
    }

    private void init() {
        intent = this.getIntent();
        String urlId = this.intent.getStringExtra(EXTRA_URLID);
        String titleText = this.intent.getStringExtra(EXTRA_TITLE);
        String imgurl = this.intent.getStringExtra(EXTRA_IMGURL);
        // urlId must be non-null, since isSianLink calls indexOf on it.
        if (!isSianLink(urlId)) {
            showUrlWebView(urlId);
        } else {
            bean = new NewsBean();
            bean.setTitle(titleText);
            bean.setHomePic(imgurl);
            bean.setURL(urlId);
            loadData(urlId);
        }
    }

    /**
     * Can run again when a news link is tapped in the body, reusing the same webView and
     * rebuilding the related-news rows each time.
     */
    private void loadData(String urlId) {
        webView.clearFormData();
        NewsController.getInstance().getNewsDetail(urlId, new HttpUtils.RequestCallback<DetailDataBean>() {

            @Override
            public void onSuccess(DetailDataBean detailDataBean) {
                if (detailDataBean != null) {
                    title.setText(detailDataBean.getTitle());
                    time.setText(detailDataBean.getcTime());
                    // Clears rows from an earlier load so they don't pile up when loadData runs
                    // again for a tapped link.
                    relNews.removeAllViews();
                    String sourse = detailDataBean.getContent();
                    if (sourse != null) {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new MyWebViewClient());
                        webView.setWebChromeClient(new MyWebChromeClient());
                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        // The base URL is null, and the body is wrapped by getHtmlData so that its
                        // styles and embed-removal script apply.
                        webView.loadDataWithBaseURL(null, getHtmlData(sourse), "text/html", "utf-8", null);
                    }
                    List<NewsBean> relNewsList = detailDataBean.getRelNews();
                    // getRelNews must return a non-null list; an empty list just adds no rows.
                    if (!relNewsList.isEmpty()) {
                        for (NewsBean news : relNewsList) {
                            View view = View.inflate(NewsDetailActivity.this, R.layout.news_item, null);
                            NewsItem item = (NewsItem) view.findViewById(R.id.news_item);
                            item.setData(news);
                            relNews.addView(view);
                        }
                    }
                }
            }

            // Failures are ignored, so the title, time and body stay empty.
            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void showUrlWebView(String url) {
        urlWebView.setVisibility(View.VISIBLE);
        // Hides the native detail area so that only the full-page web view shows.
        content.setVisibility(View.GONE);
        urlWebView.getSettings().setJavaScriptEnabled(true);
        urlWebView.getSettings().setBuiltInZoomControls(true);
        urlWebView.setWebViewClient(new IWebViewClient());
        urlWebView.setWebChromeClient(new MyWebChromeClient());
        urlWebView.loadUrl(url);
    }


    private boolean isSianLink(String url) {

        int index = url.indexOf("http://portal.example/");
        return index >= 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Event(type = View.OnClickListener.class, value = R.id.back)
    private void backClick(View v) {
        this.finish();
    }

    @Event(type = View.OnClickListener.class, value = R.id.share)
    private void shareClick(View v) {
        NewsShareDialog.getInstance().showShareDialog(NewsDetailActivity.this, bean);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://media.example/panoplayer/player.html")) {//网页加载的是视频
                showUrlWebView(url);
            } else if (url.startsWith("http://portal.example/news")) {
                loadData(url);
            } else if (url.startsWith("http://portal.example")) {
                showUrlWebView(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class IWebViewClient extends WebViewClient {

        /**
         * Loads every tapped link in the same view. Returning true marks the link as handled, so
         * no other app is asked to open it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * The CSS caps image, embed and iframe sizes so content fits the screen. The head loads jQuery
     * from the media host because getJS's $ call needs it.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<style>img{max-width: 100%; width:auto; height: auto;text-align:center}</style>" +
                "<style type=\"text/css\">body{font-size:16px;line-height: 25px;color:#2e2e2e;padding-top:20px;margin:0;padding-bottom:0;} </style>" +
                "<style>embed,iframe{max-width:320px;width:100%;height:200px;}.popimg img{max-width:300px;max-height:250px;} table{width:100%;}</style>" +
                "<script src=\"http://media.example/panoplayer/build/jquery.min.js\"></script>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + getJS() + "</body></html>";
    }

    private String getJS() {
        // Placed after the body so that it runs once the content exists, and removes every embed
        // element. It depends on the jQuery script in the head having loaded.
        return "<script type=\"text/javascript\">$(\"embed\").replaceWith(\"\");</script>";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys both web views so their resources are released when the activity ends.
        if (webView != null) {
            webView.destroy();
        }
        if (urlWebView != null) {
            urlWebView.destroy();
        }
    }
}
