/*
 * Holds one static position that any code may read or replace, with no synchronization.
 */
package location;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * The user's last located position, written by the map screen's location updates and read by its
 * record and message lists (distance checks); null until the first fix.
 */
public class LocationHolder {
    public static LatLng latLng;
}
