// Stand-in for Google VR's panorama event listener (the VR SDK is not served): callbacks of
// VrPanoramaView, each a no-op unless overridden.
package com.google.vr.sdk.widgets.pano;

public abstract class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }
}
