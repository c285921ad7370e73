package com.sina.vr.sinavr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bottom tab button. setSelected reaches every child through ViewGroup.dispatchSetSelected,
 * so an icon and a text with state_selected selectors show the selected tab.
 */
public class SelectableLayout extends LinearLayout {

    public SelectableLayout(Context context) {
        super(context);
    }

    public SelectableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
