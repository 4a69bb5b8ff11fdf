/*
 * Drives two map modes, recorded in MapSelectionState as lingyinSelected and simCenterSelected, by
 * issuing ordered sequences of calls on a MapActions implementation; the controller holds no map
 * objects itself. The refresh and toggle entry points first require the map to be loaded, showing
 * a toast otherwise. If the mode is already selected and its map side is active, they only clear
 * layers; if not, they select the mode and redraw. The two location-update handlers compare the
 * near flags with the armed flags, and a manual update inside an unarmed area refreshes the
 * matching mode. resetMapState re-arms from the near flags and re-enters whichever mode is
 * selected.
 */
package com.ixrenia.notebook.simiverse.activity;

import com.ixrenia.notebook.util.ToastHelper;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class MapFlowController {
    private final SimiverseActivity activity;
    private final MapSelectionState state;
    private final MapActions mapActions;

    public MapFlowController(SimiverseActivity activity, MapSelectionState state, MapActions mapActions) {
        this.activity = activity;
        this.state = state;
        this.mapActions = mapActions;
    }

    /**
     * Every drawing, camera move and map query goes through this interface, so each flow below is
     * only an ordering of these calls.
     */
    public interface MapActions {
        LatLng getCurrentLocation();
        void centerOnUser();
        void clearOverlays();
        void drawTrack();
        void drawMarkers();
        void clearMarkers();
        void clearPolylines();
        void resetCamera();
        void clearLabels();
        void showTrack(boolean animate);
        void showMarkers(boolean animate);
        void notifyUpdated();
        boolean isMapLoaded();
        boolean isLocationReady();
        boolean isTrackingEnabled();
        boolean isInRouteMode();
        boolean isRouteActive();
        boolean isSelectionActive();
        void enableSelection();
        void setRouteVisible(boolean visible);
        void hideRoute();
        void clearTrackOverlay();
        void showRoute(boolean fromSelection);
        void restoreState();
        void saveState();
        void updateInfo();
        void setMapLocked(boolean locked);
        void startTracking();
        void clearOverlayTrack();
        void clearAnnotations();
        void setInteractive(boolean enabled);
        void showOverlay(boolean animate);
        void resetOverlays();
        void drawOverlays();
        void setLastLocation(LatLng latLng);
        void stopAnimation();
        void moveCameraTo(LatLng latLng);
    }

    /**
     * Passes true, so refreshMapInternal calls hideRoute and showTrack receives true.
     */
    public void refreshMap() {
        refreshMapInternal(true);
    }

    public void refreshMapFull() {
        refreshMapFullInternal(true);
    }

    /**
     * When lingyin is already selected and the route is active, a second call clears overlays,
     * labels, annotations and markers and returns without reselecting. Otherwise it unlocks the
     * map, selects lingyin and redraws the track.
     */
    private void refreshMapInternal(boolean allowMarkers) {
        if (!mapActions.isMapLoaded()) {
            ToastHelper.showLongToast(activity, "地图加载中，请稍后再试");
            return;
        }

        LatLng latLng = mapActions.getCurrentLocation();
        mapActions.setLastLocation(latLng);
        if (state.lingyinSelected && mapActions.isRouteActive()) {
            mapActions.resetOverlays();
            mapActions.clearOverlays();
            mapActions.clearLabels();
            mapActions.clearAnnotations();
            mapActions.clearMarkers();
            return;
        }

        // toggleTrackMode passes false after it has just run startTrackMode, so hideRoute is
        // skipped there.
        if (allowMarkers) {
            mapActions.hideRoute();
        }

        mapActions.setMapLocked(false);
        mapActions.clearOverlays();
        state.selectLingyin();
        mapActions.clearPolylines();
        mapActions.resetCamera();
        mapActions.resetOverlays();
        mapActions.clearLabels();
        mapActions.drawTrack();
        mapActions.clearAnnotations();
        mapActions.showTrack(allowMarkers);
        mapActions.notifyUpdated();
    }

    /**
     * Mirrors refreshMapInternal for the sim-center mode. It moves the camera to the current
     * location instead of storing it, and its already-active branch redraws markers instead of
     * clearing them.
     */
    private void refreshMapFullInternal(boolean allowMarkers) {
        if (!mapActions.isMapLoaded()) {
            ToastHelper.showLongToast(activity, "地图加载中，请稍后再试");
            return;
        }

        LatLng latLng = mapActions.getCurrentLocation();
        mapActions.moveCameraTo(latLng);
        if (state.simCenterSelected && mapActions.isInRouteMode()) {
            mapActions.resetOverlays();
            mapActions.clearOverlays();
            mapActions.clearLabels();
            mapActions.drawMarkers();
            mapActions.clearOverlayTrack();
            return;
        }

        if (allowMarkers) {
            mapActions.hideRoute();
        }

        mapActions.setMapLocked(false);
        mapActions.clearOverlays();
        state.selectSimCenter();
        mapActions.clearPolylines();
        mapActions.resetCamera();
        mapActions.resetOverlays();
        mapActions.clearLabels();

        mapActions.drawOverlays();
        mapActions.drawMarkers();
        mapActions.showRoute(allowMarkers);
    }

    /**
     * Re-arms each scene whose area the user is near (trackArmed becomes nearZone), then
     * re-enters whichever mode is selected; simCenter or route mode is checked before lingyin.
     */
    public void resetMapState() {
        LatLng latLng = mapActions.getCurrentLocation();
        mapActions.moveCameraTo(latLng);
        mapActions.setLastLocation(latLng);
        // Example: if nearZone is true, trackArmed becomes true, so a following manual
        // onTrackLocationUpdate stops at its armed check and does not call refreshMapFull.
        state.trackArmed = state.nearZone;
        state.routeArmed = state.nearFence;
        // These conditions match the guards inside startTrackMode and startRouteMode, so the
        // chosen call does not return early.
        if (state.simCenterSelected || mapActions.isInRouteMode()) {
            startTrackMode(false, false);
        } else if (state.lingyinSelected || mapActions.isRouteActive()) {
            startRouteMode(false, false);
        }
        mapActions.saveState();
        mapActions.updateInfo();
    }

    public void startRouteModeSimple(boolean resetCamera) {
        startRouteMode(resetCamera, false);
    }

    /**
     * Returns unless lingyin is selected or the route is active. Passing manual as true arms the
     * route, so later manual updates inside the fence do not refresh again. The lingyin selection
     * is cleared before the route layers are redrawn.
     */
    public void startRouteMode(boolean resetCamera, boolean manual) {
        if (!state.lingyinSelected && !mapActions.isRouteActive()) {
            return;
        }

        if (manual) {
            state.routeArmed = true;
        }

        mapActions.stopAnimation();
        state.clearLingyinSelection();
        mapActions.clearPolylines();
        mapActions.clearLabels();
        mapActions.centerOnUser();
        mapActions.setRouteVisible(false);
        mapActions.showMarkers(resetCamera);
        mapActions.resetOverlays();
    }

    public void startTrackModeSimple(boolean resetCamera) {
        startTrackMode(resetCamera, false);
    }

    /**
     * Same shape as startRouteMode for the sim-center side. Manual arms trackArmed, and the map is
     * set non-interactive before the overlay is shown.
     */
    public void startTrackMode(boolean resetCamera, boolean manual) {
        if (!state.simCenterSelected && !mapActions.isInRouteMode()) {
            return;
        }

        if (manual) {
            state.trackArmed = true;
        }

        mapActions.stopAnimation();
        state.clearSimCenterSelection();
        mapActions.clearPolylines();
        mapActions.clearLabels();
        mapActions.startTracking();
        mapActions.setInteractive(false);
        mapActions.showOverlay(resetCamera);
        mapActions.resetOverlays();
    }

    /**
     * Trace: if nearFence is false, routeArmed is reset so the next entry can trigger. If
     * nearFence is true, routeArmed is false and manual is true, lingyinPage becomes 1 and
     * refreshMap runs. A non-manual update never refreshes.
     */
    public void onRouteLocationUpdate(LatLng latLng, boolean manual) {
        mapActions.setLastLocation(latLng);
        if (state.lingyinSelected) {
            mapActions.clearLabels();
        }
        if (!state.nearFence) {
            state.routeArmed = false;
            return;
        }
        if (state.routeArmed || !manual) {
            return;
        }
        state.lingyinPage = 1;
        refreshMap();
    }

    public void restoreIfNeeded() {
        if (mapActions.isTrackingEnabled()) {
            return;
        }
        resetMapState();
    }

    /**
     * Mirror of onRouteLocationUpdate, using nearZone and trackArmed and ending in refreshMapFull
     * with simCenterPage set to 1.
     */
    public void onTrackLocationUpdate(LatLng latLng, boolean manual) {
        mapActions.moveCameraTo(latLng);
        if (state.simCenterSelected) {
            mapActions.clearLabels();
        }
        if (!state.nearZone) {
            state.trackArmed = false;
            return;
        }
        if (state.trackArmed || !manual) {
            return;
        }
        state.simCenterPage = 1;
        refreshMapFull();
    }

    public void ensureMapState() {
        if (mapActions.isLocationReady()) {
            return;
        }
        resetMapState();
    }

    /**
     * The sim-center mode is checked first against isLocationReady, and the lingyin mode against
     * isTrackingEnabled. With neither mode selected, only the track overlay is cleared.
     */
    public void checkActiveMode() {
        if (state.simCenterSelected) {
            if (mapActions.isLocationReady()) {
                return;
            }
            resetMapState();
            return;
        }
        if (state.lingyinSelected) {
            if (mapActions.isTrackingEnabled()) {
                return;
            }
            resetMapState();
            return;
        }
        mapActions.clearTrackOverlay();
    }

    /**
     * Disarms the route and sets the page to 0; a triggering location update sets it to 1.
     */
    public void resetRouteFlags() {
        state.routeArmed = false;
        state.lingyinPage = 0;
    }

    public void resetTrackFlags() {
        state.trackArmed = false;
        state.simCenterPage = 0;
    }

    /**
     * Differs from clearAllViews in that it hides the route and clears markers and labels.
     * clearAllViews instead disables interaction and clears the overlay track.
     */
    public void stopAllTasks() {
        mapActions.stopAnimation();
        if (!mapActions.isSelectionActive()) {
            mapActions.enableSelection();
        }
        mapActions.clearOverlays();
        mapActions.restoreState();
        mapActions.setRouteVisible(false);
        mapActions.clearMarkers();
        state.resetPaging();
        mapActions.clearLabels();
    }

    public void clearAllViews() {
        mapActions.stopAnimation();
        if (!mapActions.isSelectionActive()) {
            mapActions.enableSelection();
        }
        mapActions.clearOverlays();
        mapActions.restoreState();
        mapActions.setInteractive(false);
        mapActions.clearOverlayTrack();
        state.resetPaging();
    }

    /**
     * Uses the same load and already-active checks as refreshMapInternal, which repeats them. If
     * the sim-center mode is active, it first runs startTrackMode and then refreshes with false,
     * which skips hideRoute.
     */
    public void toggleTrackMode() {
        if (!mapActions.isMapLoaded()) {
            ToastHelper.showLongToast(activity, "地图加载中，请稍后再试");
            return;
        }

        LatLng latLng = mapActions.getCurrentLocation();
        mapActions.setLastLocation(latLng);
        if (state.lingyinSelected && mapActions.isRouteActive()) {
            mapActions.resetOverlays();
            mapActions.clearOverlays();
            mapActions.clearLabels();
            mapActions.clearAnnotations();
            mapActions.clearMarkers();
            return;
        }

        boolean routeActive = state.simCenterSelected || mapActions.isInRouteMode();
        if (routeActive) {
            startTrackMode(false, false);
        }
        refreshMapInternal(!routeActive);
    }

    /**
     * Mirror of toggleTrackMode: it runs startRouteMode when lingyin or the route is active, then
     * calls refreshMapFullInternal with the negated flag.
     */
    public void toggleRouteMode() {
        if (!mapActions.isMapLoaded()) {
            ToastHelper.showLongToast(activity, "地图加载中，请稍后再试");
            return;
        }

        LatLng latLng = mapActions.getCurrentLocation();
        mapActions.moveCameraTo(latLng);
        if (state.simCenterSelected && mapActions.isInRouteMode()) {
            mapActions.resetOverlays();
            mapActions.clearOverlays();
            mapActions.clearLabels();
            mapActions.drawMarkers();
            mapActions.clearOverlayTrack();
            return;
        }

        boolean routeActive = state.lingyinSelected || mapActions.isRouteActive();
        if (routeActive) {
            startRouteMode(false, false);
        }
        refreshMapFullInternal(!routeActive);
    }
}
