/*
 * Builds a video file row in code and fills it from a VideoBean in setData. The text formatting is
 * done by VideoFileItem.getDataSize for the byte size and by VideoUtil.getDuration for the length.
 */
package com.sina.vr.sinavr.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vr.sinavr.utils.VideoBean;
import com.sina.vr.sinavr.video.VideoUtil;

/**
 * A video file row: title, then size and duration ("mm:ss").
 */
public class LocalVideoItem extends LinearLayout {
    private TextView title;
    private TextView size;
    private TextView duration;

    public LocalVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels, e.g. density 3.0 gives 36px; used for the row padding and the gaps
        // around the size.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        // Width 0 with weight 1 gives the title all spare width, so size and duration stay at the
        // right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        size = new TextView(context);
        size.setPadding(pad, 0, pad, 0);
        addView(size);
        duration = new TextView(context);
        addView(duration);
    }

    public void setData(VideoBean bean) {
        title.setText(bean.getTitle());
        // getSize is in bytes and getDuration in milliseconds; the helpers turn these raw numbers
        // into display text.
        size.setText(VideoFileItem.getDataSize(bean.getSize()));
        duration.setText(VideoUtil.getDuration(bean.getDuration()));
    }
}
