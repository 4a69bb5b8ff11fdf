/*
 * Moves a TencentMap camera to a target position, either with one animation when the two centres
 * are close or with three chained animations when they are far apart: zoom out in place, pan at
 * that zoom to above the target, then settle on the target. moveCamera picks the path,
 * StagedCallback and FinalStageCallback carry the staged chain forward, and createFinishCallback
 * closes both paths. Every callback consults the optional TransitionCondition before acting, and
 * restoreMinZoom, gated by the same condition, puts back the caller's saved minimum zoom once a
 * path finishes or is cancelled.
 */
package com.ixrenia.notebook.simiverse.scene;

import com.ixrenia.notebook.simiverse.util.DistanceUtil;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class CameraTransition {

    private CameraTransition() {
    }

    /**
     * duration applies only to the direct path, because the staged path uses fixed stages of 450,
     * 650 and 2300 ms. The listener hears at most one of onComplete or onCancel, and none once the
     * condition fails; a null savedMinZoom means the minimum zoom is never restored.
     */
    public static void moveCamera(TencentMap tencentMap, CameraPosition target, long duration,
                                  double longCameraDistance, float appearZoom, int transitionMinZoom,
                                  Integer savedMinZoom, String tag, String typeLabel,
                                  TransitionCondition condition, TransitionListener listener) {
        // Returns without animating or notifying the listener, so a caller waiting on the listener
        // must handle this case itself.
        if (tencentMap == null || target == null) {
            return;
        }
        CameraPosition current = tencentMap.getCameraPosition();
        // distanceBetween returns -1 when either position or its centre is missing; the check
        // below treats that like a short hop, which also keeps the staged branch from reading a
        // null current.
        double distance = distanceBetween(current, target);
        if (current == null || distance < 0 || distance <= longCameraDistance) {
            LogUtils.info(tag, "镜头转场：" + typeLabel + "，mode=direct，distance=" + distance
                    + "，from=" + describePosition(current) + "，target=" + describePosition(target));
            tencentMap.animateCamera(CameraUpdateFactory.newCameraPosition(target), duration,
                    createFinishCallback(tencentMap, savedMinZoom, condition, listener, tag, typeLabel));
            return;
        }

        // 距离较远：先在当前位置拉到过渡缩放级别，再平移到目标上方，最后落到目标镜头
        LogUtils.info(tag, "镜头转场：" + typeLabel + "，mode=staged，distance=" + distance
                + "，from=" + describePosition(current) + "，target=" + describePosition(target));
        try {
            // A failure here is only logged and the transition still runs; restoreMinZoom later
            // sets the value from savedMinZoom.
            tencentMap.setMinZoomLevel(transitionMinZoom);
        } catch (Throwable e) {
            LogUtils.info(tag, "降低转场 minZoom 失败：" + e.getMessage());
        }

        // lift keeps the current centre and bearing but moves to appearZoom with tilt 0; arrival
        // uses the same zoom and tilt over the target's centre and bearing, so the middle stage
        // pans at one zoom level.
        CameraPosition lift = CameraPosition.builder()
                .target(current.target)
                .zoom(appearZoom)
                .tilt(0f)
                .bearing(current.bearing)
                .build();
        CameraPosition arrival = CameraPosition.builder()
                .target(target.target)
                .zoom(appearZoom)
                .tilt(0f)
                .bearing(target.bearing)
                .build();
        // StagedCallback receives arrival as its stage position and the caller's target as its
        // final position.
        tencentMap.animateCamera(CameraUpdateFactory.newCameraPosition(lift), 450, new StagedCallback(
                condition, tencentMap, arrival, target, savedMinZoom, listener, tag, typeLabel));
    }

    /**
     * Shared last step of both paths: finish and cancel each restore the minimum zoom first, then
     * reach the listener only while the condition still holds.
     */
    static TencentMap.CancelableCallback createFinishCallback(TencentMap tencentMap, Integer savedMinZoom,
                                                              TransitionCondition condition,
                                                              TransitionListener listener,
                                                              String tag, String typeLabel) {
        return new TencentMap.CancelableCallback() {
            @Override
            public void onFinish() {
                restoreMinZoom(tencentMap, savedMinZoom, condition, tag, typeLabel);
                if (canProceed(condition) && listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel() {
                restoreMinZoom(tencentMap, savedMinZoom, condition, tag, typeLabel);
                if (canProceed(condition) && listener != null) {
                    listener.onCancel();
                }
            }
        };
    }

    private static String describePosition(CameraPosition position) {
        if (position == null || position.target == null) {
            return "null";
        }
        return "lat=" + position.target.latitude
                + ",lng=" + position.target.longitude
                + ",zoom=" + position.zoom
                + ",tilt=" + position.tilt
                + ",bearing=" + position.bearing;
    }

    private static double distanceBetween(CameraPosition current, CameraPosition target) {
        if (current == null || current.target == null || target == null || target.target == null) {
            return -1;
        }
        return DistanceUtil.distanceBetweenPoints(current.target, target.target);
    }

    /**
     * A null condition never stops a transition.
     */
    static boolean canProceed(TransitionCondition condition) {
        return condition == null || condition.check();
    }

    /**
     * Does nothing once the condition fails, so the minimum zoom is left as last set; a null
     * savedMinZoom also means nothing to restore, and errors are only logged.
     */
    static void restoreMinZoom(TencentMap tencentMap, Integer savedMinZoom, TransitionCondition condition,
                               String tag, String typeLabel) {
        if (!canProceed(condition) || savedMinZoom == null || tencentMap == null) {
            return;
        }
        try {
            tencentMap.setMinZoomLevel(savedMinZoom);
        } catch (Throwable e) {
            LogUtils.info(tag, "恢复转场 minZoom 失败：" + typeLabel + "，" + e.getMessage());
        }
    }

    /**
     * Checked in every callback; false stops the chain, skips restoring the minimum zoom and keeps
     * the listener silent.
     */
    public interface TransitionCondition {
        boolean check();
    }

    public interface TransitionListener {
        void onComplete();

        void onCancel();
    }
}
