// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.sdk.utilities.visualization.BaseOverlayProvider;
import com.tencent.map.sdk.utilities.visualization.glmodel.GLModelOverlay;
import com.tencent.map.sdk.utilities.visualization.glmodel.GLModelOverlayProvider;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map behind a TextureMapView. Nothing is rendered: camera, overlays, settings and listeners are
 * kept as state. A camera animation lands after its duration on the main thread; a newer one cancels it.
 */
public class TencentMap {
    private static final float MAX_ZOOM = 20f;
    private static final long DEFAULT_ANIMATION_MS = 500;

    final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    final List<VectorOverlay> overlays = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3f, 0f, 0f);
    private float minZoom = 3f;
    private LatLngBounds restrictBounds;
    private int mapType;
    private int mapStyle;
    private boolean buildingShown = true;
    private boolean buildingEnabled = true;
    private boolean building3d = true;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnPolygonClickListener polygonClickListener;
    private OnVectorOverlayClickListener vectorOverlayClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    TencentMap(TextureMapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    /**
     * The listener is only stored in this stub, and no tap ever reaches it. In the SDK, a click on
     * a clickable model overlay calls it.
     */
    public void setOnVectorOverlayClickListener(OnVectorOverlayClickListener listener) {
        vectorOverlayClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /**
     * The camera jumps to the target once the delay ends, so the change listener hears one
     * onCameraChange and then one onCameraChangeFinished. The SDK map moves step by step and
     * reports changes along the way.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelPendingAnimation();
        final CameraPosition target = update.applyTo(camera);
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                moveCameraTo(target);
                if (callback != null) callback.onFinish();
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    void cancelPendingAnimation() {
        if (pendingAnimation == null) return;
        handler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) cancelled.onCancel();
    }

    private void moveCameraTo(CameraPosition target) {
        LatLng center = target.target != null ? target.target : camera.target;
        if (restrictBounds != null) center = restrictBounds.clamp(center);
        float zoom = Math.max(minZoom, Math.min(MAX_ZOOM, target.zoom));
        camera = new CameraPosition(center, zoom, target.tilt, target.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMinZoomLevel(int level) {
        minZoom = Math.max(0, Math.min(MAX_ZOOM, level));
        if (camera.zoom < minZoom) moveCameraTo(camera);
    }

    /** The highest zoom at which both corners fit in the view; -1 before the view has a size. */
    public float getZoomToSpanLevel(LatLng southWest, LatLng northEast) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || southWest == null || northEast == null) return -1;
        double[] a = worldPixelsAt(southWest, 0);
        double[] b = worldPixelsAt(northEast, 0);
        double spanX = Math.max(Math.abs(b[0] - a[0]), 1e-9);
        double spanY = Math.max(Math.abs(b[1] - a[1]), 1e-9);
        double zoom = Math.log(Math.min(view.getWidth() / spanX, view.getHeight() / spanY)) / Math.log(2);
        return (float) Math.max(minZoom, Math.min(MAX_ZOOM, zoom));
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) activateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) {
            activateLocationSource();
        } else {
            locationSource.deactivate();
        }
    }

    private void activateLocationSource() {
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                myLocation = location;
            }
        });
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Adds a model overlay; its load listener hears, on the main thread, whether the model file is there. */
    public VectorOverlay addVectorOverlay(BaseOverlayProvider provider) {
        // Only model providers are kept in this stub. Any other provider, such as the SDK's heat
        // map or arc providers, is never drawn and gives null.
        if (!(provider instanceof GLModelOverlayProvider)) return null;
        final GLModelOverlayProvider modelProvider = (GLModelOverlayProvider) provider;
        GLModelOverlay overlay = new GLModelOverlay(modelProvider, overlays);
        overlays.add(overlay);
        final VectorOverlay.OnVectorOverlayLoadListener listener = provider.getVectorOverlayLoadedListener();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String path = modelProvider.getModelPath();
                    // Success here means only that the file can be read. The model is never
                    // parsed, so a broken glTF file still reports as loaded.
                    listener.onVectorOverlayLoaded(path != null && new File(path).canRead());
                }
            });
        }
        return overlay;
    }

    /**
     * The fit mode is ignored in this stub, and only the camera centre is clamped into the bounds.
     * In the SDK, the mode decides how the bounds fit the view.
     */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
    }

    public void showBuilding(boolean show) {
        buildingShown = show;
    }

    public void setBuildingEnable(boolean enable) {
        buildingEnabled = enable;
    }

    public void setBuilding3dEffectEnable(boolean enable) {
        building3d = enable;
    }

    /** A tap at a view point: the top clickable marker under it, else the top clickable polygon. */
    boolean dispatchTap(float x, float y) {
        List<Marker> hits = new ArrayList<>();
        float fallback = 24 * view.getResources().getDisplayMetrics().density;
        for (Marker m : markers) {
            Point p = projection.toScreenLocation(m.getPosition());
            if (m.isVisible() && m.isClickable() && m.hits(x, y, p.x, p.y, fallback)) hits.add(m);
        }
        Marker top = null;
        for (Marker m : hits) {
            if (top == null || m.getZIndex() >= top.getZIndex()) top = m;
        }
        if (top != null) {
            return markerClickListener != null && markerClickListener.onMarkerClick(top);
        }
        LatLng at = projection.fromScreenLocation(new Point((int) x, (int) y));
        Polygon topPolygon = null;
        for (Polygon polygon : polygons) {
            if (polygon.isClickable() && polygon.contains(at)
                    && (topPolygon == null || polygon.getZIndex() >= topPolygon.getZIndex())) {
                topPolygon = polygon;
            }
        }
        if (topPolygon != null && polygonClickListener != null) {
            polygonClickListener.onPolygonClick(topPolygon, at);
            return true;
        }
        return false;
    }

    void destroy() {
        cancelPendingAnimation();
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        myLocationEnabled = false;
        markers.clear();
        circles.clear();
        polygons.clear();
        overlays.clear();
    }

    double[] worldPixels(LatLng latLng) {
        return worldPixelsAt(latLng, camera.zoom);
    }

    private double[] worldPixelsAt(LatLng latLng, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.latitude))));
        return new double[] {(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    LatLng fromWorldPixels(double x, double y) {
        double size = worldSize(camera.zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), lng);
    }

    private double worldSize(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    public interface OnVectorOverlayClickListener {
        void onClicked(VectorOverlay overlay, IClickedObject clickedObject);
    }

    /** What was hit inside a clicked vector overlay. */
    public interface IClickedObject {
    }
}
