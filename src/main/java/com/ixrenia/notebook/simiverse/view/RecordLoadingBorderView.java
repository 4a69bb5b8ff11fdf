/*
 * Runs a looping edge animation for a record screen: two 2-pixel-wide, full-height bars sit on the
 * start and end edges and stay hidden until start() shows them. start() then begins a loop that
 * re-posts itself every 16 ms. Each tick advances one shared progress value by 0.01, and a random
 * bar length is chosen again each time progress wraps. Both values are pushed to both bars so they
 * move in step. stop() clears the running flag, which ends the loop on its next tick, and hides
 * the bars.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

public class RecordLoadingBorderView extends RelativeLayout {

    private VerticalLoadingBarView leftBar;
    private VerticalLoadingBarView rightBar;
    /**
     * Guards both start and stop and is the only thing that ends the posted animation loop.
     */
    private boolean running = false;
    private Random random = new Random();
    private float progress = 0f;
    private float barLength = 0.2f; // 光柱占高度比例

    public RecordLoadingBorderView(Context context) {
        super(context);
        initViews(context);
    }

    public RecordLoadingBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordLoadingBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        leftBar = new VerticalLoadingBarView(context);
        // Layout widths are in pixels, so each bar is 2 px wide whatever the screen density.
        LayoutParams leftParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftBar.setLayoutParams(leftParams);
        this.addView(leftBar);

        rightBar = new VerticalLoadingBarView(context);
        LayoutParams rightParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightBar.setLayoutParams(rightParams);
        this.addView(rightBar);

        // Hidden from construction until start() is called.
        leftBar.setVisibility(View.INVISIBLE);
        rightBar.setVisibility(View.INVISIBLE);
    }
    public void start() {
        // Returning early keeps a second start() from posting a second loop, which would double
        // the speed.
        if (running) return;
        running = true;
        progress = 0f;
        // Gives a length in the range [0.1, 0.4) of the view height.
        barLength = 0.1f + random.nextFloat() * 0.3f;

        leftBar.setProgress(progress);
        leftBar.setBarLength(barLength);
        rightBar.setProgress(progress);
        rightBar.setBarLength(barLength);

        leftBar.setVisibility(View.VISIBLE);
        rightBar.setVisibility(View.VISIBLE);

        // The first tick runs at once; later ticks come from postDelayed.
        animateBars();
    }

    public void stop() {
        if (!running) return;
        // The callback that is already posted still fires once, then returns at the guard in
        // animateBars.
        running = false;
        leftBar.setVisibility(View.INVISIBLE);
        rightBar.setVisibility(View.INVISIBLE);
    }

    private void animateBars() {
        if (!running) return;

        progress += 0.01f;
        // At 0.01 per tick a cycle takes about 100 ticks, roughly 1.6 s at 16 ms per tick, before
        // progress wraps to 0 with a new length.
        if (progress > 1f) {
            progress = 0f;
            barLength = 0.1f + random.nextFloat() * 0.3f;
        }

        leftBar.setProgress(progress);
        leftBar.setBarLength(barLength);
        rightBar.setProgress(progress);
        rightBar.setBarLength(barLength);

        leftBar.invalidate();
        rightBar.invalidate();

        // Re-posts itself, so the loop lasts only as long as running stays true.
        postDelayed(this::animateBars, 16); // ~60fps
    }

}
