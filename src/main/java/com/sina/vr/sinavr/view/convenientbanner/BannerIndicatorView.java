package com.sina.vr.sinavr.view.convenientbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.sina.vr.sinavr.R;

/**
 * One banner dot: a theme-coloured dot when selected, a grey one otherwise. It is a fixed
 * square, so it can be added with default layout params.
 */
public class BannerIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public BannerIndicatorView(Context context) {
        super(context);
        size = (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(isSelected() ? R.color.theme_color : R.color.text_gray));
        canvas.drawCircle(size / 2f, size / 2f, size / 4f, paint);
    }
}
