/*
 * Creates the Tencent map view for the host activity and forwards marker clicks and camera
 * movement to a MapEventListener. initMap does all setup in order: it writes an SDK key into the
 * application meta-data, accepts the privacy agreement, builds the view, hands it to the listener,
 * sets type and style, and then binds the map listeners.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.ixrenia.notebook.util.MapPointStore;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.util.List;
import java.util.Random;

public class SimiverseMapController2 {

    private final SimiverseScope host;
    private final MapEventListener listener;
    /**
     * Null until initMap runs, so getMapView returns null before that.
     */
    private TextureTMapView mapView;

    public SimiverseMapController2(SimiverseScope host, MapEventListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * Picks one key at random from MapPointStore and stores it under "TencentMapSDK" in the app
     * meta-data. For example, with 3 keys nextInt(3) gives an index from 0 to 2. A null or empty
     * list leaves the meta-data unchanged. Any exception is printed and swallowed, so initMap
     * still goes on to create the view.
     */
    private void loadMapKey() {
        try {
            List<String> mapKeySet = MapPointStore.getMapKeys();
            if (mapKeySet == null || mapKeySet.isEmpty()) {
                return;
            }
            ApplicationInfo appInfo = host.activity.getPackageManager().getApplicationInfo(host.activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData.containsKey("TencentMapSDK")) {
                metaData.remove("TencentMapSDK");
            }
            int index = new Random().nextInt(mapKeySet.size());
            String mapKey = mapKeySet.get(index);
            metaData.putString("TencentMapSDK", mapKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindMapListeners() {
        mapView.getMap().setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return listener.onMarkerClick(marker);
            }
        });

        // Camera moves in progress report false, and the end of a move reports true, so the
        // listener can tell the two apart.
        mapView.getMap().setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                listener.onCameraUpdate(cameraPosition, false);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                listener.onCameraUpdate(cameraPosition, true);
            }
        });
    }

    public TextureTMapView getMapView() {
        return mapView;
    }

    public void initMap() {
        loadMapKey();
        TencentMapInitializer.setAgreePrivacy(true);
        TencentMapOptions options = new TencentMapOptions();
        mapView = new TextureTMapView(host.activity, options);
        // The listener receives the view before the map type, style and listeners are set.
        listener.onMapViewReady(mapView);
        mapView.getMap().setMapType(0);
        mapView.getMap().setMapStyle(1);
        bindMapListeners();
    }

    public interface MapEventListener {
        void onMapViewReady(TextureTMapView mapView);

        boolean onMarkerClick(Marker marker);

        void onCameraUpdate(CameraPosition position, boolean finished);
    }
}
