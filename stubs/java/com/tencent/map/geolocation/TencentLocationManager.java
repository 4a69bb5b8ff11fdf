// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here (a device
// service); only the members the app calls, written from its calls.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * There is no positioning device here: the manager reports the location a run or a test hands to
 * {@link #setLocation}. Each registered listener hears the current location on its looper when it
 * registers (if one is set) and again whenever a new one is set.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;
    private static volatile boolean userAgreePrivacy;
    private static volatile TencentLocation currentLocation;

    private final Map<TencentLocationListener, Handler> listeners = new ConcurrentHashMap<>();

    private TencentLocationManager() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Hands the manager a new fix (from the run or a test) and reports it to every listener. */
    public static void setLocation(TencentLocation location) {
        currentLocation = location;
        TencentLocationManager manager;
        synchronized (TencentLocationManager.class) {
            manager = instance;
        }
        if (manager != null && location != null) {
            for (Map.Entry<TencentLocationListener, Handler> e : manager.listeners.entrySet()) {
                manager.deliver(e.getKey(), e.getValue(), location);
            }
        }
    }

    /** 0 when registered; 1 (no basic conditions) before the user agreed to the privacy terms. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener,
                                      Looper looper) {
        if (!userAgreePrivacy) return 1;
        // The request's interval and options go unused here: updates come only from setLocation,
        // while the SDK reports fixes at the interval the request asks for.
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        listeners.put(listener, handler);
        TencentLocation location = currentLocation;
        if (location != null) deliver(listener, handler, location);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    public void removeLocationListener(TencentLocationListener listener) {
        removeUpdates(listener);
    }

    private void deliver(final TencentLocationListener listener, Handler handler, final TencentLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) {
                    listener.onLocationChanged(location, TencentLocation.ERROR_OK, "success");
                }
            }
        });
    }
}
