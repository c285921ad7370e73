/*
 * Shows a bottom action sheet for sharing a video item and handles the user's pick.
 * showShareDialog inflates the sheet and binds one IClick listener to each of the six targets. It
 * also stores the context and a fresh ShareUtils in the shared singleton, which IClick and
 * onActivityResult then use. A click builds the title, text, link and thumbnail from the bean,
 * checks that the target app is installed, calls the matching ShareUtils method, logs an analytics
 * event and closes the sheet. onActivityResult must run after showShareDialog, since it forwards
 * to the ShareUtils created there.
 */
package com.sina.vr.sinavr.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.CommonUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频列表点击分享弹出dialog 工具类
 */
public class DialogUtil {

    private static DialogUtil instance;
    private ShareUtils shareUtils;
    /**
     * Context from the latest showShareDialog call; IClick reads it for toasts, the clipboard and
     * the page name, so opening a second dialog changes what earlier listeners see.
     */
    private Context context;

    private DialogUtil() {

    }

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * The context must be an Activity, because it is cast for ShareUtils.
     */
    public void showShareDialog(Context context, ContentBean bean) {

        this.context = context;
        // Replaces any earlier ShareUtils, so onActivityResult always reaches the one made for the
        // latest dialog.
        shareUtils = new ShareUtils((Activity) context);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        View view = View.inflate(context, R.layout.alert_layout, null);

        AutoLinearLayout sina = (AutoLinearLayout) view.findViewById(R.id.sina);
        AutoLinearLayout weixin = (AutoLinearLayout) view.findViewById(R.id.weixin);
        AutoLinearLayout wxCircle = (AutoLinearLayout) view.findViewById(R.id.wx_circle);
        AutoLinearLayout qq = (AutoLinearLayout) view.findViewById(R.id.qq);
        AutoLinearLayout zone = (AutoLinearLayout) view.findViewById(R.id.zone);
        AutoLinearLayout copy = (AutoLinearLayout) view.findViewById(R.id.copy);

        // Each target gets its own listener holding the same dialog and bean; onClick tells them
        // apart by view id.
        sina.setOnClickListener(new IClick(dialog, bean));
        weixin.setOnClickListener(new IClick(dialog, bean));
        wxCircle.setOnClickListener(new IClick(dialog, bean));
        qq.setOnClickListener(new IClick(dialog, bean));
        zone.setOnClickListener(new IClick(dialog, bean));
        copy.setOnClickListener(new IClick(dialog, bean));

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Pinned to the bottom and stretched to full width so the sheet spans the screen edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * Forwards an Activity result to the share SDK so login and share flows can finish; it needs a
     * prior showShareDialog call, because shareUtils is set only there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtils.authorizeCallBack(requestCode, resultCode, data);
    }

    class IClick implements View.OnClickListener {

        private Dialog dialog;
        private ContentBean bean;

        public IClick(Dialog dialog, ContentBean bean) {
            this.dialog = dialog;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // These defaults apply when bean is null: an empty title, link and image plus the
            // fixed invite text. A bean replaces all four, with its description replacing the
            // text.
            String shareTitle = "";
            String shareContent = "我在新浪VR给你分享，快来看看吧！";
            String shareUrl = "";
            String shareImageUrl = "";
            if (bean != null) {
                shareTitle = bean.getTitle();
                shareUrl = CommonUrl.getShareUrl(bean.getId());
                shareContent = bean.getDesc();
                shareImageUrl = bean.getThumbnail().getHostThumbnail();
            }

            Map<String, String> map = new HashMap<>();
            // The analytics page label comes from the context's toString, such as an activity
            // class name with a hash suffix, passed through CommonUtils.getStrPage.
            String page = String.valueOf(context);
            page = CommonUtils.getStrPage(page);
            if (bean != null) {
                map.put("video_id", bean.getId());
                map.put("video_title", bean.getTitle());
            }
            switch (view.getId()) {
                case R.id.sina:
                    // When the app is missing, only a toast is shown and the sheet stays open so
                    // another target can be chosen; the other app targets follow the same pattern.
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
                    // WeChat Moments relies on the WeChat app, so it uses the same check as
                    // WeChat.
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
                    // Qzone sharing is gated on the QQ app being installed.
                    if (!shareUtils.isInstalledQQ()) {
                        Toast.makeText(context, R.string.qq_toast_text, Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareToQzone(shareTitle, shareContent, shareUrl, shareImageUrl);
                        dialog.dismiss();
                        EventHandler.instance.handleEvent("share_to_qq_zone", page, map);
                    }
                    break;
                case R.id.copy:
                    // Copying needs no app check; it puts only the link on the clipboard, and that
                    // link is empty when bean is null.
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
