/* Stand-in for the Google VR SDK's VrPanoramaEventListener: load and tap callbacks of a VrPanoramaView. */
package com.google.vr.sdk.widgets.pano;

public abstract class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }
}
