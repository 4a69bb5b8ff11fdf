// Stand-in for the Tencent map SDK (com.tencent.map.sdk.utilities.visualization), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.map.sdk.utilities.visualization.glmodel;

import com.tencent.map.sdk.utilities.visualization.BaseOverlayProvider;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** A glTF model placed at a point; the settings are kept for the overlay made from it. */
public class GLModelOverlayProvider extends BaseOverlayProvider {
    public enum CoordType { GeoGraphicType }

    public enum AnimationType { FlattenRise }

    /**
     * The model path, position, coordinate type, animation, scale, unlit flag, exposure, building
     * hiding and zoom range are only stored in this stub, and the overlay built from this provider
     * copies none of them, whereas the SDK uses them to place and draw the model.
     */
    final String modelPath;
    final LatLng position;
    CoordType coordType = CoordType.GeoGraphicType;
    AnimationType animationType;
    double scale = 1;
    float rotationX;
    float rotationY;
    float rotationZ;
    boolean visible = true;
    float opacity = 1f;
    boolean unlit;
    float exposure = 1f;
    boolean buildingHidden;
    boolean clickEnabled;
    int zIndex;
    int displayLevel;
    int minZoom = 3;
    int maxZoom = 22;

    public GLModelOverlayProvider(String modelPath, LatLng position) {
        this.modelPath = modelPath;
        this.position = position;
    }

    public String getModelPath() {
        return modelPath;
    }

    public GLModelOverlayProvider coordType(CoordType type) {
        coordType = type;
        return this;
    }

    public GLModelOverlayProvider scale(double scale) {
        this.scale = scale;
        return this;
    }

    public GLModelOverlayProvider rotationX(float degrees) {
        rotationX = degrees;
        return this;
    }

    public GLModelOverlayProvider rotationY(float degrees) {
        rotationY = degrees;
        return this;
    }

    public GLModelOverlayProvider rotationZ(float degrees) {
        rotationZ = degrees;
        return this;
    }

    public GLModelOverlayProvider animateType(AnimationType type) {
        animationType = type;
        return this;
    }

    public GLModelOverlayProvider visibility(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GLModelOverlayProvider opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public GLModelOverlayProvider unlit(boolean unlit) {
        this.unlit = unlit;
        return this;
    }

    public GLModelOverlayProvider setExposure(float exposure) {
        this.exposure = exposure;
        return this;
    }

    public GLModelOverlayProvider setBuildingHidden(boolean hidden) {
        buildingHidden = hidden;
        return this;
    }

    public GLModelOverlayProvider setClickEnable(boolean enabled) {
        clickEnabled = enabled;
        return this;
    }

    public GLModelOverlayProvider zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GLModelOverlayProvider displayLevel(int level) {
        displayLevel = level;
        return this;
    }

    public GLModelOverlayProvider zoomRange(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        return this;
    }
}
