/*
 * Draws a crosshair and a tappable label over the center of a map container, and keeps the label
 * showing the map's center coordinate. show() builds the overlay once, adds it to the container
 * and then calls refreshLabel. refreshLabel reads the center from the map projection, falling back
 * to the camera target, and stores it in lastCenter. Tapping the label copies that stored value to
 * the clipboard. When the overlay is constructed with enabled false, show() only hides and
 * refreshLabel does nothing, so callers can invoke both unconditionally.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Locale;

/**
 * 简单的屏幕中心点 Overlay，方便获取中心点经纬度
 */
public class SimCenterOverlay {
    private final Context context;
    private final FrameLayout container;
    private final TextureTMapView mapView;

    /**
     * Fixed at construction; when false, the overlay is never built.
     */
    private final boolean enabled;
    /**
     * Built on the first show() and reused afterwards; while it is null, hide() and refreshLabel
     * do nothing.
     */
    private View overlayView;
    private TextView centerLabel;
    /**
     * Center from the latest successful refresh; the clipboard copy uses this rather than
     * re-reading the map, so it matches the text on the label.
     */
    private LatLng lastCenter;

    public SimCenterOverlay(Context context, FrameLayout container, TextureTMapView mapView, boolean enabled) {
        this.context = context;
        this.container = container;
        this.mapView = mapView;
        this.enabled = enabled;
    }

    public void show() {
        if (!enabled) {
            hide();
            return;
        }
        // The overlay is added to the container only once; later calls just toggle visibility, so
        // repeated show() calls do not stack views.
        if (overlayView == null) {
            overlayView = buildOverlay();
            container.addView(overlayView);
        }
        overlayView.setVisibility(View.VISIBLE);
        // Passing true also writes the coordinate to the log every time the overlay is shown.
        refreshLabel(true);
    }

    public void hide() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when disabled, not yet built, not visible, or when no center can be read; in
     * those cases lastCenter and the label keep their previous values.
     */
    public void refreshLabel(boolean logToConsole) {
        if (!enabled || overlayView == null || overlayView.getVisibility() != View.VISIBLE || centerLabel == null) {
            return;
        }
        LatLng center = currentMapCenter();
        if (center == null) {
            return;
        }
        lastCenter = center;
        String coordText = formatCoordinate(center);
        centerLabel.setText("屏幕中心\n" + coordText + "\n点击复制");
        if (logToConsole) {
            LogUtils.info("SimCenterDebug", "屏幕中心点：" + coordText);
        }
    }

    private View buildOverlay() {
        FrameLayout root = new FrameLayout(context);
        // The root neither clicks nor takes focus, so map gestures pass through everywhere except
        // the label, which is the only clickable child.
        root.setClickable(false);
        root.setFocusable(false);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        View vLine = new View(context);
        vLine.setBackgroundColor(Color.parseColor("#E6FF3B30"));
        // The 1×42 dp vertical line and the 42×1 dp horizontal line both use Gravity.CENTER, so
        // they cross at the container's center, with a 6 dp dot drawn over the crossing.
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(dpToPx(1), dpToPx(42), Gravity.CENTER);
        root.addView(vLine, vp);

        View hLine = new View(context);
        hLine.setBackgroundColor(Color.parseColor("#E6FF3B30"));
        FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(dpToPx(42), dpToPx(1), Gravity.CENTER);
        root.addView(hLine, hp);

        View dot = new View(context);
        dot.setBackgroundColor(Color.parseColor("#FFFF3B30"));
        FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(dpToPx(6), dpToPx(6), Gravity.CENTER);
        root.addView(dot, dotLp);

        centerLabel = new TextView(context);
        centerLabel.setTextColor(Color.WHITE);
        centerLabel.setTextSize(12f);
        centerLabel.setGravity(Gravity.CENTER);
        centerLabel.setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6));
        centerLabel.setBackgroundColor(Color.parseColor("#D91D2630"));
        centerLabel.setClickable(true);
        centerLabel.setOnClickListener(v -> copyCenterToClipboard());
        FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        // With center gravity, a FrameLayout adds the top margin to the centered position, so the
        // label sits 76 dp below the crosshair instead of covering it.
        labelLp.topMargin = dpToPx(76);
        root.addView(centerLabel, labelLp);

        return root;
    }

    private void copyCenterToClipboard() {
        // There is nothing to copy until refreshLabel has stored a center at least once.
        if (lastCenter == null) {
            return;
        }
        String coordText = formatCoordinate(lastCenter);
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("sim_center_point", coordText));
            ToastHelper.showLongToast(context, "已复制中心点：" + coordText);
        }
    }

    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 42 dp at density
        // 2.75 gives 115.5 + 0.5, which truncates to 116 px.
        return (int) (dp * density + 0.5f);
    }

    private String formatCoordinate(LatLng center) {
        // Locale.US forces a dot as the decimal separator whatever the device locale, with six
        // decimals per axis, for example "30.123456, 120.654321".
        return String.format(Locale.US, "%.6f, %.6f", center.latitude, center.longitude);
    }

    private LatLng currentMapCenter() {
        // A width or height of zero means the view has not been laid out yet, so there is no pixel
        // center to project.
        if (mapView == null || mapView.getMap() == null || mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        try {
            return mapView.getMap()
                    .getProjection()
                    .fromScreenLocation(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
        } catch (Throwable ignored) {
            // If the projection call throws, the camera target is used instead; this is null when
            // no camera position is available.
            CameraPosition cameraPosition = mapView.getMap().getCameraPosition();
            return cameraPosition != null ? cameraPosition.target : null;
        }
    }
}
