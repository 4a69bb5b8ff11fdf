/*
 * Caps the height spec passed to RecyclerView.onMeasure so the list wraps its rows until it
 * reaches maxHeight, then keeps that height and scrolls.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that grows with its rows up to android:maxHeight, then scrolls.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * 0 means no cap.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // If the attribute is absent this gives 0, which leaves the list uncapped.
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightSpec);
            // An UNSPECIFIED spec, or one larger than the cap, becomes AT_MOST maxHeight. Example:
            // parent offers AT_MOST 800 with a 400 cap, so rows 250 tall measure 250 and rows 600
            // tall measure 400. An exact spec at or below the cap is left as it is.
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
