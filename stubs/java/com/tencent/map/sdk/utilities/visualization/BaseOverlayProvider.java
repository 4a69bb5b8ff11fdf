// Stand-in for the Tencent map SDK (com.tencent.map.sdk.utilities.visualization), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.map.sdk.utilities.visualization;

import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;

/** Describes a vector overlay before it is added to a map. */
public abstract class BaseOverlayProvider {
    private VectorOverlay.OnVectorOverlayLoadListener loadListener;

    public void setVectorOverlayLoadedListener(VectorOverlay.OnVectorOverlayLoadListener listener) {
        loadListener = listener;
    }

    public VectorOverlay.OnVectorOverlayLoadListener getVectorOverlayLoadedListener() {
        return loadListener;
    }
}
