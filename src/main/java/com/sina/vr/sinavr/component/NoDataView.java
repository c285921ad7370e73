/*
 * Builds a centred panel holding one button in code. The button's label can be swapped with
 * setBtnText. The owning screen sets the listener and decides when to call show or hide.
 */
package com.sina.vr.sinavr.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sina.vr.sinavr.R;

/**
 * Empty-state panel of the liked / history lists. Hidden until show(); its button calls
 * GoSeeListener.goSee().
 */
public class NoDataView extends LinearLayout {

    public interface GoSeeListener {
        void goSee();
    }

    private Button button;
    private GoSeeListener listener;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starting GONE means the panel takes no layout space until show() is called.
        setVisibility(GONE);
        button = new Button(context);
        button.setText(R.string.go_see);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setGoSeeListener, or after it was given null, does nothing.
                if (listener != null) {
                    listener.goSee();
                }
            }
        });
        addView(button);
    }

    public void setGoSeeListener(GoSeeListener listener) {
        this.listener = listener;
    }

    /**
     * res is a string resource id, like the default label set in the constructor.
     */
    public void setBtnText(int res) {
        button.setText(res);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
