// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

/** A rectangle given by its south-west and north-east corners. */
public final class LatLngBounds {
    private final LatLng southWest;
    private final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public static LatLngBounds world() {
        return new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
    }

    public LatLng getSouthWest() {
        return southWest;
    }

    public LatLng getNorthEast() {
        return northEast;
    }

    boolean contains(LatLng p) {
        return p.latitude >= southWest.latitude && p.latitude <= northEast.latitude
                && p.longitude >= southWest.longitude && p.longitude <= northEast.longitude;
    }

    /** The point moved inside these bounds. */
    public LatLng clamp(LatLng p) {
        if (contains(p)) return p;
        return new LatLng(Math.max(southWest.latitude, Math.min(northEast.latitude, p.latitude)),
                Math.max(southWest.longitude, Math.min(northEast.longitude, p.longitude)));
    }
}
