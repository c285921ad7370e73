/*
 * Shows a bottom action sheet for sharing a news item and dispatches the user's pick.
 * showShareDialog inflates the sheet, binds one IClick listener per target and keeps the context
 * and a new ShareUtils in the shared singleton for the listeners to use. On a click, the news
 * title, a share link built from the item's URL and its home picture go to the chosen platform
 * after an install check. An analytics event is then logged and the sheet closes.
 */
package com.sina.vr.sinavr.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.news.NewsBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻点击分享弹出dialog 工具类
 */
public class NewsShareDialog {

    /**
     * Created on the first getInstance call and shared by all callers.
     */
    private static NewsShareDialog instance;
    private ShareUtils shareUtils;
    /**
     * Set by each showShareDialog call; listeners from any earlier dialog read the newest value.
     */
    private Context context;

    private NewsShareDialog() {

    }

    public static NewsShareDialog getInstance() {
        if (instance == null) {
            instance = new NewsShareDialog();
        }
        return instance;
    }

    /**
     * The context is cast to Activity for ShareUtils, so passing any other Context fails with a
     * ClassCastException.
     */
    public void showShareDialog(Context context, NewsBean bean) {

        this.context = context;
        shareUtils = new ShareUtils((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        View view = View.inflate(context, R.layout.alert_layout, null);

        AutoLinearLayout sina = (AutoLinearLayout) view.findViewById(R.id.sina);
        AutoLinearLayout weixin = (AutoLinearLayout) view.findViewById(R.id.weixin);
        AutoLinearLayout wxCircle = (AutoLinearLayout) view.findViewById(R.id.wx_circle);
        AutoLinearLayout qq = (AutoLinearLayout) view.findViewById(R.id.qq);
        AutoLinearLayout zone = (AutoLinearLayout) view.findViewById(R.id.zone);
        AutoLinearLayout copy = (AutoLinearLayout) view.findViewById(R.id.copy);

        // The six listeners share the dialog and bean; onClick branches on the clicked view id.
        sina.setOnClickListener(new IClick(dialog, bean));
        weixin.setOnClickListener(new IClick(dialog, bean));
        wxCircle.setOnClickListener(new IClick(dialog, bean));
        qq.setOnClickListener(new IClick(dialog, bean));
        zone.setOnClickListener(new IClick(dialog, bean));
        copy.setOnClickListener(new IClick(dialog, bean));

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity and match-parent width make the dialog open as a full-width sheet at the
        // foot of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    class IClick implements View.OnClickListener {

        private Dialog dialog;
        private NewsBean bean;

        public IClick(Dialog dialog, NewsBean bean) {
            this.dialog = dialog;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            String shareTitle = "";
            // The text stays this fixed invite line even when there is a bean; only the title,
            // link and image come from the item, and all three stay empty when bean is null.
            String shareContent = "我在新浪VR给你分享，快来看看吧！";
            String shareUrl = "";
            String shareImageUrl = "";
            if (bean != null) {
                shareTitle = bean.getTitle();
                // The link is derived from the item's own URL through CommonUrl.getNewsShareUrl,
                // not from its id.
                shareUrl = CommonUrl.getNewsShareUrl(bean.getURL());
                shareImageUrl = bean.getHomePic();
            }

            Map<String, String> map = new HashMap<>();
            // Page label for analytics: the context's toString, run through
            // CommonUtils.getStrPage.
            String page = String.valueOf(context);
            page = CommonUtils.getStrPage(page);
            if (bean != null) {
                // The news id and title are logged under the video_id and video_title keys, the
                // same keys the video dialog uses.
                map.put("video_id", bean.getId());
                map.put("video_title", bean.getTitle());
            }
            switch (view.getId()) {
                case R.id.sina:
                    // A missing app gives only a toast and leaves the sheet open; the event is
                    // logged and the sheet dismissed only after a share has been started.
                    if (!shareUtils.isInstalledSina()) {
                        Toast.makeText(context, R.string.sina_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToWeibo(shareTitle, shareContent, shareUrl, shareImageUrl);
                        EventHandler.instance.handleEvent("share_to_sina", page, map);
                        dialog.dismiss();
                    }
                    break;
                case R.id.weixin:
                    if (!shareUtils.isInstalledWeiXin()) {
                        Toast.makeText(context, R.string.weixin_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToWeixin(shareTitle, shareContent, shareUrl, shareImageUrl);
                        dialog.dismiss();
                        EventHandler.instance.handleEvent("share_to_weixin", page, map);
                    }
                    break;
                case R.id.wx_circle:
                    // Moments sharing reuses the WeChat install check.
                    if (!shareUtils.isInstalledWeiXin()) {
                        Toast.makeText(context, R.string.weixin_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToFriendsCircle(shareTitle, shareContent, shareUrl, shareImageUrl);
                        dialog.dismiss();
                        EventHandler.instance.handleEvent("share_to_friend_circle", page, map);
                    }
                    break;
                case R.id.qq:
                    if (!shareUtils.isInstalledQQ()) {
                        Toast.makeText(context, R.string.qq_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToQQ(shareTitle, shareContent, shareUrl, shareImageUrl);
                        dialog.dismiss();
                        EventHandler.instance.handleEvent("share_to_qq", page, map);
                    }
                    break;
                case R.id.zone:
                    // Qzone is gated on the QQ app being installed.
                    if (!shareUtils.isInstalledQQ()) {
                        Toast.makeText(context, R.string.qq_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToQzone(shareTitle, shareContent, shareUrl, shareImageUrl);
                        dialog.dismiss();
                        EventHandler.instance.handleEvent("share_to_qq_zone", page, map);
                    }
                    break;
                case R.id.copy:
                    // The copy action skips any install check and copies just the link, which is
                    // empty when bean is null.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = ClipData.newPlainText("text", shareUrl);
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                    EventHandler.instance.handleEvent("copy_link", page, map);
                    break;
            }
        }
    }
}
