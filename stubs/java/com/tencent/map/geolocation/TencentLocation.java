// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here (a device
// service); only the members the app calls, written from its calls.
package com.tencent.map.geolocation;

import java.util.ArrayList;
import java.util.List;

/** One location fix, as handed to TencentLocationManager.setLocation by a run or a test. */
public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String name;
    private final String address;
    private final float accuracy;
    private final double direction;
    private final List<TencentPoi> poiList;

    /**
     * A class built from given values here; in the SDK, TencentLocation is an interface whose
     * values the service fills.
     */
    public TencentLocation(double latitude, double longitude, String name, String address, float accuracy,
                           double direction, List<TencentPoi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.accuracy = accuracy;
        this.direction = direction;
        this.poiList = poiList == null ? new ArrayList<TencentPoi>() : poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getDirection() {
        return direction;
    }

    public List<TencentPoi> getPoiList() {
        return poiList;
    }
}
