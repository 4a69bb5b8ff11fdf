/*
 * Builds a 3D landmark scene on the map from a fixed four-corner footprint. It generates a glTF
 * tower model and a separate roof-logo model, writes both to the app cache, and adds them as model
 * overlays above a clickable footprint polygon. It then flies the camera to the site. enable saves
 * the camera, gesture flags and minimum zoom, hides the map's own buildings and installs click
 * listeners; deactivate undoes all of that and can fly back to the saved camera. A shared
 * cameraSequence counter lets each camera flight tell whether a newer flight or a deactivate has
 * started since it began, and the nested GltfWriter turns boxes, tapered cylinders and run-merged
 * bitmap masks into one mesh with 16-bit indices.
 */
package com.ixrenia.notebook.simiverse.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.R;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.map.lib.models.CommandFunctionModelClass;
import com.tencent.map.lib.models.CommonParamsModelClass;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimCenterSceneManager {
    /**
     * Callbacks to the host screen. onCenterClicked fires for taps on the footprint polygon or
     * either model overlay while the scene is active, and always on the main thread.
     * onAnimationDone fires only when the entry flight started by enable completes and the scene
     * is still active.
     */
    public interface SimCenterListener {
        void onCenterClicked();
        void onAnimationDone();
    }

    /**
     * Subfolder of the app cache directory that receives the generated tower and logo files. The
     * four file names below are overwritten in place each time the model is rebuilt.
     */
    private static final String MODEL_DIR = "simiverse/models/sim_center";
    private static final String MODEL_GLTF_FILE = "sim_center.gltf";
    private static final String MODEL_BIN_FILE = "sim_center.bin";
    private static final String ROOF_LOGO_GLTF_FILE = "sim_center_roof_logo.gltf";
    private static final String ROOF_LOGO_BIN_FILE = "sim_center_roof_logo.bin";
    /**
     * Delay before the first rotation sync after enable. The logo overlay also posts syncs with no
     * delay once it is added or loaded.
     */
    private static final long SYNC_DELAY_MS = 1200L;

    /**
     * Default tower height fed to writeModelFiles, which logs it in metres. setModelSize clamps it
     * to at least 30.
     */
    public static final float DEFAULT_MODEL_SIZE = 480f;
    public static final double MODEL_SCALE = 1.0d;
    public static final float CAMERA_ZOOM = 16f;
    public static final float ANGLE_OFFSET = 1.5f;
    /**
     * Fraction of the shorter footprint side used for the square roof plate and the logo, with a
     * 28 m floor. For this footprint's shorter side of about 228.3 m it gives about 150.7 m.
     */
    public static final float SIZE_RATIO = 0.66f;
    public static final int NO_OFFSET = 0;
    public static final int UNIT_OFFSET = 1;
    public static final int MIN_INDEX = 0;
    public static final boolean DEFAULT_HIDDEN = false;
    public static final float UNIT_SCALE = 1f;
    public static final float ZERO_OFFSET = 0f;

    /**
     * MAX_MASK_SIZE times 3 is the box limit per mask primitive. 1800 boxes at 24 vertices each
     * make 43,200 vertices, which stays below the 65,536 that 16-bit indices can address.
     */
    private static final int MAX_MASK_SIZE = 600;
    /**
     * Minimum zoom imposed while the scene is active. It is also passed as the floor for the entry
     * and focus flights.
     */
    private static final int MIN_ZOOM_LEVEL = 15;
    /**
     * The three FLY_ values are passed unchanged to CameraTransition.moveCamera for every flight
     * this class starts.
     */
    private static final double FLY_DISTANCE = 3000.0d;
    private static final float FLY_ANGLE = 8.8f;
    private static final int FLY_STEPS = 8;

    /**
     * Entry and focus flights take 1000 ms, and the return flight in deactivate takes 600 ms.
     */
    private static final long ENTER_ANIMATION_MS = 1000L;
    private static final long EXIT_ANIMATION_MS = 600L;

    public static final String CENTER_NAME = "简界国际运营中心";
    public static final String CENTER_ADDRESS = "广州市天河区天河路218号天环广场";
    /**
     * Corners run clockwise from the north-west. footprintWidth and footprintDepth read them by
     * list index, so FOOTPRINT must keep this order.
     */
    public static final LatLng CORNER_NORTH_WEST = new LatLng(23.133457d, 113.323628d);
    public static final LatLng CORNER_NORTH_EAST = new LatLng(23.133325d, 113.325826d);
    public static final LatLng CORNER_SOUTH_EAST = new LatLng(23.131090d, 113.325769d);
    public static final LatLng CORNER_SOUTH_WEST = new LatLng(23.131199d, 113.323542d);
    /**
     * Unmodifiable list shared by the polygon, computeCenter and the size calculations.
     */
    public static final List<LatLng> FOOTPRINT = Collections.unmodifiableList(Arrays.asList(
            CORNER_NORTH_WEST,
            CORNER_NORTH_EAST,
            CORNER_SOUTH_EAST,
            CORNER_SOUTH_WEST
    ));
    // 四个角点的平均值，设施图层和相机都以此为中心。
    public static final LatLng CENTER = computeCenter();

    private final Context appContext;
    private final TencentMap map;
    private final SimCenterListener listener;
    /**
     * Handler on the main looper. It delays the rotation syncs and moves click callbacks from
     * other threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True between enable and deactivate. Posted syncs, posted click callbacks and the entry
     * completion callback all check it, so work queued before deactivate does nothing after it.
     */
    private boolean active;
    /**
     * When true, both model overlays are hidden and cannot be clicked. enable and deactivate both
     * reset it to visible.
     */
    private boolean overlaysHidden;
    private float modelSize = DEFAULT_MODEL_SIZE;
    /**
     * Incremented by each new flight and by every deactivate call. A flight compares the value it
     * captured with this field to tell whether it is still the latest.
     */
    private int cameraSequence;
    private GLModelOverlay centerOverlay;
    private GLModelOverlay logoOverlay;
    private Polygon footprintPolygon;
    /**
     * Camera that deactivate returns to. It is set only by an enable(true) made while inactive,
     * kept across re-entry, and cleared by enable(false) and by deactivate.
     */
    private CameraPosition savedCamera;
    /**
     * Minimum zoom read in configureGestures, truncated to int. A value of 0 is treated as nothing
     * to restore.
     */
    private int savedMinZoom;
    private boolean rotateGestureSaved;
    private boolean zoomGestureSaved;
    private boolean scrollGestureSaved;
    private float savedBearing;
    private float lastRotation = Float.NaN;

    public SimCenterSceneManager(Context context, TencentMap map, SimCenterListener listener) {
        // Only the application context is kept. It supplies the cache directory and the drawable
        // resources.
        this.appContext = context.getApplicationContext();
        this.map = map;
        this.listener = listener;
    }

    /**
     * Takes effect at once on whichever overlays exist. A later enable or deactivate resets the
     * flag to false.
     */
    public void setOverlaysHidden(boolean hidden) {
        overlaysHidden = hidden;
        applyOverlayVisibility();
    }

    public float getModelSize() {
        return modelSize;
    }

    /**
     * Values below 30 are raised to 30. While active, both model overlays are regenerated and
     * re-added at the new height, and the polygon, camera and gestures are left as they are. When
     * inactive, the value is only stored for the next enable.
     */
    public void setModelSize(float modelSize) {
        this.modelSize = Math.max(30f, modelSize);
        if (active) {
            removeOverlays();
            addCenterOverlay();
        }
    }

    public void enable() {
        enable(true);
    }

    /**
     * storeCurrentCamera true saves the camera for deactivate, unless a session is already
     * running. False clears the saved camera, so deactivate will not fly back. Calling this again
     * while active tears down and rebuilds the whole scene and starts a new entry flight. Nothing
     * happens when the map is null.
     */
    public void enable(boolean storeCurrentCamera) {
        if (map == null) {
            return;
        }
        if (!active && storeCurrentCamera) {
            savedCamera = map.getCameraPosition();
        } else if (!storeCurrentCamera) {
            savedCamera = null;
        }
        if (active) {
            // Re-entering first puts back the settings from before the scene, so they are the
            // values captured again below.
            restoreGestures();
        }
        savedBearing = currentBearing();
        removeAllOverlays();
        active = true;
        overlaysHidden = DEFAULT_HIDDEN;

        // configureGestures captures whatever gesture and min-zoom settings are in place at this
        // point. That is why any earlier scene settings must already have been undone above.
        configureGestures();
        disableBuildings();
        addFootprintPolygon();
        addCenterOverlay();
        registerClickListeners();
        // The entry flight reports onAnimationDone on completion. The sync scheduled next runs on
        // the main thread 1200 ms later.
        animateCameraToCenter(true);
        scheduleSync(SYNC_DELAY_MS);
    }

    /**
     * Always bumps cameraSequence, so a running flight is no longer current even when the scene is
     * inactive. When active, the saved camera and minimum zoom are copied into locals first, so
     * the return flight can still use them after savedCamera is cleared at the end.
     */
    public void deactivate(boolean restoreCamera) {
        if (!active) {
            cameraSequence++;
            return;
        }

        CameraPosition targetCamera = savedCamera;
        int sequence = ++cameraSequence;
        // A saved minimum of 0 is passed to the return flight as null rather than 0.
        Integer restoreMinZoom = savedMinZoom > 0 ? savedMinZoom : null;
        active = false;
        overlaysHidden = DEFAULT_HIDDEN;
        restoreGestures();
        enableBuildings();
        removeAllOverlays();

        // Clearing both map-level listeners stops taps from reaching notifyCenterClicked once the
        // scene is torn down.
        map.setOnPolygonClickListener(null);
        map.setOnVectorOverlayClickListener(null);

        // The return flight takes its own sequence number and passes false, so it never fires
        // onAnimationDone. No flight happens after enable(false), or when no camera was captured.
        if (restoreCamera && targetCamera != null) {
            flyCamera(targetCamera, EXIT_ANIMATION_MS, "exit", sequence, restoreMinZoom, false);
        }
        savedCamera = null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Records the camera bearing while active. The call is ignored when inactive or given a null
     * position.
     */
    public void onCameraChanged(CameraPosition cameraPosition) {
        if (!active || cameraPosition == null) {
            return;
        }
        savedBearing = cameraPosition.bearing;
        onBearingUpdated();
    }

    /**
     * Runs the same flight as entry but logs it as focus and does not fire onAnimationDone. It
     * does not check active.
     */
    public void focusCenter() {
        if (map == null) {
            return;
        }
        animateCameraToCenter(false);
    }

    private int dpToPx(int dp) {
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fill and stroke use one colour with alpha 0x33 and 0xCC, about 20% and 80%. The polygon is
     * clickable, so taps on the ground area count as taps on the center, and it stays visible when
     * the overlays are hidden.
     */
    private void addFootprintPolygon() {
        footprintPolygon = map.addPolygon(new PolygonOptions()
                .add(FOOTPRINT)
                .fillColor(Color.parseColor("#334BCBFF"))
                .strokeColor(Color.parseColor("#CC4BCBFF"))
                .strokeWidth(4f)
                .clickable(true)
                .zIndex(11));
    }

    /**
     * Both model files are regenerated from the current modelSize before any overlay is added, so
     * a write failure leaves the scene with only the polygon. Anything thrown while building
     * either overlay, including the logo in addRoofLogoOverlay, is caught and logged here.
     */
    private void addCenterOverlay() {
        ModelFiles files = createModelAssets();
        if (files == null || TextUtils.isEmpty(files.gltfPath)) {
            return;
        }

        try {
            // The tower gets the raw rotation, about -2.2 degrees for this footprint, while the
            // logo uses the normalized value, about 357.8 degrees. Both are the same angle modulo
            // 360.
            float rotation = computeModelRotation();
            BaseOverlayProvider provider = new GLModelOverlayProvider(files.gltfPath, CENTER)
                    .coordType(GLModelOverlayProvider.CoordType.GeoGraphicType)
                    .scale(MODEL_SCALE)
                    .rotationZ(rotation)
                    .animateType(GLModelOverlayProvider.AnimationType.FlattenRise)
                    .visibility(true)
                    .opacity(1f)
                    .unlit(true)
                    .setExposure(1.3f)
                    .setBuildingHidden(true)
                    .setClickEnable(true)
                    .zIndex(80)
                    .displayLevel(2)
                    .zoomRange(14, 22);

            provider.setVectorOverlayLoadedListener(new VectorOverlay.OnVectorOverlayLoadListener() {
                @Override
                public void onVectorOverlayLoaded(boolean success) {
                    LogUtils.info("SimCenterSceneManager", "简中心模型加载结果：" + success + "，rotationZ=" + rotation + "，path=" + files.gltfPath);
                }
            });
            // The returned overlay is cast to GLModelOverlay and may be null. In that case the
            // logo is still attempted.
            centerOverlay = (GLModelOverlay) map.addVectorOverlay(provider);
            if (centerOverlay != null) {
                centerOverlay.enableClick(true);
                centerOverlay.setVisibility(true);
                centerOverlay.setOpacity(1f);
                centerOverlay.setZIndex(80);
                centerOverlay.setLevel(2);
            }
            addRoofLogoOverlay(files.logoGltfPath);
            // Providers are always built visible, so this applies a pending hidden flag to the new
            // overlays.
            applyOverlayVisibility();
        } catch (Throwable throwable) {
            LogUtils.info("SimCenterSceneManager", "加载简中心模型失败：" + throwable.getMessage());
        }
    }

    /**
     * Adds the roof logo as its own overlay at z-index 81, one above the tower's 80. It uses the
     * same anchor, coordinate type and scale, so the two models line up.
     */
    private void addRoofLogoOverlay(String logoGltfPath) {
        if (TextUtils.isEmpty(logoGltfPath)) {
            return;
        }

        float rotation = currentModelRotation();
        BaseOverlayProvider provider = new GLModelOverlayProvider(logoGltfPath, CENTER)
                .coordType(GLModelOverlayProvider.CoordType.GeoGraphicType)
                .scale(MODEL_SCALE)
                .rotationZ(rotation)
                .animateType(GLModelOverlayProvider.AnimationType.FlattenRise)
                .visibility(true)
                .opacity(1f)
                .unlit(true)
                .setExposure(1.3f)
                .setBuildingHidden(true)
                .setClickEnable(true)
                .zIndex(81)
                .displayLevel(2)
                .zoomRange(14, 22);
        provider.setVectorOverlayLoadedListener(new VectorOverlay.OnVectorOverlayLoadListener() {
            @Override
            public void onVectorOverlayLoaded(boolean success) {
                LogUtils.info("SimCenterSceneManager", "简中心顶部logo加载结果：" + success + "，rotationZ=" + rotation + "，path=" + logoGltfPath);
                // A successful load posts another sync, in addition to the one posted right after
                // the overlay was added. Both run on the main handler.
                if (success) {
                    scheduleSync(0L);
                }
            }
        });
        logoOverlay = (GLModelOverlay) map.addVectorOverlay(provider);
        if (logoOverlay != null) {
            logoOverlay.enableClick(true);
            logoOverlay.setVisibility(true);
            logoOverlay.setOpacity(1f);
            logoOverlay.setZIndex(81);
            logoOverlay.setLevel(2);
            lastRotation = rotation;
            scheduleSync(0L);
        }
        applyOverlayVisibility();
    }

    /**
     * ZERO_OFFSET leaves the sum unchanged, so this only normalizes computeModelRotation into the
     * range 0 to 360. For this footprint, about -2.2 becomes about 357.8.
     */
    private float currentModelRotation() {
        return normalizeAngle(computeModelRotation() + ZERO_OFFSET);
    }

    private void onBearingUpdated() {
    }

    /**
     * Falls back to 0 when the map or its camera position is null.
     */
    private float currentBearing() {
        if (map == null) {
            return ZERO_OFFSET;
        }
        CameraPosition cameraPosition = map.getCameraPosition();
        return cameraPosition == null ? ZERO_OFFSET : cameraPosition.bearing;
    }

    // 由北侧两个角点连线的方位角换算出模型绕 Z 轴的旋转角。
    private static float computeModelRotation() {
        // The north edge from NW to NE has a bearing of about 93.7 degrees, so 90 - 93.7 + 1.5
        // gives about -2.2 degrees. The result is not normalized here.
        return (float) (90d - bearingBetween(CORNER_NORTH_WEST, CORNER_NORTH_EAST) + ANGLE_OFFSET);
    }

    /**
     * Posts on the main looper. Even a zero delay runs only after the current call has returned.
     */
    private void scheduleSync(long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncRotationToCamera();
            }
        }, delayMs);
    }

    /**
     * Rewrites all four files on every call, and the tower files depend on modelSize. Returns null
     * after logging when the directory cannot be created or writing fails, which includes JSON
     * errors from GltfWriter.
     */
    private ModelFiles createModelAssets() {
        File modelDir = new File(appContext.getCacheDir(), MODEL_DIR);
        if (!modelDir.exists() && !modelDir.mkdirs()) {
            LogUtils.info("SimCenterSceneManager", "创建模型缓存目录失败");
            return null;
        }

        File gltfFile = new File(modelDir, MODEL_GLTF_FILE);
        File binFile = new File(modelDir, MODEL_BIN_FILE);
        File logoGltfFile = new File(modelDir, ROOF_LOGO_GLTF_FILE);
        File logoBinFile = new File(modelDir, ROOF_LOGO_BIN_FILE);
        try {
            writeModelFiles(gltfFile, binFile, logoGltfFile, logoBinFile, modelSize);
            return new ModelFiles(gltfFile.getAbsolutePath(), logoGltfFile.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.info("SimCenterSceneManager", "生成模型资产失败：" + e.getMessage());
            return null;
        } catch (Exception e) {
            LogUtils.info("SimCenterSceneManager", "生成模型数据失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * Model units are metres centred on the footprint, with X along the width, Y along the depth
     * and Z up. Here width is about 228.3 m and depth about 251.5 m. At the default size 480, the
     * glass reaches 393.6 m and the frame posts 422.4 m. edge is 5.7 and leg is 5.0, because 2.5%
     * and 2.2% of 228.3 exceed the 2.2 and 2.4 floors.
     */
    private void writeModelFiles(File gltfFile, File binFile, File logoGltfFile, File logoBinFile, float size) throws Exception {
        GltfWriter writer = new GltfWriter();
        GltfWriter logoWriter = new GltfWriter();
        float width = footprintWidth();
        float depth = footprintDepth();
        float height = Math.max(30f, size);
        float halfWidth = width / 2f;
        float halfDepth = depth / 2f;
        float edge = Math.max(2.2f, Math.min(width, depth) * 0.025f);
        float leg = Math.max(2.4f, Math.min(width, depth) * 0.022f);

        // 底座、阴影层和四周边框。
        writer.addBox(GltfWriter.MAT_PEARL_PLATFORM, -halfWidth, halfWidth, -halfDepth, halfDepth, ZERO_OFFSET, 2f);
        // The shadow layer is inset to 96% and starts 0.1 above the 2 m platform top, so the two
        // layers' faces do not coincide.
        writer.addBox(GltfWriter.MAT_GROUND_BLUE, -halfWidth * 0.96f, halfWidth * 0.96f, -halfDepth * 0.96f, halfDepth * 0.96f, 2.1f, 3f);
        // Four strips, each edge thick, run along the sides from 3.2 to 5.4 m. Each corner square
        // is covered by two overlapping strips.
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth, halfWidth, halfDepth - edge, halfDepth, 3.2f, 5.4f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth, halfWidth, -halfDepth, -halfDepth + edge, 3.2f, 5.4f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, halfWidth - edge, halfWidth, -halfDepth, halfDepth, 3.2f, 5.4f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth, -halfWidth + edge, -halfDepth, halfDepth, 3.2f, 5.4f);

        // The glass body sits at 86% of the footprint and rises to 82% of the height. Four frame
        // posts between 82% and 88% of each half-extent rise to 88%, above the top of the glass.
        writer.addBox(GltfWriter.MAT_GLASS_CYAN, -halfWidth * 0.86f, halfWidth * 0.86f, -halfDepth * 0.86f, halfDepth * 0.86f, 5f, height * 0.82f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth * 0.88f, -halfWidth * 0.82f, -halfDepth * 0.88f, halfDepth * 0.88f, 5f, height * 0.88f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, halfWidth * 0.82f, halfWidth * 0.88f, -halfDepth * 0.88f, halfDepth * 0.88f, 5f, height * 0.88f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth * 0.88f, halfWidth * 0.88f, -halfDepth * 0.88f, -halfDepth * 0.82f, 5f, height * 0.88f);
        writer.addBox(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth * 0.88f, halfWidth * 0.88f, halfDepth * 0.82f, halfDepth * 0.88f, 5f, height * 0.88f);

        // The roof plate goes into the tower model, while the logo relief goes into logoWriter and
        // so into its own pair of files.
        addTopPanel(writer, width, depth, height);
        addLogoRelief(logoWriter, width, depth, height);

        // At the default size, signWidth is min(191.8, 160) = 160 and signHeight is max(42, 96) =
        // 96. The sign therefore spans 278.4 to 374.4 m in height, and its right edge is at 82% of
        // halfWidth.
        float signWidth = Math.min(width * 0.84f, 160f);
        float signHeight = Math.max(42f, height * 0.2f);
        float signTop = height * 0.78f;
        float signBottom = signTop - signHeight;
        boolean[][] mask = renderTextMask(220, 84);
        float signX0 = halfWidth * 0.82f - signWidth;
        float signX1 = halfWidth * 0.82f;
        // halfDepth is about 125.8 m, so the glass face is at about -108.1 m and signY at about
        // -109.6 m. The sign therefore sits roughly 1.5 m outside the glass.
        float signY = -halfDepth * 0.862f - 1.2f;

        writer.addBox(GltfWriter.MAT_NAME_PANEL, signX0, signX1, signY - 1f, signY, signBottom, signTop);
        // direction -1 makes each text box extend 1 m outward from signY - 1, which is the panel's
        // outer face. The text is inset 8 m from the panel's top and bottom and 4 m from its
        // sides.
        writer.addMaskPanelY(GltfWriter.MAT_NAME_TEXT,
                mask,
                signY - 1f,
                signX0 + 4f,
                signX1 - 4f,
                signBottom + 8f,
                signTop - 8f,
                -1f
        );

        // Four tapered legs stand at 92% toward each corner. They run from 3 m up to 38% of the
        // height, which is 182.4 m at the default size, have 16 sides, and narrow at the top to
        // 72% of the bottom radius.
        writer.addCylinder(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth * 0.92f, -halfDepth * 0.92f, leg, leg, 3f, height * 0.38f, 16, 0.72f);
        writer.addCylinder(GltfWriter.MAT_BOUNDARY_CYAN, halfWidth * 0.92f, -halfDepth * 0.92f, leg, leg, 3f, height * 0.38f, 16, 0.72f);
        writer.addCylinder(GltfWriter.MAT_BOUNDARY_CYAN, halfWidth * 0.92f, halfDepth * 0.92f, leg, leg, 3f, height * 0.38f, 16, 0.72f);
        writer.addCylinder(GltfWriter.MAT_BOUNDARY_CYAN, -halfWidth * 0.92f, halfDepth * 0.92f, leg, leg, 3f, height * 0.38f, 16, 0.72f);
        // Each writer writes its .bin before its .gltf. The .gltf refers to the .bin by file name
        // only, so both files must stay in the same directory.
        writer.writeGltf(gltfFile, binFile);
        logoWriter.writeGltf(logoGltfFile, logoBinFile);

        LogUtils.info("SimCenterSceneManager", "简中心模型尺寸：width=" + width + "m，depth=" + depth + "m，height=" + height + "m，scale=" + MODEL_SCALE);
    }

    /**
     * At the default size the plate is a square with a half size of about 75.3 + 12.0 = 87.4 m. It
     * spans 394.4 to 395.6 m, which is 0.8 m above the glass top at 393.6 m.
     */
    private void addTopPanel(GltfWriter writer, float width, float depth, float height) {
        float panelZ = height * 0.82f;
        float planeSize = Math.max(28f, Math.min(width, depth) * SIZE_RATIO);
        float half = planeSize / 2f;
        float thickness = Math.max(3.0f, planeSize * 0.08f);
        addFlatQuad(writer, half + thickness, panelZ + 0.8f, panelZ + 2.0f);
    }

    /**
     * The relief starts at 395.7 m for the default height, 0.1 above the roof plate, and covers a
     * central square of side planeSize, about 150.7 m. Its thickness is max(1.6, 1.8% of
     * planeSize), about 2.7 m.
     */
    private void addLogoRelief(GltfWriter writer, float width, float depth, float height) {
        float planeSize = Math.max(28f, Math.min(width, depth) * SIZE_RATIO);
        float half = planeSize / 2f;
        float z = height * 0.82f + 2.1f;
        // A 96 by 96 grid over that square gives cells about 1.57 m on a side.
        boolean[][] mask = loadLogoMask(96, 96);
        writer.addMaskPanelZ(GltfWriter.MAT_FRONT_LOGO_RELIEF,
                mask,
                -half,
                half,
                -half,
                half,
                z,
                Math.max(1.6f, planeSize * 0.018f)
        );
    }

    private void addFlatQuad(GltfWriter writer, float half, float z0, float z1) {
        writer.addBox(GltfWriter.MAT_NAME_PANEL, -half, half, -half, half, z0, z1);
    }

    /**
     * The condition compares the captured sequence with cameraSequence, so it turns false once a
     * newer flight starts or deactivate runs. onAnimationDone is sent only when
     * notifyAnimationDone is set and the scene is still active at completion.
     */
    private void flyCamera(CameraPosition target, long durationMs, String logTag, int sequence, Integer minZoom, boolean notifyAnimationDone) {
        CameraTransition.moveCamera(map,
                target,
                durationMs,
                FLY_DISTANCE,
                FLY_ANGLE,
                FLY_STEPS,
                minZoom,
                "SimCenterSceneManager",
                logTag,
                new CameraTransition.TransitionCondition() {
                    @Override
                    public boolean check() {
                        return sequence == cameraSequence;
                    }
                },
                new CameraTransition.TransitionListener() {
                    @Override
                    public void onComplete() {
                        if (notifyAnimationDone && active && listener != null) {
                            listener.onAnimationDone();
                        }
                    }

                    @Override
                    public void onCancel() {
                        TransitionNoop.apply(this);
                    }
                });
    }

    /**
     * The target is the footprint centre at zoom 16, tilted 55 degrees and turned to bearing 25.
     * Each call takes a new sequence number, which makes the condition of any earlier flight
     * false.
     */
    private void animateCameraToCenter(boolean includeEnterAnchor) {
        CameraPosition target = CameraPosition.builder()
                .target(CENTER)
                .zoom(CAMERA_ZOOM)
                .tilt(55f)
                .bearing(25f)
                .build();
        flyCamera(target, ENTER_ANIMATION_MS, includeEnterAnchor ? "enter" : "focus", ++cameraSequence, MIN_ZOOM_LEVEL, includeEnterAnchor);
    }

    /**
     * Saves the rotate, zoom and scroll flags and the minimum zoom. It then allows rotate and
     * zoom, turns off scrolling so the view cannot be panned away, and raises the minimum zoom to
     * 15. A failure part way is logged, and the remaining settings are left as they were.
     */
    private void configureGestures() {
        try {
            savedMinZoom = (int) map.getMinZoomLevel();
            UiSettings uiSettings = map.getUiSettings();
            if (uiSettings != null) {
                rotateGestureSaved = uiSettings.isRotateGesturesEnabled();
                zoomGestureSaved = uiSettings.isZoomGesturesEnabled();
                scrollGestureSaved = uiSettings.isScrollGesturesEnabled();
                uiSettings.setRotateGesturesEnabled(true);
                uiSettings.setZoomGesturesEnabled(true);
                uiSettings.setScrollGesturesEnabled(false);
            }
            map.setMinZoomLevel(MIN_ZOOM_LEVEL);
        } catch (Throwable throwable) {
            LogUtils.info("SimCenterSceneManager", "应用简中心手势设置失败：" + throwable.getMessage());
        }
    }

    /**
     * Puts back the saved gesture flags and minimum zoom, then resets the camera restriction to
     * the whole world. A failure is only logged.
     */
    private void restoreGestures() {
        try {
            UiSettings uiSettings = map.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setRotateGesturesEnabled(rotateGestureSaved);
                uiSettings.setZoomGesturesEnabled(zoomGestureSaved);
                uiSettings.setScrollGesturesEnabled(scrollGestureSaved);
            }
            if (savedMinZoom > 0) {
                map.setMinZoomLevel(savedMinZoom);
            }
            map.setRestrictBounds(LatLngBounds.world(), RestrictBoundsFitMode.FIT_WIDTH);
        } catch (Throwable throwable) {
            LogUtils.info("SimCenterSceneManager", "恢复简中心手势边界失败：" + throwable.getMessage());
        }
    }

    /**
     * Turns off the base map's own buildings while the generated model is shown. enableBuildings
     * switches all three back on during deactivate.
     */
    private void disableBuildings() {
        try {
            map.showBuilding(false);
            map.setBuildingEnable(false);
            map.setBuilding3dEffectEnable(false);
        } catch (Throwable throwable) {
            LogUtils.info("SimCenterSceneManager", "关闭真实3D建筑失败：" + throwable.getMessage());
        }
    }

    private void enableBuildings() {
        try {
            map.showBuilding(true);
            map.setBuildingEnable(true);
            map.setBuilding3dEffectEnable(true);
        } catch (Throwable throwable) {
            LogUtils.info("SimCenterSceneManager", "开启真实3D建筑失败：" + throwable.getMessage());
        }
    }

    /**
     * Clicks are matched by identity against the current polygon and overlay fields, so clicks on
     * any other polygon or overlay are ignored.
     */
    private void registerClickListeners() {
        map.setOnPolygonClickListener(new com.tencent.tencentmap.mapsdk.maps.TencentMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon, LatLng latLng) {
                if (polygon == footprintPolygon) {
                    notifyCenterClicked();
                }
            }
        });
        map.setOnVectorOverlayClickListener(new com.tencent.tencentmap.mapsdk.maps.TencentMap.OnVectorOverlayClickListener() {
            @Override
            public void onClicked(VectorOverlay overlay, com.tencent.tencentmap.mapsdk.maps.TencentMap.IClickedObject clickedObject) {
                if (overlay == centerOverlay || overlay == logoOverlay) {
                    notifyCenterClicked();
                }
            }
        });
    }

    /**
     * Calls the listener directly on the main thread. From any other thread it posts instead, and
     * rechecks active when the post runs, because deactivate may have run in between.
     */
    private void notifyCenterClicked() {
        if (!active || listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onCenterClicked();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        listener.onCenterClicked();
                    }
                }
            });
        }
    }

    private void syncRotationToCamera() {
        if (!active || logoOverlay == null) {
            return;
        }

        savedBearing = currentBearing();
        lastRotation = Float.NaN;
        onBearingUpdated();
    }

    /**
     * Visibility and clickability change together, so hidden models cannot be tapped. The
     * footprint polygon is not affected.
     */
    private void applyOverlayVisibility() {
        boolean visible = !overlaysHidden;

        if (centerOverlay != null) {
            centerOverlay.setVisibility(visible);
            centerOverlay.enableClick(visible);
        }
        if (logoOverlay != null) {
            logoOverlay.setVisibility(visible);
            logoOverlay.enableClick(visible);
        }
    }

    private void setOverlayRotation(float rotationZ) {
        CommandFunctionModelClass.SetRotationCommand command = new CommandFunctionModelClass.SetRotationCommand();
        CommonParamsModelClass.RotationParams params = new CommonParamsModelClass.RotationParams();
        params.rotationX = ZERO_OFFSET;
        params.rotationY = ZERO_OFFSET;
        params.rotationZ = rotationZ;
        command.params = params;
        logoOverlay.executeCommandFunction(command);
    }

    /**
     * Removes only the two model overlays and nulls their fields, so repeat calls do nothing.
     * setModelSize relies on this keeping the footprint polygon.
     */
    private void removeOverlays() {
        if (logoOverlay != null) {
            logoOverlay.remove();
            logoOverlay = null;
        }
        if (centerOverlay != null) {
            centerOverlay.remove();
            centerOverlay = null;
        }
        lastRotation = Float.NaN;
    }

    /**
     * Full teardown used by enable and deactivate: the polygon first, then both models.
     */
    private void removeAllOverlays() {
        if (footprintPolygon != null) {
            footprintPolygon.remove();
            footprintPolygon = null;
        }
        removeOverlays();
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results are shifted up. For example,
     * -2.24 % 360 is -2.24 and is returned as 357.76, while 720 becomes 0.
     */
    private static float normalizeAngle(float angle) {
        float result = angle % 360f;
        return result < 0f ? result + 360f : result;
    }

    private static float angleDelta(float previous, float current) {
        float delta = normalizeAngle(current) - normalizeAngle(previous);
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        return delta;
    }

    /**
     * Width is the longer of the north (NW to NE) and south (SW to SE) edges, about 225.5 and
     * 228.3 m, so 228.3.
     */
    private float footprintWidth() {
        return Math.max(haversineDistance(FOOTPRINT.get(0), FOOTPRINT.get(1)), haversineDistance(FOOTPRINT.get(3), FOOTPRINT.get(2)));
    }

    /**
     * Depth is the longer of the west (NW to SW) and east (NE to SE) edges, about 251.5 and 248.9
     * m, so 251.5.
     */
    private float footprintDepth() {
        return Math.max(haversineDistance(FOOTPRINT.get(0), FOOTPRINT.get(3)), haversineDistance(FOOTPRINT.get(1), FOOTPRINT.get(2)));
    }

    /**
     * Haversine great-circle distance on a sphere with the WGS 84 equatorial radius. At this
     * latitude a degree of longitude spans about 102 km.
     */
    private float haversineDistance(LatLng start, LatLng end) {
        double radius = 6378137d;
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double deltaLat = Math.toRadians(end.latitude - start.latitude);
        double deltaLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(deltaLat / 2d) * Math.sin(deltaLat / 2d)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(deltaLng / 2d) * Math.sin(deltaLng / 2d);
        return (float) (Math.atan2(Math.sqrt(a), Math.sqrt(1d - a)) * 2d * radius);
    }

    /**
     * Initial great-circle bearing from start to end, in degrees clockwise from north. Adding 360
     * and taking the result modulo 360 maps the atan2 output into the range 0 to 360.
     */
    private static double bearingBetween(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double deltaLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(deltaLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360d) % 360d;
    }

    /**
     * Plain average of the corner latitudes and longitudes. It reads FOOTPRINT during static
     * initialization, so CENTER must stay declared after FOOTPRINT, or the list would still be
     * null.
     */
    private static LatLng computeCenter() {
        double lat = 0d;
        double lng = 0d;
        for (LatLng point : FOOTPRINT) {
            lat += point.latitude;
            lng += point.longitude;
        }
        return new LatLng(lat / FOOTPRINT.size(), lng / FOOTPRINT.size());
    }

    private LatLngBounds boundsAround(LatLng center, int radiusMeters) {
        double latDelta = radiusMeters / 111000d;
        double lngDelta = radiusMeters / (Math.cos(Math.toRadians(center.latitude)) * 111000d);
        LatLng southWest = new LatLng(center.latitude - latDelta, center.longitude - lngDelta);
        LatLng northEast = new LatLng(center.latitude + latDelta, center.longitude + lngDelta);
        return new LatLngBounds(southWest, northEast);
    }

    // 无法读取 logo 资源时使用的简单图形遮罩。
    private boolean[][] buildFallbackMask(int width, int height) {
        // Cells are tested in coordinates running from 0 to 1 across and down. The shape is a thin
        // slanted bar along px = 0.55 py + 0.18, a short horizontal strip near the bottom, and a
        // band around an ellipse centred at (0.54, 0.38), kept only where px > 0.30 and py < 0.72.
        boolean[][] mask = new boolean[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float px = (float) x / (float) (width - 1);
                float py = (float) y / (float) (height - 1);
                boolean bar = Math.abs(px - (0.55f * py + 0.18f)) < 0.025f && py > 0.18f && py < 0.88f;
                boolean base = py > 0.86f && py < 0.90f && px > 0.18f && px < 0.78f;
                float dx = px - 0.54f;
                float dy = py - 0.38f;
                boolean ring = Math.abs(dx * dx / 0.16f + dy * dy / 0.24f - 1f) < 0.06f && px > 0.30f && py < 0.72f;
                mask[y][x] = bar || base || ring;
            }
        }
        return mask;
    }

    /**
     * Draws two white text lines on a transparent bitmap and marks each pixel with alpha above 18
     * as a set cell, with row 0 at the top. At 220 by 84, the text size starts at 25.2 and drops
     * by 1 until both lines fit in 189.2 px or the size is no longer above 10.
     */
    private boolean[][] renderTextMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.45f);
        String line1 = "简界国际";
        String line2 = "运营中心";
        float maxWidth = width * 0.86f;
        float textSize = height * 0.30f;
        paint.setTextSize(textSize);
        // 逐步缩小字号，直到两行文字都能放进画布宽度。
        while ((paint.measureText(line1) > maxWidth || paint.measureText(line2) > maxWidth) && textSize > 10f) {
            textSize -= 1f;
            paint.setTextSize(textSize);
        }
        Rect line1Bounds = new Rect();
        Rect line2Bounds = new Rect();
        paint.getTextBounds(line1, 0, line1.length(), line1Bounds);
        paint.getTextBounds(line2, 0, line2.length(), line2Bounds);
        // Subtracting the bounds' exactCenterY puts the visual middle of each line, rather than
        // its baseline, at 36% and 68% of the height.
        canvas.drawText(line1, width / 2f, height * 0.36f - line1Bounds.exactCenterY(), paint);
        canvas.drawText(line2, width / 2f, height * 0.68f - line2Bounds.exactCenterY(), paint);
        boolean[][] mask = new boolean[height][width];
        try {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    mask[y][x] = Color.alpha(bitmap.getPixel(x, y)) > 18;
                }
            }
            return mask;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Samples the logo drawable by nearest neighbour into a width by height grid. A cell is set
     * when its pixel has alpha above 24 and an average R, G and B below 220, meaning opaque and
     * not near white. A failed decode, or fewer than width set cells (96 of 9,216 for the roof),
     * falls back to the drawn shape.
     */
    private boolean[][] loadLogoMask(int width, int height) {
        boolean[][] mask = new boolean[height][width];
        Bitmap source = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo_trans);
        if (source == null) {
            return buildFallbackMask(width, height);
        }
        try {
            int coverage = 0;
            for (int y = 0; y < height; y++) {
                // source.getHeight() * y / height maps a grid row to a source row, and the clamps
                // keep it inside the bitmap.
                int sourceY = Math.min(source.getHeight() - 1, Math.max(0, source.getHeight() * y / height));
                for (int x = 0; x < width; x++) {
                    int sourceX = Math.min(source.getWidth() - 1, Math.max(0, source.getWidth() * x / width));
                    int pixel = source.getPixel(sourceX, sourceY);
                    int alpha = Color.alpha(pixel);
                    int luma = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                    boolean hit = alpha > 24 && luma < 220;
                    mask[y][x] = hit;
                    if (hit) {
                        coverage++;
                    }
                }
            }
            return coverage >= width ? mask : buildFallbackMask(width, height);
        } finally {
            source.recycle();
        }
    }

    /**
     * Absolute paths of the generated tower and logo .gltf files.
     */
    private static final class ModelFiles {
        final String gltfPath;
        final String logoGltfPath;

        ModelFiles(String gltfPath, String logoGltfPath) {
            this.gltfPath = gltfPath;
            this.logoGltfPath = logoGltfPath;
        }
    }

    /**
     * One glTF primitive. It holds flat lists of xyz positions and normals, three floats per
     * vertex, plus triangle indices local to this primitive, all drawn with one material index.
     */
    private static final class MeshPrimitive {
        private final int materialIndex;
        private final List<Float> positions = new ArrayList<Float>();
        private final List<Float> normals = new ArrayList<Float>();
        private final List<Integer> indices = new ArrayList<Integer>();

        MeshPrimitive(int materialIndex) {
            this.materialIndex = materialIndex;
        }

        /**
         * Adds a box as 24 vertices, four per face so each face keeps its own flat normal, and 12
         * triangles. The mask panels use it to pack many boxes into one primitive.
         */
        void addBox(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
            addQuad(new float[]{minX, minY, maxZ}, new float[]{maxX, minY, maxZ}, new float[]{maxX, maxY, maxZ}, new float[]{minX, maxY, maxZ}, new float[]{0f, 0f, 1f});
            addQuad(new float[]{minX, maxY, minZ}, new float[]{maxX, maxY, minZ}, new float[]{maxX, minY, minZ}, new float[]{minX, minY, minZ}, new float[]{0f, 0f, -1f});
            addQuad(new float[]{maxX, minY, minZ}, new float[]{maxX, maxY, minZ}, new float[]{maxX, maxY, maxZ}, new float[]{maxX, minY, maxZ}, new float[]{1f, 0f, 0f});
            addQuad(new float[]{minX, maxY, minZ}, new float[]{minX, minY, minZ}, new float[]{minX, minY, maxZ}, new float[]{minX, maxY, maxZ}, new float[]{-1f, 0f, 0f});
            addQuad(new float[]{minX, maxY, minZ}, new float[]{minX, maxY, maxZ}, new float[]{maxX, maxY, maxZ}, new float[]{maxX, maxY, minZ}, new float[]{0f, 1f, 0f});
            addQuad(new float[]{minX, minY, maxZ}, new float[]{minX, minY, minZ}, new float[]{maxX, minY, minZ}, new float[]{maxX, minY, maxZ}, new float[]{0f, -1f, 0f});
        }

        /**
         * Splits quad a-b-c-d into triangles a-b-c and a-c-d, so the corners must be given in
         * order around the face.
         */
        void addQuad(float[] a, float[] b, float[] c, float[] d, float[] n) {
            int start = addVertex(a[0], a[1], a[2], n[0], n[1], n[2]);
            addVertex(b[0], b[1], b[2], n[0], n[1], n[2]);
            addVertex(c[0], c[1], c[2], n[0], n[1], n[2]);
            addVertex(d[0], d[1], d[2], n[0], n[1], n[2]);
            addTriangle(start, start + 1, start + 2);
            addTriangle(start, start + 2, start + 3);
        }

        void addTriangle(int a, int b, int c) {
            indices.add(a);
            indices.add(b);
            indices.add(c);
        }

        /**
         * The index is taken from the position count before appending. Positions and normals grow
         * together, so the same index is valid for both.
         */
        int addVertex(float x, float y, float z, float nx, float ny, float nz) {
            int index = positions.size() / 3;
            positions.add(x);
            positions.add(y);
            positions.add(z);
            normals.add(nx);
            normals.add(ny);
            normals.add(nz);
            return index;
        }

        boolean hasFaces() {
            return !indices.isEmpty();
        }
    }

    private static final class GltfWriter {
        /**
         * Material indices are positions in the array built by buildMaterials, so these values
         * must follow that order.
         */
        private static final int MAT_SILVER_SHELL = 0;
        private static final int MAT_PEARL_PLATFORM = 1;
        private static final int MAT_GLASS_CYAN = 2;
        private static final int MAT_BLUE_CORE = 3;
        private static final int MAT_BOUNDARY_CYAN = 4;
        private static final int MAT_GROUND_BLUE = 5;
        private static final int MAT_NAME_PANEL = 6;
        private static final int MAT_NAME_TEXT = 7;
        private static final int MAT_FRONT_LOGO_RELIEF = 8;

        /**
         * Standard glTF bufferView targets: 34962 for vertex attribute data and 34963 for index
         * data.
         */
        private static final int ARRAY_BUFFER = 34962;
        private static final int ELEMENT_ARRAY_BUFFER = 34963;

        private final List<MeshPrimitive> primitives = new ArrayList<MeshPrimitive>();
        private final ByteArrayOutputStream binary = new ByteArrayOutputStream();
        private final List<JSONObject> bufferViews = new ArrayList<JSONObject>();
        private final List<JSONObject> accessors = new ArrayList<JSONObject>();

        /**
         * Each box becomes its own primitive, unlike the mask panels, which pack many boxes into
         * one.
         */
        void addBox(int materialIndex, float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            primitive.addQuad(new float[]{minX, minY, maxZ}, new float[]{maxX, minY, maxZ}, new float[]{maxX, maxY, maxZ}, new float[]{minX, maxY, maxZ}, new float[]{0f, 0f, 1f});
            primitive.addQuad(new float[]{minX, maxY, minZ}, new float[]{maxX, maxY, minZ}, new float[]{maxX, minY, minZ}, new float[]{minX, minY, minZ}, new float[]{0f, 0f, -1f});
            primitive.addQuad(new float[]{maxX, minY, minZ}, new float[]{maxX, maxY, minZ}, new float[]{maxX, maxY, maxZ}, new float[]{maxX, minY, maxZ}, new float[]{1f, 0f, 0f});
            primitive.addQuad(new float[]{minX, maxY, minZ}, new float[]{minX, minY, minZ}, new float[]{minX, minY, maxZ}, new float[]{minX, maxY, maxZ}, new float[]{-1f, 0f, 0f});
            primitive.addQuad(new float[]{minX, maxY, minZ}, new float[]{minX, maxY, maxZ}, new float[]{maxX, maxY, maxZ}, new float[]{maxX, maxY, minZ}, new float[]{0f, 1f, 0f});
            primitive.addQuad(new float[]{minX, minY, maxZ}, new float[]{minX, minY, minZ}, new float[]{maxX, minY, minZ}, new float[]{maxX, minY, maxZ}, new float[]{0f, -1f, 0f});
            primitives.add(primitive);
        }

        /**
         * Builds a tapered prism with two centre vertices for the caps, plus a top ring vertex
         * scaled by topScale and a bottom ring vertex for each segment. Ring vertices carry
         * outward horizontal normals and are shared by the sides and caps. With 16 segments it has
         * 34 vertices and 64 triangles.
         */
        void addCylinder(int materialIndex, float centerX, float centerY, float radiusX, float radiusY, float minZ, float maxZ, int segments, float topScale) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            int topCenter = primitive.addVertex(centerX, centerY, maxZ, 0f, 0f, 1f);
            int bottomCenter = primitive.addVertex(centerX, centerY, minZ, 0f, 0f, -1f);
            int[] topRing = new int[segments];
            int[] bottomRing = new int[segments];
            for (int i = 0; i < segments; i++) {
                double angle = (Math.PI * 2d * i) / segments;
                float x = (float) Math.cos(angle);
                float y = (float) Math.sin(angle);
                topRing[i] = primitive.addVertex(centerX + radiusX * topScale * x, centerY + radiusY * topScale * y, maxZ, x, y, 0f);
                bottomRing[i] = primitive.addVertex(centerX + radiusX * x, centerY + radiusY * y, minZ, x, y, 0f);
            }
            for (int i = 0; i < segments; i++) {
                int next = (i + 1) % segments;
                primitive.addTriangle(bottomRing[i], bottomRing[next], topRing[next]);
                primitive.addTriangle(bottomRing[i], topRing[next], topRing[i]);
                primitive.addTriangle(topCenter, topRing[i], topRing[next]);
                // The bottom fan is wound opposite to the top fan, so it faces down.
                primitive.addTriangle(bottomCenter, bottomRing[next], bottomRing[i]);
            }
            primitives.add(primitive);
        }

        void addMaskPanelX(int materialIndex,
                           boolean[][] mask,
                           float x,
                           float minY,
                           float maxY,
                           float minZ,
                           float maxZ,
                           float direction) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            int rows = mask.length;
            int columns = mask[0].length;
            float stepY = (maxY - minY) / columns;
            float stepZ = (maxZ - minZ) / rows;
            float depth = Math.max(1f, stepZ * 0.9f);
            int emitted = 0;
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columns) {
                    if (!mask[row][column]) {
                        column++;
                        continue;
                    }
                    int start = column;
                    while (column < columns && mask[row][column]) {
                        column++;
                    }
                    float innerFaceX = direction > 0f ? x : x - depth;
                    float frontFaceX = direction > 0f ? x + depth : x;
                    float runMinY = minY + start * stepY;
                    float runMaxY = minY + column * stepY;
                    float rowTop = maxZ - row * stepZ;
                    float runMinZ = rowTop - stepZ * 0.96f;
                    float runMaxZ = rowTop;
                    primitive.addBox(innerFaceX, frontFaceX, runMinY, runMaxY, runMinZ, runMaxZ);
                    emitted++;
                    // 每个图元的盒子数受 16 位索引限制，超出时另起一个图元。
                    if (emitted >= MAX_MASK_SIZE * 3) {
                        primitives.add(primitive);
                        primitive = new MeshPrimitive(materialIndex);
                        emitted = 0;
                    }
                }
            }
            if (primitive.hasFaces()) {
                primitives.add(primitive);
            }
        }

        /**
         * Turns a mask into an upright panel in the X-Z plane at y. Each horizontal run of set
         * cells in a row becomes one box; row 0 sits at maxZ, and columns spread from minX to
         * maxX. For the sign, 220 columns over 152 m give cells about 0.69 m wide, and 84 rows
         * over 80 m give rows about 0.95 m tall.
         */
        void addMaskPanelY(int materialIndex,
                           boolean[][] mask,
                           float y,
                           float minX,
                           float maxX,
                           float minZ,
                           float maxZ,
                           float direction) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            int rows = mask.length;
            int columns = mask[0].length;
            float stepX = (maxX - minX) / columns;
            float stepZ = (maxZ - minZ) / rows;
            // Thickness is 90% of a row height but never under 1, which makes it 1 for the sign.
            float depth = Math.max(1f, stepZ * 0.9f);
            int emitted = 0;
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columns) {
                    if (!mask[row][column]) {
                        column++;
                        continue;
                    }
                    int start = column;
                    while (column < columns && mask[row][column]) {
                        column++;
                    }
                    // A positive direction grows the boxes from y toward +Y; any other value grows
                    // them from y toward -Y.
                    float innerFaceY = direction > 0f ? y : y - depth;
                    float frontFaceY = direction > 0f ? y + depth : y;
                    float runMinX = minX + start * stepX;
                    float runMaxX = minX + column * stepX;
                    float rowTop = maxZ - row * stepZ;
                    // Each box covers 96% of its row height, leaving a thin gap between rows.
                    float runMinZ = rowTop - stepZ * 0.96f;
                    float runMaxZ = rowTop;
                    primitive.addBox(runMinX, runMaxX, innerFaceY, frontFaceY, runMinZ, runMaxZ);
                    emitted++;
                    // 1800 boxes times 24 vertices gives 43,200 vertices per primitive.
                    if (emitted >= MAX_MASK_SIZE * 3) {
                        primitives.add(primitive);
                        primitive = new MeshPrimitive(materialIndex);
                        emitted = 0;
                    }
                }
            }
            if (primitive.hasFaces()) {
                primitives.add(primitive);
            }
        }

        /**
         * Applies the same run merging to a flat panel. Row 0 is placed at maxY and later rows
         * step toward minY, and each box rises from z by depth. Rows here fill their full height
         * with no gap.
         */
        void addMaskPanelZ(int materialIndex,
                           boolean[][] mask,
                           float minX,
                           float maxX,
                           float minY,
                           float maxY,
                           float z,
                           float depth) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            int rows = mask.length;
            int columns = mask[0].length;
            float stepX = (maxX - minX) / columns;
            float stepY = (maxY - minY) / rows;
            int emitted = 0;
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columns) {
                    if (!mask[row][column]) {
                        column++;
                        continue;
                    }
                    int start = column;
                    while (column < columns && mask[row][column]) {
                        column++;
                    }
                    float startX = minX + start * stepX;
                    float endX = minX + column * stepX;
                    float rowTop = maxY - row * stepY;
                    float rowBottom = maxY - (row + 1) * stepY;
                    primitive.addBox(startX, endX, rowBottom, rowTop, z, z + depth);
                    emitted++;
                    if (emitted >= MAX_MASK_SIZE * 3) {
                        primitives.add(primitive);
                        primitive = new MeshPrimitive(materialIndex);
                        emitted = 0;
                    }
                }
            }
            if (primitive.hasFaces()) {
                primitives.add(primitive);
            }
        }

        void addPrimitive(int materialIndex, float[] a, float[] b, float[] c, float[] d, float[] n) {
            MeshPrimitive primitive = new MeshPrimitive(materialIndex);
            primitive.addQuad(a, b, c, d, n);
            primitives.add(primitive);
        }

        /**
         * Packs the floats little-endian into a new bufferView and adds a FLOAT accessor (5126)
         * whose count is the number of component groups. min and max are tracked over three
         * components, which glTF requires for POSITION accessors; writeGltf requests them only for
         * positions.
         */
        private int writeFloatAccessor(List<Float> values, String type, boolean includeBounds) throws Exception {
            ByteBuffer buffer = ByteBuffer.allocate(values.size() * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (Float value : values) {
                buffer.putFloat(value.floatValue());
            }
            int componentCount = "VEC2".equals(type) ? 2 : 3;
            int viewIndex = writeBufferView(buffer.array(), ARRAY_BUFFER);
            JSONObject accessor = new JSONObject()
                    .put("bufferView", viewIndex)
                    .put("byteOffset", 0)
                    .put("componentType", 5126)
                    .put("count", values.size() / componentCount)
                    .put("type", type);
            if (includeBounds) {
                float[] min = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
                float[] max = new float[]{-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                for (int i = 0; i < values.size(); i += componentCount) {
                    for (int j = 0; j < componentCount; j++) {
                        min[j] = Math.min(min[j], values.get(i + j).floatValue());
                        max[j] = Math.max(max[j], values.get(i + j).floatValue());
                    }
                }
                accessor.put("min", new JSONArray().put(min[0]).put(min[1]).put(min[2]));
                accessor.put("max", new JSONArray().put(max[0]).put(max[1]).put(max[2]));
            }
            accessors.add(accessor);
            return accessors.size() - 1;
        }

        /**
         * Indices are stored as unsigned shorts (componentType 5123), so every index in a
         * primitive must stay below 65,536. The mask panel split keeps within that.
         */
        private int writeIndexAccessor(List<Integer> values) throws Exception {
            ByteBuffer buffer = ByteBuffer.allocate(values.size() * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (Integer value : values) {
                buffer.putShort((short) (value & 0xffff));
            }
            int viewIndex = writeBufferView(buffer.array(), ELEMENT_ARRAY_BUFFER);
            JSONObject accessor = new JSONObject()
                    .put("bufferView", viewIndex)
                    .put("byteOffset", 0)
                    .put("componentType", 5123)
                    .put("count", values.size())
                    .put("type", "SCALAR");
            accessors.add(accessor);
            return accessors.size() - 1;
        }

        /**
         * Every view points into buffer 0, the single .bin file. The offset is read after padding,
         * so each view starts on a 4-byte boundary.
         */
        private int writeBufferView(byte[] data, int target) throws Exception {
            padBinary();
            int offset = binary.size();
            binary.write(data);
            JSONObject view = new JSONObject()
                    .put("buffer", 0)
                    .put("byteOffset", offset)
                    .put("byteLength", data.length)
                    .put("target", target);
            bufferViews.add(view);
            return bufferViews.size() - 1;
        }

        // glTF 要求每个 bufferView 按 4 字节对齐。
        private void padBinary() {
            int remainder = binary.size() % 4;
            // (4 - remainder) % 4 gives 0 rather than 4 when the buffer is already aligned. After
            // a 6-byte index view, for example, it adds 2 bytes.
            int padding = (4 - remainder) % 4;
            for (int i = 0; i < padding; i++) {
                binary.write(0);
            }
        }

        /**
         * For each primitive, positions, normals and indices are written in that order, so their
         * byte ranges follow one another in the .bin. All primitives go into one mesh under the
         * single scene node. The buffer's byteLength is read only after every view has been
         * written.
         */
        void writeGltf(File gltfFile, File binFile) throws Exception {
            JSONArray gltfPrimitives = new JSONArray();
            for (MeshPrimitive primitive : primitives) {
                int position = writeFloatAccessor(primitive.positions, "VEC3", true);
                int normal = writeFloatAccessor(primitive.normals, "VEC3", false);
                int index = writeIndexAccessor(primitive.indices);
                JSONObject primitiveJson = new JSONObject();
                JSONObject attributes = new JSONObject();
                attributes.put("POSITION", position);
                attributes.put("NORMAL", normal);
                primitiveJson.put("attributes", attributes);
                primitiveJson.put("indices", index);
                primitiveJson.put("material", primitive.materialIndex);
                gltfPrimitives.put(primitiveJson);
            }

            writeBytes(binFile, binary.toByteArray());

            JSONObject gltf = new JSONObject();
            gltf.put("asset", new JSONObject().put("version", "2.0").put("generator", "Codex sim_center runtime"));
            gltf.put("scene", 0);
            gltf.put("scenes", new JSONArray().put(new JSONObject().put("nodes", new JSONArray().put(0))));
            gltf.put("nodes", new JSONArray().put(new JSONObject().put("name", "sim_center_runtime_tower").put("mesh", 0)));
            gltf.put("meshes", new JSONArray().put(new JSONObject()
                    .put("name", "Sim Center Runtime Tower")
                    .put("primitives", gltfPrimitives)));
            gltf.put("materials", buildMaterials());
            gltf.put("buffers", new JSONArray().put(new JSONObject()
                    .put("uri", binFile.getName())
                    .put("byteLength", binary.size())));
            gltf.put("bufferViews", new JSONArray(bufferViews));
            gltf.put("accessors", new JSONArray(accessors));

            writeBytes(gltfFile, (gltf.toString(2) + "\n").getBytes("UTF-8"));
        }

        /**
         * The order of these entries fixes the MAT_ indices from 0 to 8. Entries flagged true use
         * alpha blending; the others stay opaque.
         */
        private JSONArray buildMaterials() throws Exception {
            JSONArray materials = new JSONArray();
            materials.put(buildMaterial("brushed_silver_shell", new float[]{0.78f, 0.84f, 0.91f, 1f}, 0.36f, 0.24f, null, false));
            materials.put(buildMaterial("pearl_white_platform", new float[]{0.92f, 0.97f, 1f, 0.96f}, 0.08f, 0.18f, null, true));
            materials.put(buildMaterial("sim_cyan_glass", new float[]{0.12f, 0.78f, 1f, 0.48f}, 0.02f, 0.08f, new float[]{0.02f, 0.32f, 0.52f}, true));
            materials.put(buildMaterial("deep_blue_core", new float[]{0.025f, 0.06f, 0.12f, 1f}, 0.18f, 0.32f, null, false));
            materials.put(buildMaterial("boundary_light_cyan", new float[]{0.08f, 0.92f, 1f, 0.78f}, 0.0f, 0.05f, new float[]{0.02f, 0.72f, 0.90f}, true));
            materials.put(buildMaterial("soft_shadow_blue", new float[]{0.04f, 0.36f, 0.58f, 0.22f}, 0.0f, 0.65f, null, true));
            materials.put(buildMaterial("building_name_panel", new float[]{0.02f, 0.045f, 0.08f, 0.96f}, 0.0f, 0.22f, new float[]{0f, 0.08f, 0.13f}, true));
            materials.put(buildMaterial("building_name_text_blocks", new float[]{0.92f, 0.99f, 1f, 1f}, 0.0f, 0.10f, new float[]{0.45f, 0.92f, 1f}, false));
            materials.put(buildMaterial("roof_logo_cap", new float[]{0.94f, 1f, 1f, 1f}, 0.0f, 0.08f, new float[]{0.36f, 0.94f, 1f}, false));
            return materials;
        }

        /**
         * Every material is double-sided, so faces render whichever way they are wound. The
         * emissive colour is optional. The alpha flag sets alphaMode to BLEND; otherwise glTF's
         * default opaque mode applies.
         */
        private JSONObject buildMaterial(String name, float[] color, float metallic, float roughness, float[] emissive, boolean alpha) throws Exception {
            JSONObject material = new JSONObject();
            JSONObject pbr = new JSONObject()
                    .put("baseColorFactor", new JSONArray().put(color[0]).put(color[1]).put(color[2]).put(color[3]))
                    .put("metallicFactor", metallic)
                    .put("roughnessFactor", roughness);
            material.put("name", name);
            material.put("pbrMetallicRoughness", pbr);
            material.put("doubleSided", true);
            if (emissive != null) {
                material.put("emissiveFactor", new JSONArray().put(emissive[0]).put(emissive[1]).put(emissive[2]));
            }
            if (alpha) {
                material.put("alphaMode", "BLEND");
            }
            return material;
        }

        /**
         * Truncates and overwrites the file, and closes the stream even when the write fails.
         */
        private void writeBytes(File file, byte[] data) throws IOException {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file, false);
                outputStream.write(data);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }
}
