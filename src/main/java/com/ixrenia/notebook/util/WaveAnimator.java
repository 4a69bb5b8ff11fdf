/*
 * Owns one AnimatorSet for a WaveView and ties it to the view's window attachment. startWithLevel
 * replaces any running set with three property animations played together. The attach listener
 * cancels the set on detach and starts it again on reattach, which replays the water level rise
 * from 0.
 */
package com.ixrenia.notebook.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ixrenia.notebook.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 驱动 WaveView：波形持续平移、水位升到给定百分比、振幅缓慢起伏。
 */
public class WaveAnimator {

    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
        this.waveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (animatorSet != null && !animatorSet.isStarted()) {
                    animatorSet.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });
    }

    /** @param percent 水位 0–100 */
    public void startWithLevel(int percent) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        waveView.setShowWave(true);
        List<Animator> animators = new ArrayList<>();

        // ObjectAnimator sets these properties by reflection, so WaveView must expose float
        // setters setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio.
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // One full shift per second, repeating without end, so the whole set never finishes on its
        // own.
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        animators.add(shift);

        ObjectAnimator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f,
                Math.max(0, Math.min(100, percent)) / 100f);
        level.setDuration(1000);
        level.setInterpolator(new DecelerateInterpolator());
        animators.add(level);

        // Rises from 0.0001 to 0.05 over 5 seconds, then reverses, repeating without end.
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        animators.add(amplitude);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }
}
