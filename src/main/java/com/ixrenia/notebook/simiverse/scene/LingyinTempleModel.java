package com.ixrenia.notebook.simiverse.scene;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * The downloaded temple model (installed by LingyinTempleAssetManager) and how LingyinWishScene
 * places it on the wish fence.
 */
final class LingyinTempleModel {

    /**
     * The model is authored in metres, so it is drawn at its own size.
     */
    private static final double MODEL_SCALE = 1.0d;
    /**
     * glTF models are Y-up while the map's model space is Z-up (SimCenterSceneManager builds its
     * model with Z as height and no X rotation), so the temple is stood up by 90 degrees about X.
     */
    private static final float UPRIGHT_ROTATION_X = 90f;
    private static final float ROTATION_Y = 0f;

    private LingyinTempleModel() {
    }

    static final class ModelRef {
        final String path;

        ModelRef(String path) {
            this.path = path;
        }
    }

    /**
     * Null until the model files are installed.
     */
    static ModelRef createTempleModel(Context context) {
        String path = LingyinTempleAssetManager.getScenePath(context);
        return path == null ? null : new ModelRef(path);
    }

    static double getEaveRatio() {
        return MODEL_SCALE;
    }

    static float getBaseHeight() {
        return UPRIGHT_ROTATION_X;
    }

    static float getRoofHeight() {
        return ROTATION_Y;
    }

    /**
     * Turns the model so its front runs along the fence's first (north) edge, the same rule
     * SimCenterSceneManager uses for its footprint: 90 minus the compass bearing of that edge.
     */
    static float fenceHeading() {
        List<LatLng> fence = LingyinWishScene.WISH_BOUNDARY;
        LatLng start = fence.get(0);
        LatLng end = fence.get(1);
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double deltaLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(deltaLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360d) % 360d;
        return (float) (90d - bearing);
    }
}
