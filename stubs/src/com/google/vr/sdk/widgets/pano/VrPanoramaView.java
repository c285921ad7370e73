/*
 * Stand-in for the Google VR SDK's VrPanoramaView (the panorama renderer). There is no VR renderer
 * here: the panorama bitmap is shown flat in an ImageView child, and taps reach the listener.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {

    /** Options of a loaded panorama; the flat view has none to set. */
    public static class Options {
    }

    private final ImageView image;
    private VrPanoramaEventListener listener;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick();
            }
        });
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        image.setImageBitmap(bitmap);
        if (listener != null) listener.onLoadSuccess();
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.listener = listener;
    }

    // The flat view draws no fullscreen, stereo or info buttons.
    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    /** Nothing renders continuously, so there is nothing to pause. */
    public void pauseRendering() {
    }

    public void shutdown() {
        image.setImageDrawable(null);
    }
}
