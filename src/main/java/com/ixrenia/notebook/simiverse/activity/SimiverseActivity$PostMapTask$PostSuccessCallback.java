/*
 * Runs when the record panel's shrink animation ends after a post result. It re-enables input,
 * resets the composer, shows a toast and replaces the map data with only the posted item. The post
 * type becomes the map mode. Type 1 hides the sim-center overlays and type 3 hides the Lingyin
 * model before the single marker is shown with bounds fitting.
 */
package com.ixrenia.notebook.simiverse.activity;

import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.ViewAnimations;
import com.ixrenia.notebook.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

class PostSuccessCallback implements ViewAnimations.AnimationEndListener {
    final PostMapTask task;

    PostSuccessCallback(PostMapTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd() {
        SimiverseActivity activity = this.task.activity;
        activity.binding.edAddMyMapData.setEnabled(true);
        activity.binding.ivShareTop.setClickable(true);
        activity.inputHelper.resetAll();
        ToastHelper.showLongToast(activity, "\u53d1\u9001\u6210\u529f");
        List<UserMapData> dataList = new ArrayList<>();
        dataList.add(this.task.data);
        activity.mapDataHelper.setData(dataList);
        activity.mapState.mode = this.task.postType;
        if (activity.mapState.mode == 1) {
            activity.setSimCenterSpinning(true);
        }
        if (activity.mapState.mode == 3) {
            if (activity.lingyinWishScene != null) {
                activity.lingyinWishScene.setModelHidden(true);
            }
        }
        activity.showMapDataList(true, dataList);
    }
}
