/*
 * Posted 1.5 s after a post result arrives. It stops the loading border and shrinks the record
 * panel, handing the posted data and post type to PostSuccessCallback for when the animation ends.
 */
package com.ixrenia.notebook.simiverse.activity;

import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.ViewAnimations;

class PostMapTask implements Runnable {
    final SimiverseActivity activity;
    final UserMapData data;
    final int postType;

    PostMapTask(SimiverseActivity activity, UserMapData data, int postType) {
        this.activity = activity;
        this.data = data;
        this.postType = postType;
    }

    @Override
    public void run() {
        activity.binding.recordLoadingBorder.stop();
        ViewAnimations.dismissWithShrink(activity.binding.loRecord, activity.binding.vRecord, activity.binding.vRecordDown, new PostSuccessCallback(this));
    }
}
