// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView is not served here); only the members
// the app calls, written from its calls. An ImageView that keeps its zoom limits; no pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private float minimumScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;

    /**
     * The library's PhotoView attaches a PhotoViewAttacher and switches to MATRIX scale type when
     * built; these constructors do neither.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMinimumScale(float scale) {
        checkOrder(scale, mediumScale, maximumScale);
        minimumScale = scale;
    }

    public void setMediumScale(float scale) {
        checkOrder(minimumScale, scale, maximumScale);
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        checkOrder(minimumScale, mediumScale, scale);
        maximumScale = scale;
    }

    private static void checkOrder(float min, float medium, float max) {
        if (min >= medium) throw new IllegalArgumentException("minimum scale must be below medium scale");
        if (medium >= max) throw new IllegalArgumentException("medium scale must be below maximum scale");
    }
}
