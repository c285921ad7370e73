/*
 * Stand-in for the multi-column list (MultiColumnListView) of the "pinterest-like adapter view"
 * (PLA) library, which no registry serves. It keeps a single column.
 */
package com.prirenix.common.stagger;

import android.content.Context;
import android.util.AttributeSet;

import com.prirenix.common.stagger.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getColumnNumber() {
        return 1;
    }
}
