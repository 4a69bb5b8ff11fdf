/*
 * Posted by SimiverseActivity.scheduleMapDataRefresh. While its request id, mode and list still
 * pass isSceneResultValid, it draws the markers and schedules LoadingHideTask delayMillis later. A
 * newer request or a mode change bumps the scene sequence and drops both steps together.
 */
package com.ixrenia.notebook.simiverse.activity;

import java.util.List;

class MapDataRefreshTask implements Runnable {
    final SimiverseActivity activity;
    final int requestId;
    final int mode;
    final List list;
    final int delayMillis;
    final boolean clearFirst;

    MapDataRefreshTask(SimiverseActivity activity, int requestId, int mode, List list, int delayMillis, boolean clearFirst) {
        this.activity = activity;
        this.requestId = requestId;
        this.mode = mode;
        this.list = list;
        this.delayMillis = delayMillis;
        this.clearFirst = clearFirst;
    }

    @Override
    public void run() {
        if (!activity.isSceneResultValid(requestId, mode, list)) {
            return;
        }
        activity.mUiHandler.postDelayed(new LoadingHideTask(this), delayMillis);
        activity.showMapDataList(clearFirst, list);
    }
}
