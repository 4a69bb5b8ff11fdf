// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

/** An icon image: a bitmap or a drawable resource id. */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
