/* Stand-in for the Umeng share SDK's UMImage: a share thumbnail given as an image address or a drawable resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String uri;

    public UMImage(Context context, String url) {
        this.uri = url;
    }

    public UMImage(Context context, int resId) {
        this.uri = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    /** The image address, or android.resource://package/id for a resource. */
    public String getUri() {
        return uri;
    }
}
