/*
 * Runs a focused map scene around a fixed polygon. enterScene saves the camera and gesture
 * settings, turns off real buildings, draws the fence polygon, adds a 3D model at the polygon's
 * mean point, hooks tap listeners and flies the camera to a fixed tilted view. exitScene undoes
 * these steps and can fly back to the saved camera. Each camera flight captures the value of a
 * sequence counter, and the condition given to CameraTransition reports false once a later enter,
 * refocus or exit has raised it. Taps on the polygon or model reach SceneListener on the main
 * thread only while the scene is active, and onEnterComplete fires when the enter flight ends with
 * the scene still active.
 */
package com.ixrenia.notebook.simiverse.scene;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.pluto.util.LogUtils;
import com.tencent.map.sdk.utilities.visualization.BaseOverlayProvider;
import com.tencent.map.sdk.utilities.visualization.glmodel.GLModelOverlay;
import com.tencent.map.sdk.utilities.visualization.glmodel.GLModelOverlayProvider;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LingyinWishScene {

    public static final String SCENE_KEY = "lingyin_wish";
    public static final String SCENE_TITLE = "灵隐寺";
    public static final String SCENE_LABEL = "灵隐寺";
    /**
     * Third coordinate of CENTER_3D, the model's anchor, and it also appears in the model load
     * log.
     */
    public static final double ALTITUDE = -20d;
    public static final float FOCUS_ZOOM = 16.2f;

    private static final long ENTER_DURATION_MS = 1000L;
    private static final long EXIT_DURATION_MS = 600L;
    /**
     * Rounds to 8 decimal places; computeCenter gives a latitude of 181.446232 / 6 =
     * 30.240705333..., which becomes 30.24070533.
     */
    private static final double COORD_SCALE = 1e8d;
    /**
     * Minimum zoom while the scene is active, also passed to every enter or focus flight; the
     * model's zoom range starts at the same level.
     */
    private static final int MIN_ZOOM_LEVEL = 15;
    /**
     * The three ANIMATE_ values are passed unchanged to CameraTransition.moveCamera for every
     * flight.
     */
    private static final int ANIMATE_STEPS = 8;
    private static final float ANIMATE_FACTOR = 8.8f;
    private static final double ANIMATE_DISTANCE = 3000.0;

    /**
     * Six vertices in drawing order, in an unmodifiable list. Since there are at least three,
     * hasWishBoundary is true and currentPoints uses this list rather than customPoints.
     */
    public static final List<LatLng> WISH_BOUNDARY = Collections.unmodifiableList(Arrays.asList(
            new LatLng(30.242219, 120.099616),
            new LatLng(30.242703, 120.101674),
            new LatLng(30.241489, 120.102713),
            new LatLng(30.239980, 120.103003),
            new LatLng(30.239369, 120.100448),
            new LatLng(30.240472, 120.099133)
    ));

    public interface SceneListener {
        void onTapped();

        void onEnterComplete();
    }

    private final Context appContext;
    private final TencentMap map;
    private final SceneListener listener;
    /**
     * Main-thread handler that notifyTapped uses to deliver listener calls from other threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static fields initialize in textual order, so WISH_BOUNDARY must stay above this line and
     * CENTER above CENTER_3D, because each computation reads the earlier field; with WISH_BOUNDARY
     * still null the loop in computeCenter would throw.
     */
    public static final LatLng CENTER = computeCenter();
    public static final LatLng CENTER_3D = computeCenter3D();

    private Polygon polygon;
    private GLModelOverlay modelOverlay;
    /**
     * The scene's own copy of the points from setCustomPoints; it is drawn only when there is no
     * fixed boundary.
     */
    private final List<LatLng> customPoints = new ArrayList<>();

    private boolean active;
    private boolean modelHidden;
    /**
     * flyTo and exitScene raise this value, and each flight keeps the value it saw. Exit raises it
     * even when the scene is inactive, so a flight still running no longer counts as current.
     */
    private int sequence;
    /**
     * Camera from before the first enter that had a camera update. An enter without a camera
     * update sets it to null, and exit then has nothing to fly back to.
     */
    private CameraPosition savedCamera;
    private boolean savedRotate;
    private boolean savedZoom;
    private boolean savedScroll;
    /**
     * Saved as an int, so a fractional minimum zoom is truncated; 0 or less means the minimum zoom
     * is not restored on exit.
     */
    private int savedMinZoom;

    public LingyinWishScene(Context context, TencentMap map, SceneListener listener) {
        this.appContext = context.getApplicationContext();
        this.map = map;
        this.listener = listener;
    }

    /**
     * A polygon needs at least three vertices; below that, currentPoints falls back to
     * customPoints.
     */
    public static boolean hasWishBoundary() {
        return WISH_BOUNDARY != null && WISH_BOUNDARY.size() >= 3;
    }

    private static double roundCoordinate(double value) {
        return Math.round(value * COORD_SCALE) / COORD_SCALE;
    }

    /**
     * Takes the plain mean of the vertices, not an area centroid, and rounds each coordinate; for
     * longitude, 720.606587 / 6 = 120.1010978333... becomes 120.10109783.
     */
    private static LatLng computeCenter() {
        double latSum = 0d;
        double lngSum = 0d;
        for (LatLng point : WISH_BOUNDARY) {
            latSum += point.latitude;
            lngSum += point.longitude;
        }
        return new LatLng(
                roundCoordinate(latSum / WISH_BOUNDARY.size()),
                roundCoordinate(lngSum / WISH_BOUNDARY.size())
        );
    }

    private static LatLng computeCenter3D() {
        return new LatLng(CENTER.latitude, CENTER.longitude, ALTITUDE);
    }

    /**
     * All three calls share one try, so a failure in one skips the later calls; the error is
     * logged, and enterScene goes on.
     */
    private void disableBuildings() {
        try {
            map.showBuilding(false);
            map.setBuildingEnable(false);
            map.setBuilding3dEffectEnable(false);
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "关闭真实3D建筑失败：" + t.getMessage());
        }
    }

    private void enableBuildings() {
        try {
            map.showBuilding(true);
            map.setBuildingEnable(true);
            map.setBuilding3dEffectEnable(true);
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "开启真实3D建筑失败：" + t.getMessage());
        }
    }

    /**
     * Scroll gestures are turned off while rotate and zoom are turned on, so the user can turn and
     * zoom the view but cannot pan it away.
     */
    private void applyGestureSettings() {
        try {
            // Saves the user's gesture and zoom state before overriding it, for
            // restoreGestureSettings. It runs only on the first enter, so a repeated enter keeps
            // the user's settings.
            savedMinZoom = (int) map.getMinZoomLevel();
            UiSettings ui = map.getUiSettings();
            if (ui != null) {
                savedRotate = ui.isRotateGesturesEnabled();
                savedZoom = ui.isZoomGesturesEnabled();
                savedScroll = ui.isScrollGesturesEnabled();
                ui.setRotateGesturesEnabled(true);
                ui.setZoomGesturesEnabled(true);
                ui.setScrollGesturesEnabled(false);
            }
            map.setMinZoomLevel(MIN_ZOOM_LEVEL);
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "应用灵隐寺手势设置失败：" + t.getMessage());
        }
    }

    /**
     * Identity checks against the current polygon and modelOverlay fields mean only this scene's
     * overlays trigger a tap. Because the fields are read at click time, overlays redrawn after
     * registration still match; exitScene sets both listeners to null.
     */
    private void registerClickListeners() {
        map.setOnPolygonClickListener(new TencentMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon clickedPolygon, LatLng latLng) {
                if (clickedPolygon == polygon) {
                    notifyTapped();
                }
            }
        });

        map.setOnVectorOverlayClickListener(new TencentMap.OnVectorOverlayClickListener() {
            @Override
            public void onClicked(VectorOverlay overlay, TencentMap.IClickedObject object) {
                if (overlay == modelOverlay) {
                    notifyTapped();
                }
            }
        });
    }

    private void removeOverlays() {
        removePolygon();
        if (modelOverlay != null) {
            modelOverlay.remove();
            modelOverlay = null;
        }
    }

    /**
     * The field is set to null after removal, so a second call does nothing.
     */
    private void removePolygon() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }

    private void animateTo(final CameraPosition target,
                           final long duration,
                           final String actionName,
                           final int expectedSequence,
                           final Integer restoredMinZoom) {
        animateCamera(target, duration, actionName, expectedSequence, restoredMinZoom, false);
    }

    /**
     * Both enter/focus flights and the exit flight go through here; only flyTo can ask for
     * onEnterComplete.
     */
    private void animateCamera(final CameraPosition target,
                               final long duration,
                               final String actionName,
                               final int expectedSequence,
                               final Integer restoredMinZoom,
                               final boolean notifyOnComplete) {
        CameraTransition.moveCamera(map, target, duration, ANIMATE_DISTANCE, ANIMATE_FACTOR, ANIMATE_STEPS,
                restoredMinZoom, "LingyinWishSceneManager", actionName,
                new CameraTransition.TransitionCondition() {
                    // a newer transition makes this one stale
                    @Override
                    public boolean check() {
                        return expectedSequence == sequence;
                    }
                },
                new CameraTransition.TransitionListener() {
                    @Override
                    public void onComplete() {
                        // Only the enter flight asks for this callback, and it fires only if the
                        // scene is still active when the flight ends.
                        if (notifyOnComplete && active && listener != null) {
                            listener.onEnterComplete();
                        }
                    }

                    @Override
                    public void onCancel() {
                        TransitionNoop.apply(this);
                    }
                });
    }

    private List<LatLng> currentPoints() {
        return hasWishBoundary() ? WISH_BOUNDARY : customPoints;
    }

    /**
     * Taps are dropped while inactive. On the main thread the listener runs at once. Otherwise the
     * call is posted, and active is checked again when it runs because the scene may have exited
     * in between.
     */
    private void notifyTapped() {
        if (!active || listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onTapped();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    listener.onTapped();
                }
            }
        });
    }

    /**
     * Returns quietly when there is no model or its path is empty. The values from
     * LingyinTempleModel go into scale and the X, Y and Z rotations, and the model is anchored at
     * CENTER_3D. The same settings are applied again on the returned overlay, and then modelHidden
     * is applied. Any failure, including the cast, is logged, and the scene stays without a model.
     */
    private void loadModel() {
        final LingyinTempleModel.ModelRef modelRef = LingyinTempleModel.createTempleModel(appContext);
        if (modelRef == null || TextUtils.isEmpty(modelRef.path)) {
            return;
        }
        try {
            final double scaleValue = LingyinTempleModel.getEaveRatio();
            final float rotationXValue = LingyinTempleModel.getBaseHeight();
            final float rotationYValue = LingyinTempleModel.getRoofHeight();
            final float rotationZValue = LingyinTempleModel.fenceHeading();
            final BaseOverlayProvider provider = new GLModelOverlayProvider(modelRef.path, CENTER_3D)
                    .coordType(GLModelOverlayProvider.CoordType.GeoGraphicType)
                    .scale(scaleValue)
                    .rotationX(rotationXValue)
                    .rotationY(rotationYValue)
                    .rotationZ(rotationZValue)
                    .animateType(GLModelOverlayProvider.AnimationType.FlattenRise)
                    .visibility(true)
                    .opacity(1.0f)
                    .unlit(true)
                    .setExposure(1.2f)
                    .setBuildingHidden(true)
                    .setClickEnable(true)
                    .zIndex(80)
                    .displayLevel(2)
                    .zoomRange(15, 22);
            // The load callback only logs the result and the values used, and it does not change
            // scene state.
            provider.setVectorOverlayLoadedListener(new VectorOverlay.OnVectorOverlayLoadListener() {
                @Override
                public void onVectorOverlayLoaded(boolean succeeded) {
                    LogUtils.info("LingyinWishSceneManager", "灵隐寺寺庙模型加载结果：" + succeeded
                            + "，scale=" + scaleValue
                            + "，rotationX=" + rotationXValue
                            + "，rotationY=" + rotationYValue
                            + "，rotationZ=" + rotationZValue
                            + "，altitude=" + ALTITUDE
                            + "，path=" + modelRef.path);
                }
            });
            VectorOverlay overlay = map.addVectorOverlay(provider);
            modelOverlay = (GLModelOverlay) overlay;
            if (modelOverlay != null) {
                modelOverlay.enableClick(true);
                modelOverlay.setVisibility(true);
                modelOverlay.setOpacity(1.0f);
                modelOverlay.setZIndex(80);
                modelOverlay.setLevel(2);
            }
            updateModelVisibility();
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "加载灵隐寺寺庙模型失败：" + t.getMessage());
        }
    }

    /**
     * A hidden model also stops taking clicks, so it cannot fire notifyTapped.
     */
    private void updateModelVisibility() {
        boolean visible = !modelHidden;
        if (modelOverlay != null) {
            modelOverlay.setVisibility(visible);
            modelOverlay.enableClick(visible);
        }
    }

    /**
     * Draws nothing for a null or short list or a null map; callers have already removed the old
     * polygon, so the fence is then absent. The highlighted colors are used only from
     * setCustomPoints. zIndex 11 keeps the fence below the model at 80.
     */
    private void drawPolygon(List<LatLng> points, boolean highlighted) {
        if (points == null || points.size() < 3 || map == null) {
            return;
        }
        try {
            polygon = map.addPolygon(new PolygonOptions()
                    .add(points)
                    .fillColor(Color.parseColor(highlighted ? "#22F0B45A" : "#22D6A44C"))
                    .strokeColor(Color.parseColor(highlighted ? "#DDF0B45A" : "#DDD6A44C"))
                    .strokeWidth(4f)
                    .clickable(true)
                    .zIndex(11));
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "绘制灵隐寺围栏失败：" + t.getMessage());
        }
    }

    /**
     * Puts back the saved gesture flags, restores the minimum zoom only if one was saved above 0,
     * and resets the restrict bounds to the whole world whatever they were before.
     */
    private void restoreGestureSettings() {
        try {
            UiSettings ui = map.getUiSettings();
            if (ui != null) {
                ui.setRotateGesturesEnabled(savedRotate);
                ui.setZoomGesturesEnabled(savedZoom);
                ui.setScrollGesturesEnabled(savedScroll);
            }
            if (savedMinZoom > 0) {
                map.setMinZoomLevel(savedMinZoom);
            }
            map.setRestrictBounds(LatLngBounds.world(), RestrictBoundsFitMode.FIT_WIDTH);
        } catch (Throwable t) {
            LogUtils.info("LingyinWishSceneManager", "恢复灵隐寺手势边界失败：" + t.getMessage());
        }
    }

    /**
     * Showing the model again while active redraws the polygon in its normal colors, replacing a
     * highlighted one.
     */
    public void setModelHidden(boolean hidden) {
        modelHidden = hidden;
        updateModelVisibility();
        if (!hidden && active) {
            removePolygon();
            drawPolygon(currentPoints(), false);
        }
    }

    /**
     * The points are copied, so later changes to the caller's list have no effect until the next
     * call. The redraw, which is highlighted, happens only while active with the model shown.
     */
    public void setCustomPoints(List<LatLng> points) {
        customPoints.clear();
        if (points != null) {
            customPoints.addAll(points);
        }
        if (active && !modelHidden) {
            removePolygon();
            drawPolygon(currentPoints(), true);
        }
    }

    public void enter() {
        enterScene(true);
    }

    /**
     * wasActive is read before active is set, so gesture settings are saved only on the first
     * enter. A repeated enter with a camera update keeps the first saved camera; an enter without
     * one clears it. The camera flight runs in both cases. For example, enter(true) twice and then
     * exitScene(true) flies back to the camera from before the first enter.
     */
    public void enterScene(boolean updateCamera) {
        if (map == null) {
            return;
        }
        final boolean wasActive = active;
        if (!active && updateCamera) {
            savedCamera = map.getCameraPosition();
        } else if (!updateCamera) {
            savedCamera = null;
        }
        active = true;
        modelHidden = false;
        // Old overlays are removed first, so repeated enters do not stack duplicate polygons or
        // models.
        removeOverlays();
        if (!wasActive) {
            applyGestureSettings();
        }
        disableBuildings();
        drawPolygon(currentPoints(), false);
        loadModel();
        registerClickListeners();
        flyTo("enter", ENTER_DURATION_MS, true);
    }

    public void refocus() {
        if (map != null) {
            flyTo("focus", ENTER_DURATION_MS, false);
        }
    }

    public void exitScene(boolean updateCamera) {
        // When inactive, the counter is still raised so that any pending flight stops counting as
        // current.
        if (!active) {
            sequence++;
            return;
        }

        // The saved camera, new sequence and min zoom are captured before state is cleared;
        // restoredMinZoom is null when no minimum zoom above 0 was saved.
        final CameraPosition targetCamera = savedCamera;
        final int exitSequence = ++sequence;
        final Integer restoredMinZoom = savedMinZoom > 0 ? savedMinZoom : null;
        active = false;
        modelHidden = false;
        restoreGestureSettings();
        enableBuildings();
        removeOverlays();
        map.setOnPolygonClickListener(null);
        map.setOnVectorOverlayClickListener(null);
        // It flies back only when the caller asks and a camera was saved; either way savedCamera
        // is cleared afterwards.
        if (updateCamera && targetCamera != null) {
            animateTo(targetCamera, EXIT_DURATION_MS, "exit", exitSequence, restoredMinZoom);
        }
        savedCamera = null;
    }

    private void flyTo(String actionName, long duration, final boolean notifyOnComplete) {
        // The new sequence value makes every earlier flight's condition report false. The target
        // is fixed: CENTER at zoom 16.2, tilt 55 and bearing 25.
        final int targetSequence = ++sequence;
        CameraPosition camera = CameraPosition.builder()
                .target(CENTER)
                .zoom(FOCUS_ZOOM)
                .tilt(55f)
                .bearing(25f)
                .build();

        animateCamera(camera, duration, actionName, targetSequence, MIN_ZOOM_LEVEL, notifyOnComplete);
    }

    public boolean isActive() {
        return active;
    }
}
