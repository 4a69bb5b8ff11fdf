/*
 * Third stage of the staged camera move: once the pan to above the target ends, it animates to the
 * caller's final position over 2300 ms and lets CameraTransition.createFinishCallback close the
 * move, while a cancel restores the minimum zoom and reports onCancel.
 */
package com.ixrenia.notebook.simiverse.scene;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

class FinalStageCallback implements TencentMap.CancelableCallback {
    /**
     * Source of the map, final position, minimum zoom, condition, listener and log labels.
     */
    final StagedCallback staged;

    FinalStageCallback(StagedCallback staged) {
        this.staged = staged;
    }

    @Override
    public void onCancel() {
        CameraTransition.restoreMinZoom(staged.map, staged.minZoom, staged.condition, staged.tag, staged.label);
        if (CameraTransition.canProceed(staged.condition) && staged.listener != null) {
            staged.listener.onCancel();
        }
    }

    @Override
    public void onFinish() {
        if (!CameraTransition.canProceed(staged.condition)) {
            return;
        }
        staged.map.animateCamera(CameraUpdateFactory.newCameraPosition(staged.finalPosition), 2300,
                CameraTransition.createFinishCallback(staged.map, staged.minZoom, staged.condition,
                        staged.listener, staged.tag, staged.label));
    }
}
