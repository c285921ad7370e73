/*
 * Builds a folder row in code rather than from XML: an icon, a name that takes the spare width,
 * and a count. setData fills the two texts from a VideoBucket and can be called again to reuse the
 * row.
 */
package com.sina.vr.sinavr.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.video.VideoBucket;

/**
 * A folder row of the local video list: folder icon, folder name and its video count.
 */
public class DirItem extends LinearLayout {
    private TextView name;
    private TextView count;

    public DirItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, e.g. density 2.0 gives 24px; used for the row padding and the gaps
        // beside the name.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.folder);
        addView(icon);
        name = new TextView(context);
        name.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 stretches the name over the space the icon and count leave, which
        // pushes the count to the right edge.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        count = new TextView(context);
        addView(count);
    }

    public void setData(VideoBucket bucket) {
        name.setText(bucket.bucketName);
        // String.valueOf turns the count into text; TextView.setText given a bare int would look
        // up a string resource instead.
        count.setText(String.valueOf(bucket.count));
    }
}
