/*
 * Stand-in for the Umeng share SDK's ShareAction. No share client exists here: share() records
 * what would have been sent in lastShared and reports success to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ShareAction {

    /** The last share: keys platform, title, description, url, image. */
    public static Map<String, String> lastShared;

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        Map<String, String> shared = new HashMap<>();
        shared.put("platform", String.valueOf(platform));
        shared.put("title", web.getTitle());
        shared.put("description", web.getDescription());
        shared.put("url", web.getUrl());
        shared.put("image", web.getThumb() == null ? null : web.getThumb().getUri());
        lastShared = shared;
        if (listener != null) listener.onResult(platform);
    }
}
