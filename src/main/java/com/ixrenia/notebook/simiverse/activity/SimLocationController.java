/*
 * Drives device location for the map screen. It requests periodic fixes from the location SDK on
 * the main looper, and it also acts as the map's LocationSource, so each fix is forwarded to the
 * map's my-location layer. Each successful fix updates lastLatLng, lastAddress and the static
 * LocationHolder, notifies the host through LocationHost, may animate the camera, refreshes a
 * district label and restarts a pulse circle. The first fix also runs initMap once, which attaches
 * the map view, styles the map and posts the user location. pauseUpdates and resumeUpdates toggle
 * the subscription, and deactivate drops the manager entirely.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.UpdateUserLocationParam;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.simiverse.util.AddressParser;
import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import location.LocationHolder;

public class SimLocationController implements TencentLocationListener, LocationSource {

  /**
   * Callbacks into the hosting screen. onLocationUpdated and onPositionChanged fire on each
   * successful fix; the remaining methods decide camera follow and the delayed first-fix task.
   */
  public interface LocationHost {
    boolean shouldKeepActionButton();

    boolean isInitialTaskDone();

    void runInitialTask();

    String getCurrentAddress();

    void onLocationUpdated(LatLng latLng, String address2);

    void onPositionChanged(LatLng latLng);

    /**
     * Receives whether this is still the first fix, so the host can center the camera only once or
     * on every fix.
     */
    boolean shouldFollowCamera(boolean followFirstFix);
  }

  private final SimiverseScope holder;
  private final LocationHost callbacks;

  private TextureTMapView mapView;
  private TencentLocationManager locationManager;
  private TencentLocationRequest locationRequest;
  private OnLocationChangedListener locationListener;
  private boolean poiMode;
  /**
   * Set only when updates were actually removed, so that resume re-subscribes once per pause.
   */
  private boolean locationPaused;
  /**
   * Cleared on the first successful fix; it drives the one-time initMap call and is passed to
   * shouldFollowCamera.
   */
  private boolean firstFix = true;
  private LatLng lastLatLng;
  /**
   * Held in the form "address,name" and kept across fixes that carry neither part.
   */
  private String lastAddress;
  private Circle accuracyCircle;
  private ValueAnimator pulseAnimator;
  /**
   * A single Location object is reused and overwritten for every fix before it is handed to the
   * map's listener.
   */
  private final Location reportedLocation =
      new Location("LongPressLocationProvider");

  public SimLocationController(SimiverseScope holder, LocationHost callbacks) {
    this.holder = holder;
    this.callbacks = callbacks;
  }

  public boolean isFirstFix() {
    return firstFix;
  }

  public LatLng getLastLatLng() {
    return lastLatLng;
  }

  public String getAddress2() {
    return lastAddress;
  }

  /**
   * The manager and request are created before the map is given this source, because activate()
   * subscribes only when both exist.
   */
  public void start(TextureTMapView textureTMapView, boolean poiMode) {
    mapView = textureTMapView;
    this.poiMode = poiMode;
    com.tencent.map.geolocation.TencentLocationManager.setUserAgreePrivacy(true);
    locationManager = TencentLocationManager.getInstance(holder.activity);
    locationRequest = TencentLocationRequest.create();
    if (poiMode) locationRequest.setRequestLevel(4);
    else locationRequest.setRequestLevel(1);
    // A fix is requested every 5000 ms.
    locationRequest.setInterval(5000);
    locationRequest.setAllowGPS(true);
    locationRequest.setAllowDirection(false);
    locationRequest.setIndoorLocationMode(true);
    locationRequest.setLocMode(10);
    // Callbacks arrive on the main looper, so onLocationChanged can touch views directly.
    locationManager.requestLocationUpdates(locationRequest, this, Looper.getMainLooper());
    textureTMapView.getMap().setLocationSource(this);
    mapView.getMap().setMyLocationEnabled(true);
  }

  /**
   * Leaves locationPaused unchanged, so resumeUpdates re-subscribes only after a pauseUpdates
   * call.
   */
  public void stopUpdates() {
    if (pulseAnimator != null) pulseAnimator.end();
    if (locationManager != null)
      locationManager.removeUpdates(this);
  }

  public void pauseUpdates() {
    // A second pause is ignored; if no manager exists yet, the flag stays false and a later resume
    // does nothing.
    if (locationPaused) return;
    if (locationManager != null) {
      locationManager.removeUpdates(this);
      locationPaused = true;
    }
  }

  public void resumeUpdates() {
    if (!locationPaused) return;
    if (locationManager != null) {
      locationManager.requestLocationUpdates(
          locationRequest, this, Looper.getMainLooper());
      locationPaused = false;
    }
  }

  @Override
  public void onLocationChanged(
        TencentLocation tencentLocation, int err, String errInfo) {
    try {
      if (err == TencentLocation.ERROR_OK) {
        double lat = tencentLocation.getLatitude();
        double lng = tencentLocation.getLongitude();
        // poi defaults to empty, so a fix with an address but no name still yields "address,".
        String poi = "";
        String address = null;
        if (poiMode) {
          // In poiMode the first POI supplies both the address and the name; with no POIs both
          // stay unset and lastAddress keeps its old value.
          if (tencentLocation.getPoiList() != null
                && !tencentLocation.getPoiList().isEmpty()) {
              address = tencentLocation.getPoiList().get(0).getAddress();
              poi = tencentLocation.getPoiList().get(0).getName();
            }
        } else {
          // Here both parts come from the fix itself; a null address later becomes an empty
          // prefix, so a name "Gate" alone gives ",Gate".
          address = tencentLocation.getAddress();
          poi = tencentLocation.getName();
        }
        // The POI name is appended to each new address, so the address string has the form
        // "address,name"; a fix with neither keeps the previous value.
        if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(poi))
          lastAddress = (address == null ? "" : address) + "," + poi;
        LogUtils.info("Location", "Latitude: "+lat+", Longitude: "+lng+", Address: " + lastAddress+", Name: "+poi);
      LatLng current = new LatLng(lat, lng);
      lastLatLng = current;
      // Also published to the static LocationHolder.latLng, so the position is reachable outside
      // this controller.
      LocationHolder.latLng = current;
        // The host receives lastAddress, which may come from an earlier fix or be null before any
        // address has arrived.
        callbacks.onLocationUpdated(current, lastAddress);
        // The reused Location is refilled from the raw fix; the map's listener exists only while
        // the map has this source activated.
        reportedLocation.setLatitude(tencentLocation.getLatitude());
        reportedLocation.setLongitude(tencentLocation.getLongitude());
        reportedLocation.setAccuracy(tencentLocation.getAccuracy());
        reportedLocation.setBearing((float)tencentLocation.getDirection());
        if (locationListener != null) {
          locationListener.onLocationChanged(reportedLocation);
        }
        callbacks.onPositionChanged(lastLatLng);
        // When the host agrees, the camera moves to the new position at zoom 16.4.
        if (callbacks.shouldFollowCamera(firstFix)) {
          mapView.getMap()
              .animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 16.4f));
        }

        // The district label is refreshed only while the record panel is visible, and it is parsed
        // from the host's address rather than from lastAddress.
        if (holder.binding.loRecord.getVisibility()
            == View.VISIBLE) {
          String cur = callbacks.getCurrentAddress();
          holder.binding.tvMapLocation.setText(
              AddressParser
                  .parseDistrict(cur));
        }
        // firstFix is cleared before initMap so later fixes skip the one-time setup;
        // shouldFollowCamera above still received true for this first fix.
        if (firstFix) {
          firstFix = false;
          initMap();
        }
        // Restarted on every successful fix so the pulse follows the newest position.
        drawPulse();
      } else {
        LogUtils.info("Location", "定位失败，错误代码：" + err + ":" + errInfo);
        // Only this exact errInfo string triggers a prompt to turn on GPS; other errors are only
        // logged.
        if ("ERROR_NOCELL&WIFI_LOCATIONSWITCHOFF".equals(errInfo)) {
          ToastHelper.showLongToast(holder.activity, "请手机打开GPS定位");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastHelper.showLongToast(holder.activity, "定位失败，请退出重进简界");
    }
  }

  @Override
  public void onStatusUpdate(String name, int status, String desc) {}

  @Override
  public void activate(OnLocationChangedListener listener) {
    // The map's listener is stored first, so fixes are forwarded even when the request below
    // returns an error code.
    locationListener = listener;
    if (locationManager != null && locationRequest != null) {
      // Subscribes with the calling thread's looper. Codes 1, 2 and 3 each show a toast; 0 and any
      // other code are silent.
      int error = locationManager.requestLocationUpdates(
          locationRequest, this, Looper.myLooper());
      switch (error) {
        case 1:
          Toast.makeText(
                  holder.activity, "设备缺少使用腾讯定位服务需要的基本条件", 0)
              .show();
          break;
        case 2:
          Toast.makeText(holder.activity,
              "manifest 中配置的 key 不正确", 0)
              .show();
          break;
        case 3:
          Toast.makeText(holder.activity,
              "自动加载libtencentloc.so失败", 0).show();
          break;
        case 0:
        default:
          break;
      }
    }
  }

  @Override
  public void deactivate() {
    // Unsubscribes and then drops the manager and request. After this, pause, resume and stop do
    // nothing, and a later activate() requests nothing until start() runs again.
    if (locationManager != null) {
      this.locationManager.removeUpdates(this);
      this.locationManager.removeLocationListener(this);
    }

    locationManager = null;
    locationRequest = null;
    locationListener = null;
  }

  private void initMap() {
    // After 800 ms the host may keep the reply button; otherwise the button is dimmed and
    // disabled, and the host's initial task runs if it has not run already.
    holder.handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (callbacks.shouldKeepActionButton()) return;
        holder.binding.tvReply.setAlpha(0.5f);
        holder.binding.tvReply.setClickable(false);
        if (callbacks.isInitialTaskDone()) return;
        callbacks.runInitialTask();
      }
    }, 800L);
    // The map view is added to the layout only here, on the first successful fix.
    holder.binding.loMap.addView(mapView);
    MyLocationStyle style = new MyLocationStyle();
    // The icon is centered horizontally and anchored at 40% of its height.
    style.anchor(0.5f, 0.4f);
    style.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
    // A transparent fill and stroke hide the built-in circle around the marker; drawPulse draws
    // its own circle instead.
    style.fillColor(Color.parseColor("#00000000"));
    style.strokeColor(Color.parseColor("#00000000"));
    style.myLocationType(1);
    mapView.getMap().setMyLocationStyle(style);
    // Guarded because deactivate() sets the request to null.
    if (locationRequest != null) {
      locationRequest.setGpsFirst(true);
      locationRequest.setGpsFirstTimeOut(5000);
    }
    UiSettings uiSettings = mapView.getMap().getUiSettings();
    uiSettings.setScaleViewEnabled(false);
    uiSettings.setScaleViewFadeEnable(false);
    uiSettings.setCompassEnabled(false);
    uiSettings.setGestureScaleByMapCenter(false);
    uiSettings.setGestureRotateByMapCenter(false);
    uiSettings.setRotateGesturesEnabled(true);
    uiSettings.setZoomGesturesEnabled(true);
    uiSettings.setScrollGesturesEnabled(true);
    uiSettings.setTiltGesturesEnabled(true);
    uiSettings.setFlingGestureEnabled(true);
    // Called only from the first fix, so lastLatLng is already set when it runs.
    saveUserLocation();
  }

  private void drawPulse() {
    if (lastLatLng == null || mapView == null) return;
    // The circle is created once; on later fixes it is re-centered and reset to radius 0.
    if (accuracyCircle == null) {
      accuracyCircle = mapView.getMap().addCircle(
          new CircleOptions()
              .center(lastLatLng)
              .radius(0)
              .fillColor(0x44000000)
              .strokeColor(0x00000000)
              .strokeWidth(0));
    } else {
      accuracyCircle.setCenter(lastLatLng);
      accuracyCircle.setRadius(0);
    }
    if (pulseAnimator == null) {
      // The radius grows from 0 to 15 over 2500 ms, and a repeat count of 2 means three passes, or
      // 7.5 s, per fix.
      pulseAnimator = ValueAnimator.ofFloat(0, 15);
      pulseAnimator.setDuration(2500);
      pulseAnimator.setRepeatCount(2);
      pulseAnimator.setInterpolator(
          new LinearOutSlowInInterpolator());
      pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          if (accuracyCircle != null)
            accuracyCircle.setRadius(
                (float)animation.getAnimatedValue());
        }
      });
    }
    // Calling cancel() before start() restarts from radius 0 even if a previous pulse is still
    // running.
    pulseAnimator.cancel();
    pulseAnimator.start();
  }

  private void saveUserLocation() {
    if (lastLatLng == null) return;
    // Copies the fix into the global user property when one exists, independently of the network
    // post below.
    UserProperty up = GlobalState.userProperty;
    if (up != null) {
      up.latitude = lastLatLng.latitude;
      up.longitude = lastLatLng.longitude;
      up.address = lastAddress;
    }
    // The update request is sent only when an address is known, carrying the stored user's id, the
    // coordinates and the address.
    if (!TextUtils.isEmpty(lastAddress)) {
      (new LogicManager(
          holder.handler,
          UserProperty.class,
          LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK))
          .setParamClass(UpdateUserLocationParam.class)
          .setParam(
              "userId",
  HistoryStore
                      .getInstance()
                      .getUser()
                      .userId)
          .setParam(
              "latitude", lastLatLng.latitude)
          .setParam(
              "longitude", lastLatLng.longitude)
          .setParam("address", lastAddress)
          .execute();
    }
  }
}
