/*
 * Keeps one avatar marker per user on the map. showUserMarker reads the user's data from the host,
 * removes any existing marker and loads the avatar as a circle crop. It then renders the inflated
 * marker layout into a bitmap and adds a marker, which is tagged with the user data, reported
 * through bindMarker, stored by user id and animated in. The map view must be set through
 * setMapView first; until then, and whenever the host reports paused, no marker is added.
 * clearMarkers and detachMarkers only change the local table or play out animations, while
 * removeMarker also takes the marker off the map.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.MarkerAnimations;
import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在地图上添加、更新和移除用户头像标记。
 *
 *  1. 通过 MarkerHost 读取 UserMapData（含头像）。
 *  2. 用 Glide 加载头像并绘制成标记图标。
 *  3. 添加（或更新）该用户的标记，并播放入场动画。
 */
public class UserMarkerManager {

    /**
     * Keyed by user id; each entry is the marker this class added for that user.
     */
    private final ConcurrentHashMap<String, Marker> markers = new ConcurrentHashMap<String, Marker>();
    private final SimiverseScope host;
    private final MarkerHost delegate;
    /**
     * Null until setMapView is called; showUserMarker returns early while it is null.
     */
    private TextureTMapView mapView;

    public interface MarkerHost {
        UserMapData getUserData(String uidNotebook);
        boolean isPaused();
        float getZIndex();

        /**
         * 通知主页面该标记已添加或更新。
         */
        void bindMarker(Marker marker);
    }

    public UserMarkerManager(SimiverseScope host, MarkerHost delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    /**
     * 移除某个用户的标记。
     */
    private void removeMarker(String uidNotebook) {
        // Drops the table entry and removes the marker from the map; an id with no entry does
        // nothing.
        Marker old = markers.remove(uidNotebook);
        if (old != null) {
            old.remove();
        }
    }

    /**
     * 添加或更新用户标记。
     *
     * @param userId 要显示的用户
     * @param position 用户当前位置
     */
    public void showUserMarker(final String userId, final LatLng position) {
        // There are three early exits: the host is paused, the user data has no avatar (null or
        // length zero), or no map view is set.
        if (delegate.isPaused()) {
            return;
        }

        final UserMapData data = delegate.getUserData(userId);
        if (data == null || data.avatar == null || data.avatar.length() == 0) {
            return;
        }

        if (mapView == null) {
            return;
        }

        // 先移除该用户已有的标记。
        removeMarker(userId);

        // Inflated without a parent; the view is never attached, only measured, laid out and drawn
        // into a bitmap.
        final View markerView = LayoutInflater.from(host.activity)
                .inflate(R.layout.location_marker, null);
        final ImageView avatarView = markerView.findViewById(R.id.iv_map_user);

        // 加载头像，绘制成位图后作为标记图标。
                Glide.with(host.activity)
                        .load(data.avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .placeholder(R.drawable.logo_round)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // These checks are repeated in the callback because the pause
                                // state, the map view or the user data may change while the avatar
                                // loads.
                                if (delegate.isPaused() || mapView == null) {
                                    return;
                                }
                                // 若用户在下载完成前被移除，取消标记更新。
                                UserMapData current = delegate.getUserData(userId);
                                if (current == null) {
                                    return;
                                }

                                avatarView.setImageDrawable(resource);
                                // UNSPECIFIED lets the layout take its natural size. Example: a
                                // 120 by 150 measure gives a 120x150 ARGB_8888 bitmap, which uses
                                // 4 bytes per pixel, or 72,000 bytes.
                                markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                markerView.layout(0, 0,
                                        markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                                Bitmap bitmap = Bitmap.createBitmap(
                                        markerView.getMeasuredWidth(),
                                        markerView.getMeasuredHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                markerView.draw(canvas);

                                MarkerOptions options = new MarkerOptions(position)
                                        .position(position)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                        .anchor(0.5F, 1.0F) // 图标底部中点对准坐标
                                        .zIndex(delegate.getZIndex());

                                // 若已存在旧标记，先安全移除。
                                removeMarker(userId);

                                Marker marker = getMarker(userId);
                                if (marker != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    marker.setClickable(true);
                                    marker.setTag(current);
                                    delegate.bindMarker(marker);
                                } else {
                                    // Adds the marker to the map, tags it with the latest user
                                    // data and reports it to the host.
                                    marker = mapView.getMap().addMarker(options);
                                    marker.setClickable(true);
                                    marker.setTag(current);
                                    delegate.bindMarker(marker);

                                    // Stored under the user id so that getMarker and removeMarker
                                    // can find it on later updates.
                                    markers.put(userId, marker);

                                    // 添加完成后播放入场动画。
                                    MarkerAnimations.animateMarkerIn(marker);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // 当前无需处理占位符。
                            }
                        });
    }

    /**
     * 清空本地记录的标记，不从地图上移除。
     */
    public void clearMarkers() {
        markers.clear();
    }

    /**
     * 返回某个用户的标记。
     */
    public Marker getMarker(String userId) {
        return markers.get(userId);
    }

    /**
     * 对所有用户标记播放退场动画。
     */
    public void detachMarkers() {
        // Iterates over a copy of the keys; the entries stay in the table after their out
        // animation.
        for (String id : new ArrayList<String>(markers.keySet())) {
            Marker existing = markers.get(id);
            MarkerAnimations.animateMarkerOut(existing);
        }
    }

    /** 设置承载标记的地图视图。 */
    public void setMapView(TextureTMapView mapView) {
        this.mapView = mapView;
    }
}
