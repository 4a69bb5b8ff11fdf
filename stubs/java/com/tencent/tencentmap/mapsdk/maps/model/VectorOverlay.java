// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Collection;

/** A vector overlay added to the map from an overlay provider; remove() takes it off its map. */
public class VectorOverlay {
    private final Collection<VectorOverlay> owner;
    protected boolean visible = true;
    protected boolean clickable;
    protected int zIndex;

    protected VectorOverlay(Collection<VectorOverlay> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public interface OnVectorOverlayLoadListener {
        void onVectorOverlayLoaded(boolean success);
    }
}
