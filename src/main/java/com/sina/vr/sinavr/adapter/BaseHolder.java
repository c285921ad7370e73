/*
 * Abstract generic RecyclerView holder that just passes its item view upward.
 */
package com.sina.vr.sinavr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
