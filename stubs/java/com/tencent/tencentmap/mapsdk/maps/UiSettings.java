// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps;

/** Map controls and gesture switches, kept as state. */
public final class UiSettings {
    /**
     * In this stub these switches are only stored, and only the rotate, zoom and scroll switches
     * can be read back; in the SDK the setters show or hide the scale bar and compass and turn the
     * map's gestures on or off.
     */
    private boolean scaleViewEnabled = true;
    private boolean scaleViewFade = true;
    private boolean compassEnabled;
    private boolean scaleByMapCenter;
    private boolean rotateByMapCenter;
    private boolean rotateGestures = true;
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;
    private boolean flingGesture = true;

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public void setScaleViewFadeEnable(boolean enabled) {
        scaleViewFade = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }

    public void setGestureRotateByMapCenter(boolean enabled) {
        rotateByMapCenter = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setFlingGestureEnabled(boolean enabled) {
        flingGesture = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }
}
