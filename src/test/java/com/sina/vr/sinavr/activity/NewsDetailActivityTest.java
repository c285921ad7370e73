/*
 * Opens a news article from URL, title and image extras with Backend started. It checks the title,
 * time, body HTML and two related items, then the share dialog's copy action. Last it checks how
 * the body WebView's client routes links: a portal news URL reloads the article in place, and
 * another portal URL opens in url_webview, which hides the article content.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * The article URL passed as urlId; the share link embeds it percent-encoded.
     */
    private static final String A01 = "http://portal.example/news/2016-08-28/a01.shtml";

    @Test
    public void showsArticleSharesItAndRoutesPortalLinks() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("urlId", A01).putExtra("title", "VR 影院正式开放")
                .putExtra("imgUrl", "http://media.service.example/images/news1.png");
        final NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.title);
        // The article loads asynchronously; a non-empty title means the reply has been applied.
        Backend.await(() -> title.getText().length() > 0);
        assertEquals("VR 影院正式开放", title.getText().toString());
        assertEquals("2016-08-28 10:30:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        WebView body = (WebView) activity.findViewById(R.id.webView);
        // The body is loaded as HTML data with a base URL, so the test checks the data string, not
        // a loaded URL.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>VR 影院正式开放。这是一篇关于虚拟现实的报道。</p>"));
        LinearLayout relNews = (LinearLayout) activity.findViewById(R.id.relNews);
        assertEquals(2, relNews.getChildCount());
        assertEquals("全景直播首次进入赛场", text(relNews.getChildAt(0), R.id.news_title));
        assertEquals("虚拟现实走进课堂", text(relNews.getChildAt(1), R.id.news_title));

        // Share opens the share dialog for this article; copy puts its share link on the clipboard.
        Backend.click(activity.findViewById(R.id.share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share link is the share interface with the article URL in its url parameter, ':'
        // encoded as %3A and '/' as %2F.
        assertEquals("http://news.service.example/interface/sina_vr_app_content_share_interface.shtml?url="
                + "http%3A%2F%2Fportal.example%2Fnews%2F2016-08-28%2Fa01.shtml",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A portal news link in the body opens natively; another portal link opens in url_webview.
        WebViewClient client = shadowOf(body).getWebViewClient();
        // True means the activity handles the link itself: it loads a02 into this screen, whose
        // related list then starts with a different item.
        assertTrue(client.shouldOverrideUrlLoading(body, "http://portal.example/news/2016-08-27/a02.shtml"));
        Backend.await(() -> title.getText().toString().equals("全景直播首次进入赛场"));
        assertEquals("虚拟现实走进课堂", text(relNews.getChildAt(0), R.id.news_title));
        assertEquals(View.GONE, activity.findViewById(R.id.url_webview).getVisibility());
        // A portal link outside /news/ is claimed too, but loaded in url_webview, which shows
        // while the article content is hidden.
        assertTrue(client.shouldOverrideUrlLoading(body, "http://portal.example/special/vr.html"));
        WebView page = (WebView) activity.findViewById(R.id.url_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
        assertEquals("http://portal.example/special/vr.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Reads the text of the TextView with this id inside the given view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
