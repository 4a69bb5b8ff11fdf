// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Collection;

/** A marker on the map; its state is kept here and remove() takes it off its map. */
public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private float zIndex;
    private Object tag;
    private boolean clickable = true;
    private boolean visible = true;
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;

    /** Made by the map's addMarker, which passes the list the marker lives in. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Whether the screen point (x, y) falls on the icon drawn with its anchor at (px, py). */
    public boolean hits(float x, float y, float px, float py, float fallbackSize) {
        float w = icon != null && icon.bitmap != null ? icon.bitmap.getWidth() : fallbackSize;
        float h = icon != null && icon.bitmap != null ? icon.bitmap.getHeight() : fallbackSize;
        w *= scaleX;
        h *= scaleY;
        float left = px - w * anchorU;
        float top = py - h * anchorV;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }
}
