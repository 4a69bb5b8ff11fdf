// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which cannot be had here;
// only the members the app calls, written from its calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A map view: a plain FrameLayout holding a TencentMap; taps go to marker and polygon listeners. */
public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap(this);
    private float downX;
    private float downY;

    public TextureMapView(Context context) {
        super(context);
    }

    /**
     * The options are ignored by every constructor in this stub.
     */
    public TextureMapView(Context context, TencentMapOptions options) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, TencentMapOptions options) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr, TencentMapOptions options) {
        super(context, attrs, defStyleAttr);
    }

    public TencentMap getMap() {
        return map;
    }

    // Nothing is rendered, so there is no drawing surface to start, pause or stop.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** The drawing surface fills the room the map is given, so a wrap_content map does too. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Only a tap that stays within the touch slop reaches the map. Drags and pinches never move
     * the camera in this stub, whatever UiSettings allows, while the SDK map pans and zooms by
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                map.dispatchTap(event.getX(), event.getY());
            }
        }
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_UP;
    }
}
