// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH, FIT_HEIGHT
}
