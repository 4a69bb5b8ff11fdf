// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart component has: on/off, text colour and size. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In dp, as the library takes it. */
    public void setTextSize(float size) {
        // Stored as given; the library clamps the size to 6–24 dp and converts it to pixels.
        textSize = size;
    }
}
