/*
 * Last step of the third-party button press: resets the pressed view's alpha and translation,
 * clears the activity's animating flag, sets the stored mode as loginMode and dispatches it
 * through onStoragePermissionResult(true).
 */
package com.ixrenia.notebook.activity;

class PressAnimationEndAction implements Runnable{

    final PressAnimationRunnable runnable;

    PressAnimationEndAction(PressAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.target.setAlpha(1f);
        runnable.target.setTranslationX(0f);
        runnable.target.setTranslationY(0f);
        runnable.activity.animating = false;
        runnable.activity.loginMode = runnable.mode;
        runnable.activity.onStoragePermissionResult(true);
    }
}
