// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Screen/geo conversion for the current camera: Web Mercator with 256 dp tiles, the camera target at
 * the view's centre (tilt and bearing are not drawn, so they are left out).
 */
public final class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] c = map.worldPixels(map.getCameraPosition().target);
        double[] p = map.worldPixels(latLng);
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + p[0] - c[0]),
                (int) Math.round(map.view.getHeight() / 2.0 + p[1] - c[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] c = map.worldPixels(map.getCameraPosition().target);
        return map.fromWorldPixels(c[0] + point.x - map.view.getWidth() / 2.0,
                c[1] + point.y - map.view.getHeight() / 2.0);
    }
}
