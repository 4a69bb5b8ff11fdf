/*
 * Handles the end of the lift stage and holds the whole staged move's state: on finish it starts
 * the 650 ms pan to stagePosition and passes itself to FinalStageCallback, which reads these
 * fields for the last stage. On cancel the chain stops, and the minimum zoom is restored and the
 * listener told onCancel only while the condition holds.
 */
package com.ixrenia.notebook.simiverse.scene;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

class StagedCallback implements TencentMap.CancelableCallback {
    final CameraTransition.TransitionCondition condition;
    final TencentMap map;
    /**
     * Camera over the target at the lift zoom with tilt 0; finalPosition is the position the
     * caller asked for.
     */
    final CameraPosition stagePosition;
    final CameraPosition finalPosition;
    final Integer minZoom;
    final CameraTransition.TransitionListener listener;
    final String tag;
    final String label;

    StagedCallback(CameraTransition.TransitionCondition condition, TencentMap map,
                   CameraPosition stagePosition, CameraPosition finalPosition,
                   Integer minZoom, CameraTransition.TransitionListener listener,
                   String tag, String label) {
        this.condition = condition;
        this.map = map;
        this.stagePosition = stagePosition;
        this.finalPosition = finalPosition;
        this.minZoom = minZoom;
        this.listener = listener;
        this.tag = tag;
        this.label = label;
    }

    @Override
    public void onCancel() {
        CameraTransition.restoreMinZoom(map, minZoom, condition, tag, label);
        if (CameraTransition.canProceed(condition) && listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onFinish() {
        // A failed condition ends the chain here without restoring the minimum zoom or notifying
        // anyone.
        if (!CameraTransition.canProceed(condition)) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newCameraPosition(stagePosition), 650, new FinalStageCallback(this));
    }
}
