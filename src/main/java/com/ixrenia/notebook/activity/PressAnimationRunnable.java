/*
 * Second step of the press animation started in startThirdPartyLogin: it holds the activity, the
 * pressed view and the login mode, scales the view back to full size over 110 ms, then runs
 * PressAnimationEndAction.
 */
package com.ixrenia.notebook.activity;

import android.view.View;

class PressAnimationRunnable implements Runnable{

    final LoginActivity activity;
    final View target;
    final int mode;

    PressAnimationRunnable(LoginActivity activity, View target, int mode) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        target.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(110)
                .withEndAction(new PressAnimationEndAction(this))
                .start();
    }
}
