/*
 * A row for one saved search-history entry: setData shows its text, the delete icon asks
 * SearchController to delete the entry by id, and tapping the row passes that id to
 * SearchController.onItemClick.
 */
package com.sina.vr.sinavr.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.History;
import com.sina.vr.sinavr.controller.SearchController;

public class HistoryItem extends LinearLayout {


    private TextView content;
    private ImageView delete;
    private Context context;

    public HistoryItem(Context context) {
        super(context);
        init(context);
    }

    public HistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public HistoryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by every constructor; inflates the row layout into this view and finds the text and
     * delete icon.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.history_item_layout, this);
        content = (TextView) findViewById(R.id.content);
        delete = (ImageView) findViewById(R.id.delete);
    }

    public void setData(final History history) {
        // A null history leaves the previous text and click listeners in place.
        if (history != null) {
            content.setText(history.getContent());
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchController.getInstance().deleteHistory(context, history.getId());
                }
            });
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchController.getInstance().onItemClick(history.getId());
                }
            });
        }
    }
}
