// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here (a device
// service); only the members the app calls, written from its calls.
package com.tencent.map.geolocation;

/** A point of interest near a location fix. */
public class TencentPoi {
    private final String name;
    private final String address;

    public TencentPoi(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
