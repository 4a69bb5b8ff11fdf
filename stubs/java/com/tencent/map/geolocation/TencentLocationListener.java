// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here (a device
// service); only the members the app calls, written from its calls.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
