// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polygon on the map; remove() takes it off its map. */
public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final boolean clickable;
    private final int zIndex;

    /** Made by the map's addPolygon, which passes the list the polygon lives in. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        clickable = options.clickable;
        zIndex = options.zIndex;
    }

    public void remove() {
        owner.remove(this);
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Even-odd ray test in degree space. */
    public boolean contains(LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
