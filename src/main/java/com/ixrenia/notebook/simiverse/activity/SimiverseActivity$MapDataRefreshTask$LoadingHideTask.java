/*
 * Runs after MapDataRefreshTask's loading delay. If the scene request is still current, it hides
 * the radar, re-enables the explore button and swaps the bottom panels through toggleInfoPanel.
 */
package com.ixrenia.notebook.simiverse.activity;

class LoadingHideTask implements Runnable {
    final MapDataRefreshTask task;

    LoadingHideTask(MapDataRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SimiverseActivity activity = this.task.activity;
        if (!activity.isSceneResultValid(this.task.requestId, this.task.mode, this.task.list)) {
            return;
        }
        activity.binding.vRadar.hide();
        activity.binding.tvSpy.setClickable(true);
        activity.toggleInfoPanel();
    }
}
