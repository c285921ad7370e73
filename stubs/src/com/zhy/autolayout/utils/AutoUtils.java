/*
 * Stand-in for zhy AutoLayout's AutoUtils: scales a view's pixel sizes, written for the design
 * width declared in the manifest (<meta-data android:name="design_width">), to the screen width.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static int designWidth;

    /** Scales the view's own width, height, margins and padding, once per view. */
    public static void autoSize(View view) {
        if (!scaled.add(view)) return;
        float scale = scale(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * scale);
            // This stub scales height by the screen-to-design width ratio, as it does every other
            // size, while AutoLayout by default scales heights by the screen-to-design height
            // ratio taken from design_height meta-data.
            if (lp.height > 0) lp.height = Math.round(lp.height * scale);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(Math.round(mlp.leftMargin * scale), Math.round(mlp.topMargin * scale),
                        Math.round(mlp.rightMargin * scale), Math.round(mlp.bottomMargin * scale));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
    }

    private static float scale(Context context) {
        if (designWidth == 0) {
            try {
                Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get("design_width");
                designWidth = Integer.parseInt(String.valueOf(value));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return (float) context.getResources().getDisplayMetrics().widthPixels / designWidth;
    }
}
