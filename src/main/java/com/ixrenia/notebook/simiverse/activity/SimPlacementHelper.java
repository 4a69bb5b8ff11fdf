/*
 * Decides where items are placed and which prompts apply, for two areas: a fence polygon,
 * WISH_BOUNDARY around LingyinWishScene.CENTER, and a zone polygon, FOOTPRINT around
 * SimCenterSceneManager.CENTER. updateInZone and updateZoneState write inside and near flags for a
 * point into the shared MapSelectionState. The choose methods read those flags: they use the
 * provider's center when the matching inside flag is set. Otherwise they draw a random point
 * within a fixed radius of the area's center and keep it only if it lands inside the polygon. The
 * panel and prompt queries read the same state plus the visibility of layout panels.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.ixrenia.notebook.simiverse.scene.LingyinWishScene;
import com.ixrenia.notebook.simiverse.scene.SimCenterSceneManager;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;
import java.util.Random;

public class SimPlacementHelper {
    public interface CenterProvider {
        LatLng getCenter();

        String getName();
    }

    private final SimiverseScope holder;
    private final MapSelectionState state;
    private final CenterProvider provider;
    /**
     * Separate generators for the two areas, so draws for one area do not shift the other's
     * sequence.
     */
    private final Random randomFar = new Random();
    private final Random randomNear = new Random();

    /**
     * Radius of random points around the zone center, used by randomFarPoint.
     */
    private static final double farRadiusMeters = 38.0;
    /**
     * Radius of random points around the fence center, used by randomNearbyPoint.
     */
    private static final double nearRadiusMeters = 88.0;
    /**
     * Margin used by isNearZone; the next constant is the fence margin used by isInsideRegion.
     */
    private static final int pointNearMeters = 200;
    private static final int pointBorderMeters = 200;
    /**
     * Coordinates are rounded to 8 decimal places.
     */
    private static final double coordScale = 1e8;

    public SimPlacementHelper(
            SimiverseScope holder,
            MapSelectionState state,
            CenterProvider provider) {
        this.holder = holder;
        this.state = state;
        this.provider = provider;
    }

    private LatLng randomNearbyPoint() {
        LatLng center = LingyinWishScene.CENTER;
        // Taking the square root of a uniform draw spreads points evenly over the disc's area
        // instead of bunching them at the center; a draw of 0.25 gives 0.5 × 88 = 44 m.
        double distance = Math.sqrt(randomNear.nextDouble()) * nearRadiusMeters;
        double angle = randomNear.nextDouble() * Math.PI * 2;
        // Uses about 111000 m per degree of latitude. Longitude degrees shrink by cos(latitude),
        // so at 30° an eastward 44 m is about 44 / (111000 × 0.866) ≈ 0.000458°.
        double degLat = (distance * Math.cos(angle)) / 111000.0;
        double degLng =
                (distance * Math.sin(angle))
                        / (111000.0 * Math.cos(Math.toRadians(center.latitude)));
        LatLng point =
                new LatLng(
                        roundCoord(center.latitude + degLat),
                        roundCoord(center.longitude + degLng));
        // A point outside the fence is not retried; the fixed center is returned instead.
        if (isInsideFence(point)) return point;
        return center;
    }

    private LatLng randomFarPoint() {
        LatLng center = SimCenterSceneManager.CENTER;
        double distance = Math.sqrt(randomFar.nextDouble()) * farRadiusMeters;
        double angle = randomFar.nextDouble() * Math.PI * 2;
        double degLat = (distance * Math.cos(angle)) / 111000.0;
        double degLng =
                (distance * Math.sin(angle))
                        / (111000.0 * Math.cos(Math.toRadians(center.latitude)));
        LatLng point =
                new LatLng(
                        roundCoord(center.latitude + degLat),
                        roundCoord(center.longitude + degLng));
        // As with the fence, a miss falls back to the zone center without retrying.
        if (isInsideZone(point)) return point;
        return center;
    }

    private double distanceMeters(LatLng first, LatLng second) {
        float[] result = new float[1];
        // Location.distanceBetween writes the distance in meters into result[0].
        Location.distanceBetween(
                first.latitude, first.longitude, second.latitude, second.longitude, result);
        return result[0];
    }

    private double distanceToEdges(LatLng point, List<LatLng> polygon) {
        // Null or empty input gives Double.MAX_VALUE, so every within-N-meters test fails.
        if (point == null || polygon == null || polygon.isEmpty()) return Double.MAX_VALUE;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < polygon.size(); i++) {
            LatLng start = polygon.get(i);
            // The wrapping index closes the polygon, so the last vertex connects back to the
            // first.
            LatLng end = polygon.get((i + 1) % polygon.size());
            minDistance = Math.min(minDistance, distanceToSegment(point, start, end));
        }
        return minDistance;
    }

    // Planar approximation in meters around the point's latitude
    private double distanceToSegment(LatLng point, LatLng start, LatLng end) {
        double lat = point.latitude;
        // Projects onto a flat x/y grid in meters, using the point's own latitude for the
        // longitude scale.
        double lngScale = Math.cos(Math.toRadians(lat)) * 111000.0;
        double px = point.longitude * lngScale;
        double py = point.latitude * 111000.0;
        double ax = start.longitude * lngScale;
        double ay = start.latitude * 111000.0;
        double bx = end.longitude * lngScale;
        double by = end.latitude * 111000.0;
        double dx = bx - ax;
        double dy = by - ay;
        // A segment whose ends coincide falls back to the point-to-vertex distance, which also
        // avoids dividing by zero below.
        if (dx == 0 && dy == 0) return distanceMeters(point, start);
        // t is the point's projection onto the segment as a fraction of its length; clamping to
        // [0,1] picks the nearer endpoint when the projection falls outside, so t = 1.3 becomes 1,
        // the end vertex.
        double t = ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        double projX = ax + t * dx;
        double projY = ay + t * dy;
        return Math.hypot(px - projX, py - projY);
    }

    /**
     * A point counts as near the fence when it is inside the polygon, within 200 m of any vertex,
     * or within 200 m of any edge.
     */
    private boolean isInsideRegion(LatLng point) {
        if (point == null) return false;
        if (isInsideFence(point)) return true;
        for (LatLng vertex : LingyinWishScene.WISH_BOUNDARY) {
            if (distanceMeters(point, vertex) <= pointBorderMeters) return true;
        }
        return distanceToEdges(point, LingyinWishScene.WISH_BOUNDARY) <= pointBorderMeters;
    }

    private boolean isInsideFence(LatLng point) {
        return isInsidePolygon(point, LingyinWishScene.WISH_BOUNDARY);
    }

    private boolean isNearZone(LatLng point) {
        if (point == null) return false;
        if (isInsideZone(point)) return true;
        for (LatLng vertex : SimCenterSceneManager.FOOTPRINT) {
            if (distanceMeters(point, vertex) <= pointNearMeters) return true;
        }
        return distanceToEdges(point, SimCenterSceneManager.FOOTPRINT) <= pointNearMeters;
    }

    private boolean isInsideZone(LatLng point) {
        return isInsidePolygon(point, SimCenterSceneManager.FOOTPRINT);
    }

    // Ray casting point-in-polygon test
    private boolean isInsidePolygon(LatLng point, List<LatLng> polygon) {
        // Fewer than three vertices cannot enclose an area, so the point counts as outside.
        if (point == null || polygon == null || polygon.size() < 3) return false;
        boolean inside = false;
        // j trails i by one vertex, starting at the last, so every edge (j, i) is visited once,
        // including the closing edge.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng pi = polygon.get(i);
            LatLng pj = polygon.get(j);
            // The first condition keeps only edges that straddle the point's latitude, which also
            // keeps the denominator non-zero; the second checks whether the crossing lies east of
            // the point. An odd number of crossings leaves inside true.
            boolean intersects =
                    ((pi.latitude > point.latitude) != (pj.latitude > point.latitude))
                            && (point.longitude
                            < (pj.longitude - pi.longitude)
                            * (point.latitude - pi.latitude)
                            / (pj.latitude - pi.latitude)
                            + pi.longitude);
            if (intersects) inside = !inside;
        }
        return inside;
    }

    private double roundCoord(double value) {
        // For example, 30.123456789 becomes 30.12345679.
        return Math.round(value * coordScale) / coordScale;
    }

    /**
     * True only when neither selection mode is on, the map is plain browsing (mode 0) and all five panels are not
     * visible.
     */
    public boolean isPanelsHidden() {
        return !state.simCenterSelected
                && !state.lingyinSelected
                && state.mode == 0
                && holder.binding.loBData.getVisibility() != View.VISIBLE
                && holder.binding.loBAddData.getVisibility() != View.VISIBLE
                && holder.binding.loRecord.getVisibility() != View.VISIBLE
                && holder.binding.loScreen.getVisibility() != View.VISIBLE
                && holder.binding.mapScreenBottomReply.getVisibility() != View.VISIBLE;
    }

    /**
     * Same condition as isPanelsHidden.
     */
    public boolean isOverlayHidden() {
        return !state.simCenterSelected
                && !state.lingyinSelected
                && state.mode == 0
                && holder.binding.loBData.getVisibility() != View.VISIBLE
                && holder.binding.loBAddData.getVisibility() != View.VISIBLE
                && holder.binding.loRecord.getVisibility() != View.VISIBLE
                && holder.binding.loScreen.getVisibility() != View.VISIBLE
                && holder.binding.mapScreenBottomReply.getVisibility() != View.VISIBLE;
    }

    public boolean isAwaitingCenter() {
        // Only relevant in fence mode with an item selected; a lingyinPage of 0 (entered by hand) lifts the
        // inside-fence requirement.
        if (!state.lingyinSelected || state.selectedLocation == null) return false;
        if (state.lingyinPage == 0) return true;
        return state.insideFence;
    }

    /**
     * Returns the same result as isAwaitingCenter.
     */
    public boolean isCenterAwaited() {
        return isAwaitingCenter();
    }

    public boolean isPromptActive() {
        // Zone counterpart of isAwaitingCenter: a simCenterPage of 0 (entered by hand) lifts the inside-zone
        // requirement.
        if (!state.simCenterSelected || state.selectedLocation == null) return false;
        if (state.simCenterPage == 0) return true;
        return state.insideZone;
    }

    /**
     * Returns the same result as isPromptActive.
     */
    public boolean hasPromptReady() {
        return isPromptActive();
    }

    /**
     * Uses the provider's center only when it exists and the insideFence flag is set; otherwise it
     * picks a random fence point.
     */
    public LatLng chooseCenter() {
        LatLng selected = provider.getCenter();
        if (selected != null && state.insideFence) return selected;
        return randomNearbyPoint();
    }

    /**
     * Zone counterpart of chooseCenter, gated on the insideZone flag.
     */
    public LatLng chooseScatterTarget() {
        LatLng selected = provider.getCenter();
        if (selected != null && state.insideZone) return selected;
        return randomFarPoint();
    }

    public String getCenterName() {
        // actionType 1 (check-in) uses the selected name only when it is non-empty, otherwise the provider's
        // name; 2 gives a fixed name.
        if (state.actionType == 1 && !TextUtils.isEmpty(state.selectedName)) return state.selectedName;
        if (state.actionType == 2) return "灵隐寺";
        return provider.getName();
    }

    /**
     * chooseCenter and isAwaitingCenter read the insideFence flag written here; nearFence adds the
     * 200 m margin.
     */
    public void updateInZone(LatLng point) {
        state.insideFence = isInsideFence(point);
        state.nearFence = isInsideRegion(point);
    }

    /**
     * chooseScatterTarget and isPromptActive read the insideZone flag written here; nearZone adds
     * the 200 m margin.
     */
    public void updateZoneState(LatLng point) {
        state.insideZone = isInsideZone(point);
        state.nearZone = isNearZone(point);
    }
}
