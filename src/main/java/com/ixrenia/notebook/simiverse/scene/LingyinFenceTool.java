/*
 * Debug overlay for sampling fence coordinates on the map. When the tool is enabled, show() adds a
 * panel once with a crosshair at the container's center, a label showing the lat/lng under the
 * map's center, and three buttons. The buttons record the current center, copy all recorded points
 * to the clipboard as Java code, or clear them. The point list belongs to this class and is pushed
 * to the attached LingyinWishScene through setCustomPoints after every change and when a scene is
 * attached. The label refreshes only when updateCenterText runs, which happens here after show,
 * record and clear, and only while the panel is visible.
 */
package com.ixrenia.notebook.simiverse.scene;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 灵隐寺围栏采样工具
public class LingyinFenceTool {
    private final Context context;
    private final FrameLayout container;
    private final TextureTMapView mapView;
    /**
     * Recorded samples in tap order; setCustomPoints copies this list into the scene's own list,
     * so later edits here reach the scene only through another push.
     */
    private final List<LatLng> points = new ArrayList<>();

    /**
     * Checked by show and updateCenterText; setting it to false does not hide a panel that is
     * already showing, it only stops label updates.
     */
    private boolean enabled;
    /**
     * Created on the first enabled show and then reused; hidePanel only sets it to GONE and never
     * removes it from the container.
     */
    private View panelView;
    private TextView centerText;
    /**
     * Last center read by updateCenterText; it stays null until the panel has shown on a laid-out
     * map, and until then copyCenterPoint does nothing.
     */
    private LatLng centerPoint;
    private LingyinWishScene wishScene;

    public LingyinFenceTool(Context context, FrameLayout container, TextureTMapView mapView) {
        this.context = context;
        this.container = container;
        this.mapView = mapView;
    }

    /**
     * Pushes the now empty list to the scene. The scene draws custom points only when it has no
     * fixed boundary of at least three points.
     */
    private void clearPoints() {
        points.clear();
        if (wishScene != null) {
            wishScene.setCustomPoints(points);
        }
        updateCenterText(false);
        ToastHelper.showLongToast(context, "已清空灵隐寺围栏点");
    }

    /**
     * Silent no-op before any center has been read; the toast appears only when the clipboard
     * service is available.
     */
    private void copyCenterPoint() {
        if (centerPoint == null) {
            return;
        }
        String text = formatLatLng(centerPoint);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("lingyin_center_point", text));
            ToastHelper.showLongToast(context, "已复制中心点：" + text);
        }
    }

    private void copyFencePoints() {
        if (points.isEmpty()) {
            ToastHelper.showLongToast(context, "还没有记录围栏点");
            return;
        }
        // For two points this gives two lines, each such as "new LatLng(30.242219, 120.099616),"
        // ending in a newline, ready to paste into a LatLng list.
        String text = buildPointsText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("lingyin_fence_points", text));
            ToastHelper.showLongToast(context, "已复制 " + points.size() + " 个围栏点");
        }
    }

    /**
     * Buttons are TextViews sized to their content, and all sizes pass through toPixels, so they
     * are in dp.
     */
    private TextView createButton(String label, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(12);
        button.setGravity(Gravity.CENTER);
        button.setPadding(toPixels(10), toPixels(7), toPixels(10), toPixels(7));
        button.setBackgroundColor(Color.parseColor("#D91D2630"));
        button.setClickable(true);
        button.setOnClickListener(listener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = toPixels(4);
        params.rightMargin = toPixels(4);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * The full-size panel is not clickable, so touches that miss the label and buttons fall
     * through to the map beneath it.
     */
    private View createPanel() {
        FrameLayout panel = new FrameLayout(context);
        panel.setClickable(false);
        panel.setFocusable(false);
        panel.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View verticalLine = new View(context);
        verticalLine.setBackgroundColor(Color.parseColor("#E6D6A44C"));
        // The 1x42 dp line, the 42x1 dp line and the 6 dp dot are all centered, which makes a
        // crosshair at the middle of the container.
        FrameLayout.LayoutParams verticalParams = new FrameLayout.LayoutParams(toPixels(1), toPixels(42), Gravity.CENTER);
        panel.addView(verticalLine, verticalParams);

        View horizontalLine = new View(context);
        horizontalLine.setBackgroundColor(Color.parseColor("#E6D6A44C"));
        FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(toPixels(42), toPixels(1), Gravity.CENTER);
        panel.addView(horizontalLine, horizontalParams);

        View centerDot = new View(context);
        centerDot.setBackgroundColor(Color.parseColor("#FFD6A44C"));
        panel.addView(centerDot, new FrameLayout.LayoutParams(toPixels(6), toPixels(6), Gravity.CENTER));

        centerText = new TextView(context);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(12);
        centerText.setGravity(Gravity.CENTER);
        centerText.setPadding(toPixels(10), toPixels(6), toPixels(10), toPixels(6));
        centerText.setBackgroundColor(Color.parseColor("#D91D2630"));
        centerText.setClickable(true);
        centerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCenterPoint();
            }
        });
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // With center gravity the top margin moves the label 76 dp below the crosshair so that it
        // does not cover it.
        textParams.topMargin = toPixels(76);
        panel.addView(centerText, textParams);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        // The row is clickable so taps in the gaps between buttons do not reach the map.
        buttonRow.setClickable(true);
        buttonRow.addView(createButton("记录点", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPoint();
            }
        }));
        buttonRow.addView(createButton("复制点位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFencePoints();
            }
        }));
        buttonRow.addView(createButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPoints();
            }
        }));
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Puts the button row 176 dp above the bottom edge of the container.
        rowParams.bottomMargin = toPixels(176);
        panel.addView(buttonRow, rowParams);
        return panel;
    }

    /**
     * Converts dp to pixels and rounds half up: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so
     * 28 px.
     */
    private int toPixels(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private String buildPointsText() {
        StringBuilder sb = new StringBuilder();
        for (LatLng point : points) {
            sb.append("new LatLng(")
                    .append(String.format(Locale.US, "%.6f", point.latitude))
                    .append(", ")
                    .append(String.format(Locale.US, "%.6f", point.longitude))
                    .append("),\n");
        }
        return sb.toString();
    }

    private String formatLatLng(LatLng point) {
        return String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude);
    }

    /**
     * Returns null when there is no map or the view has not been laid out yet (zero size). It
     * converts the view's middle pixel, such as (540, 1080) for a 1080x2160 view, through the
     * projection. If that throws, it falls back to the camera target.
     */
    private LatLng getScreenCenter() {
        if (mapView == null || mapView.getMap() == null || mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        try {
            return mapView.getMap().getProjection().fromScreenLocation(
                    new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
        } catch (Throwable throwable) {
            CameraPosition cameraPosition = mapView.getMap().getCameraPosition();
            return cameraPosition == null ? null : cameraPosition.target;
        }
    }

    /**
     * When no center can be read, it shows a toast and records nothing. Otherwise it appends the
     * point, pushes the list and refreshes the label, and the toast shows the 1-based count.
     */
    private void recordPoint() {
        LatLng point = getScreenCenter();
        if (point == null) {
            ToastHelper.showLongToast(context, "未获取到屏幕中心坐标");
            return;
        }
        points.add(point);
        if (wishScene != null) {
            wishScene.setCustomPoints(points);
        }
        updateCenterText(false);
        ToastHelper.showLongToast(context, "已记录第 " + points.size() + " 个点：" + formatLatLng(point));
    }

    public void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Pushes the current points at once, so a scene attached after sampling still gets them; null
     * detaches, and later changes then go nowhere.
     */
    public void setWishScene(LingyinWishScene wishScene) {
        this.wishScene = wishScene;
        if (wishScene != null) {
            wishScene.setCustomPoints(points);
        }
    }

    /**
     * A disabled tool hides the panel instead; the panel is added to the container only on the
     * first enabled call.
     */
    public void show() {
        if (!enabled) {
            hidePanel();
            return;
        }
        if (panelView == null) {
            panelView = createPanel();
            container.addView(panelView);
        }
        panelView.setVisibility(View.VISIBLE);
        // Logging is requested only here, so each show logs the center once and record and clear
        // do not.
        updateCenterText(true);
    }

    public void updateCenterText(boolean printLog) {
        // It leaves the old text and centerPoint unchanged unless the tool is enabled, the panel
        // is visible and the label exists; it also leaves them unchanged when the center cannot be
        // read.
        if (!enabled || panelView == null || panelView.getVisibility() != View.VISIBLE || centerText == null) {
            return;
        }
        LatLng point = getScreenCenter();
        if (point == null) {
            return;
        }
        centerPoint = point;
        String pointText = formatLatLng(point);
        centerText.setText("灵隐寺围栏采点\n屏幕中心 " + pointText + "\n已记录 " + points.size() + " 个点，点击复制中心");
        if (printLog) {
            LogUtils.info("LingyinFenceDebug", "屏幕中心点：" + pointText);
        }
    }
}
