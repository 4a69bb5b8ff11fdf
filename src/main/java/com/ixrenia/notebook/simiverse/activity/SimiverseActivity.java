/*
 * Hosts the map screen. It wires helper controllers through anonymous host callbacks, asks for
 * location permission before starting the map, and routes handler messages for nearby, scene and
 * post results. Two scenes, tracked by mapState.simCenterSelected with mode 1 and
 * mapState.lingyinSelected with mode 3, change where requests point, how markers stack and how the
 * camera is fitted. Delayed work is posted on mUiHandler and guarded by per-flow sequence
 * counters, so a reset or a newer request makes older callbacks return early. Bottom panels are
 * swapped by slide animations, and deferred tasks wait until loScreen and loRecord are hidden.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.BaseActivity;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.ActivitySimiverseTactivityBinding;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.simiverse.logic.AddMapDataParam;
import com.ixrenia.notebook.simiverse.logic.GetMapAroundParam;
import com.ixrenia.notebook.simiverse.logic.GetSceneMapDataParam;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.scene.CameraTransition;
import com.ixrenia.notebook.simiverse.scene.LingyinFenceTool;
import com.ixrenia.notebook.simiverse.scene.LingyinTempleAssetManager;
import com.ixrenia.notebook.simiverse.scene.LingyinWishScene;
import com.ixrenia.notebook.simiverse.scene.SimCenterSceneManager;
import com.ixrenia.notebook.simiverse.util.KeyboardHelper;
import com.ixrenia.notebook.simiverse.util.ViewAnimationUtil;
import com.ixrenia.notebook.simiverse.util.ViewAnimations;
import com.ixrenia.notebook.simiverse.view.TextureTMapView;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SimiverseActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {

    /**
     * Length of the window in which isExitAnimating reports true after exitScene starts its camera
     * flight; exitDeadline is set to uptimeMillis plus this value.
     */
    private static final long exitSceneDelayMillis = 4_000L;
    private static final float defaultTilt = 0f;
    private static final float selectedMarkerZIndex = 120f;
    private static final float focusedMarkerZIndex = 120f;
    /**
     * Zoom used when a scene result holds a single item; the camera then centres on the scene
     * centre rather than on the item.
     */
    private static final float singlePointZoom = 16.8f;
    /**
     * Upper cap for the fitted zoom in computeSimCenterZoom and computeFitZoom. minSpanZoom is the
     * floor, so a fitted scene zoom always lies in 15.4..17.2.
     */
    private static final float maxSpanZoom = 17.2f;
    private static final float minSpanZoom = 15.4f;
    private static final long listUpdateDelayMillis = 400L;
    private static final float singlePointZoomFallback = singlePointZoom;
    private static final float maxSpanZoomFallback = maxSpanZoom;
    private static final float minSpanZoomFallback = minSpanZoom;
    private static final long listUpdateDelayFallbackMillis = listUpdateDelayMillis;
    private static final boolean debugFlagOne = false;
    private static final boolean debugFlagTwo = false;
    private static final String simCenterFirstEntryShownKey = "simiverse_sim_center_first_entry_dialog_shown";
    private static final String lingyinWishFirstEntryShownKey = "simiverse_lingyin_wish_first_entry_dialog_shown";
    private static final long dialogCheckDelayMillis = 500L;
    /**
     * Zoom used whenever the camera returns to the user's fix or to a selected record, and the
     * exit zoom when no camera was saved.
     */
    private static final float locateZoom = 16.4f;
    private static final long cameraAnimDurationMillis = 800L;
    /**
     * These three values are passed straight to CameraTransition.moveCamera in exitScene and are
     * not read elsewhere in this class.
     */
    private static final double sceneTimeoutMillis = 3_000.0;
    private static final float sceneSpanScale = 8.8f;
    private static final int sceneLevelCount = 8;

    /**
     * binding and mapState are package-private because the task classes in this package read them
     * directly.
     */
    ActivitySimiverseTactivityBinding binding;
    MapSelectionState mapState;

    private TextureTMapView mapView;
    private SimiverseScope baseHelper;
    private MapNoteMessageController mapWidgetHelper;
    private SimLocationController locatorHelper;
    private SimiverseMapController2 mapEventHandler;
    private SimiversePanelController cardHelper;
    /**
     * Package-private, like mapDataHelper and lingyinWishScene, so PostSuccessCallback can reset
     * the composer and replace the map data after a post.
     */
    AiCreateController inputHelper;
    private SimPlacementHelper mapPositionManager;
    private PetPresenter sceneController;
    private UserMarkerManager markerManager;
    SimiverseMapController mapDataHelper;
    /**
     * Last fix reported by locatorHelper. It is null until the first fix, and the locate, post and
     * nearby flows stop or toast while it is still null.
     */
    private LatLng currentLatLng;
    private String currentAddress;

    private ConfirmDialog2 exitDialog;
    /**
     * Set from the intent's "longClick" extra in onCreate and passed to locatorHelper.start once
     * the map view is ready.
     */
    private boolean openedFromLongClick;

    private SimCenterOverlay mapOverlay;
    private LingyinFenceTool floatingPanel;
    // Sequence counters let delayed callbacks detect that a newer request replaced them
    private int nearbyRequestSeq;
    private int sceneRequestSeq;
    private int selectRequestSeq;
    private int lingyinRequestSeq;
    /**
     * True from startNearbyRequest until that request fails or resetRequestState runs;
     * isNearbyResultValid rejects every result while it is false.
     */
    private boolean awaitingRequest;
    /**
     * Camera captured by saveCameraState and used by exitScene to fly back. Only the first capture
     * is kept until clearSavedCamera sets it to null.
     */
    private CameraPosition savedCameraPosition;
    /**
     * exitSeq identifies the current exit flight. exitDeadline is an uptimeMillis value, and 0
     * means no flight window is open.
     */
    private int exitSeq;
    private long exitDeadline;
    /**
     * Work handed over through runAfterLocate. completeExitAnim runs it once; cancelPendingExit
     * and onDestroy drop it.
     */
    private Runnable deferredTask;
    private SimCenterSceneManager simCenterScene;
    LingyinWishScene lingyinWishScene;
    /**
     * simCenterRequestSeq and dialogRequestSeq gate the delayed first-entry dialogs of the
     * sim-center and Lingyin scenes. Toggling either mode bumps its counter, so a pending dialog
     * is skipped.
     */
    private int simCenterRequestSeq;
    /**
     * Work handed over through runWhenMapIdle. runDeferredDialogTask runs it once both loScreen
     * and loRecord are no longer visible.
     */
    private Runnable deferredDialogTask;
    private int dialogRequestSeq;
    private MapFlowController controlPanel;

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone; most
     * validity checks below start with this test.
     */
    boolean isFinishingOrDestroyed() {
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        binding = ActivitySimiverseTactivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // baseHelper bundles the activity, binding and UI handler. It is passed to the helpers
        // below, except controlPanel, which takes the activity itself.
        baseHelper = new SimiverseScope(this, binding, mUiHandler);

        // Starts the asset check early. Wish-mode actions are refused with a toast until
        // LingyinTempleAssetManager.isInstalled reports true.
        LingyinTempleAssetManager.checkInBackground(this);

        mapState = new MapSelectionState();

        mapWidgetHelper = new MapNoteMessageController(baseHelper);
        // The position helper reads the latest fix and address lazily through this provider, so it
        // sees updates made later by onLocationUpdated.
        mapPositionManager = new SimPlacementHelper(baseHelper, mapState, new SimPlacementHelper.CenterProvider() {
            @Override
            public LatLng getCenter() {
                return currentLatLng;
            }

            @Override
            public String getName() {
                return currentAddress;
            }
        });
        // Several callbacks below read fields assigned later in onCreate, which is why they
        // null-check sceneController. The map itself is started by requirePermission near the end
        // of onCreate.
        locatorHelper = new SimLocationController(baseHelper, new SimLocationController.LocationHost() {
            @Override
            public boolean isInitialTaskDone() {
                return isFinishingOrDestroyed();
            }

            @Override
            public String getCurrentAddress() {
                return SimiverseActivity.this.getCurrentAddress();
            }

            @Override
            public boolean shouldKeepActionButton() {
                return mapState.simCenterSelected || mapState.lingyinSelected;
            }

            @Override
            public void onLocationUpdated(LatLng latLng, String addressText) {
                currentLatLng = latLng;
                currentAddress = addressText;
                if (sceneController != null && mapView != null) {
                    sceneController.enableEncounters();
                }
            }

            @Override
            public void runInitialTask() {
                toggleInfoPanel();
                if (sceneController != null) {
                    sceneController.enableEncounters();
                }
            }

            @Override
            public void onPositionChanged(LatLng latLng) {
                onMapLongPressed(latLng);
                onLatLngSelected(latLng);
            }

            @Override
            public boolean shouldFollowCamera(boolean firstFix) {
                return (sceneController == null || !sceneController.hasSummonedPet())
                        && !mapState.simCenterSelected
                        && !mapState.lingyinSelected
                        && !isExitAnimating()
                        && (binding.loBData.getVisibility() == View.INVISIBLE || firstFix);
            }
        });
        mapEventHandler = new SimiverseMapController2(baseHelper, new SimiverseMapController2.MapEventListener() {
            @Override
            public void onCameraUpdate(CameraPosition cameraPosition, boolean showOverlay) {
                if (sceneController != null) {
                    sceneController.refreshSpecialScene();
                }
                notifyCameraChanged(cameraPosition);
                setOverlayVisible(showOverlay);
                setFloatingPanelVisible(showOverlay);
            }

            @Override
            public void onMapViewReady(TextureTMapView view) {
                // mapView stays null until this fires; the many mapView null checks in this class
                // cover the time before it.
                mapView = view;
                markerManager.setMapView(view);
                if (sceneController != null) {
                    sceneController.onMapLoaded();
                }
                locatorHelper.start(view, openedFromLongClick);
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return onMarkerTapped(marker);
            }
        });
        // Markers are raised to z-index 120 only while a scene with its matching mode is active,
        // via getSelectedMarkerZIndex and updateMarkerZIndex.
        markerManager = new UserMarkerManager(baseHelper, new UserMarkerManager.MarkerHost() {
            @Override
            public boolean isPaused() {
                return isFinishingOrDestroyed();
            }

            @Override
            public float getZIndex() {
                return getSelectedMarkerZIndex();
            }

            @Override
            public void bindMarker(Marker marker) {
                updateMarkerZIndex(marker);
            }

            @Override
            public UserMapData getUserData(String contentId) {
                return mapDataHelper.findByContentId(contentId);
            }
        });
        // The controller gets request ids through newRequestId and checks results with
        // isCurrentRequest. A nearby result lands only while it matches nearbyRequestSeq and
        // awaitingRequest is true. A failure clears the awaiting state only for the current id.
        mapDataHelper = new SimiverseMapController(baseHelper, markerManager, new SimiverseMapController.ControllerHost() {
            @Override
            public boolean isDestroyed() {
                return isFinishingOrDestroyed();
            }

            @Override
            public void startLoading() {
                clearMarkers();
            }

            @Override
            public void onMarkersFailed(int requestSeq) {
                clearAwaitingIfCurrent(requestSeq);
            }

            @Override
            public boolean isCurrentRequest(int requestSeq, List<UserMapData> list) {
                return isNearbyResultValid(requestSeq, list);
            }

            @Override
            public void onMarkersReady() {
                if (sceneController != null) {
                    sceneController.onExternalContentShown();
                }
            }

            @Override
            public int newRequestId() {
                return startNearbyRequest();
            }
        });
        // Each action below delegates to one activity method or scene call, so trace a call by its
        // body. For example, clearTrackOverlay opens the exit flow and saveState starts the exit
        // camera flight.
        controlPanel = new MapFlowController(this, mapState, new MapFlowController.MapActions() {
            @Override
            public void clearTrackOverlay() {
                handleExitRequest();
            }

            @Override
            public void clearMarkers() {
                if (lingyinWishScene != null) {
                    lingyinWishScene.refocus();
                }
            }

            @Override
            public void clearPolylines() {
                if (sceneController != null) {
                    sceneController.setSpecialScene(mapState.simCenterSelected || mapState.lingyinSelected);
                }
            }

            @Override
            public void showRoute(boolean hidden) {
                if (simCenterScene != null) {
                    simCenterScene.enable(hidden);
                }
            }

            @Override
            public boolean isInRouteMode() {
                return simCenterScene != null && simCenterScene.isActive();
            }

            @Override
            public void hideRoute() {
                stopFloatingPanel();
            }

            @Override
            public void resetCamera() {
                mapDataHelper.clearSelection();
            }

            @Override
            public boolean isTrackingEnabled() {
                // Returns true when the Lingyin back handling consumed the action.
                return handleLingyinBack();
            }

            @Override
            public void drawTrack() {
                ensureLingyinScene();
            }

            @Override
            public void moveCameraTo(LatLng latLng) {
                updateSelectedPosition(latLng);
            }

            @Override
            public void setInteractive(boolean visible) {
                if (simCenterScene != null) {
                    simCenterScene.setOverlaysHidden(visible);
                }
            }

            @Override
            public LatLng getCurrentLocation() {
                return currentLatLng;
            }

            @Override
            public void clearOverlays() {
                SimiverseActivity.this.clearMarkers();
            }

            @Override
            public boolean isLocationReady() {
                // Returns true when the sim-center back handling consumed the action.
                return handleSimCenterBack();
            }

            @Override
            public void drawMarkers() {
                showMapOverlay();
            }

            @Override
            public void showMarkers(boolean hidden) {
                if (lingyinWishScene != null) {
                    lingyinWishScene.exitScene(hidden);
                }
            }

            @Override
            public void startTracking() {
                releaseMapOverlay();
            }

            @Override
            public void drawOverlays() {
                ensureSimCenterScene();
            }

            @Override
            public void centerOnUser() {
                // Cancels any pending exit and keeps the first camera captured.
                saveCameraState();
            }

            @Override
            public void clearAnnotations() {
                openFloatingPanel();
            }

            @Override
            public void stopAnimation() {
                resetRequestState();
            }

            @Override
            public void setMapLocked(boolean locked) {
                switchToBrowseMode(locked);
            }

            @Override
            public boolean isMapLoaded() {
                return mapView != null;
            }

            @Override
            public void clearLabels() {
                updateSendButtonText();
            }

            @Override
            public void showTrack(boolean visible) {
                if (lingyinWishScene != null) {
                    lingyinWishScene.enterScene(visible);
                }
            }

            @Override
            public void showOverlay(boolean visible) {
                if (simCenterScene != null) {
                    simCenterScene.deactivate(visible);
                }
            }

            @Override
            public boolean isSelectionActive() {
                return binding.loBMain.getVisibility() == View.VISIBLE;
            }

            @Override
            public void enableSelection() {
                ViewAnimationUtil.slideDownAndHide(binding.loBData);
                ViewAnimationUtil.slideDownAndHide(binding.loBAddData);
                ViewAnimationUtil.slideUpAndShow(binding.loBMain);
            }

            @Override
            public void resetOverlays() {
                refreshLocationOverlay();
            }

            @Override
            public boolean isRouteActive() {
                return lingyinWishScene != null && lingyinWishScene.isActive();
            }

            @Override
            public void setLastLocation(LatLng latLng) {
                updateTargetPosition(latLng);
            }

            @Override
            public void notifyUpdated() {
                ensureFloatingPanel().setWishScene(lingyinWishScene);
            }

            @Override
            public void updateInfo() {
                clearSavedCamera();
            }

            @Override
            public void clearOverlayTrack() {
                if (simCenterScene != null) {
                    simCenterScene.focusCenter();
                }
            }

            @Override
            public void setRouteVisible(boolean hidden) {
                if (lingyinWishScene != null) {
                    lingyinWishScene.setModelHidden(hidden);
                }
            }

            @Override
            public void saveState() {
                exitScene();
            }

            @Override
            public void restoreState() {
                clearMapData();
            }
        });
        inputHelper = new AiCreateController(baseHelper, new AiCreateController.AiCreateHost() {
            @Override
            public void onReset() {
                toggleSecondaryPanel();
            }

            @Override
            public String getTitle() {
                if (sceneController != null) {
                    sceneController.onExternalContentShown();
                }
                if (isCheckInMode()) {
                    mapState.actionType = 1;
                } else if (isWishMode()) {
                    mapState.actionType = 2;
                    inputHelper.setPrivate(false);
                } else {
                    mapState.actionType = 0;
                }
                return getCurrentAddress();
            }

            @Override
            public boolean isReady() {
                return checkSceneConfigured();
            }

            @Override
            public void onSubmit() {
                hideSoftInput(SimiverseActivity.this);
            }

            @Override
            public void onClear() {
                submitPost();
            }
        });
        // Receives the saved-state bundle so the pet presenter can restore itself;
        // onSaveInstanceState writes into it again.
        sceneController = new PetPresenter(baseHelper, new PetPresenter.PetMapSource() {
            @Override
            public boolean isSpecialScene() {
                return mapState.simCenterSelected || mapState.lingyinSelected;
            }

            @Override
            public void runAfterLocate(Runnable task) {
                // The task waits in deferredTask until completeExitAnim runs it, after
                // controlPanel resets the map state.
                deferredTask = task;
                controlPanel.resetMapState();
            }

            @Override
            public LatLng getLastLocation() {
                return currentLatLng;
            }

            @Override
            public void runWhenMapIdle(Runnable task) {
                // The task is stored first, then open panels are dismissed. Their animation-end
                // handlers call runDeferredDialogTask, which runs the task once loScreen and
                // loRecord are hidden.
                deferredDialogTask = task;
                if (binding.loScreen.getVisibility() == View.VISIBLE) {
                    dismissCenterPanel(binding.ivReturn);
                }
                if (binding.loRecord.getVisibility() == View.VISIBLE) {
                    dismissAnimPanel(binding.ivAddReturn);
                }
            }

            @Override
            public TencentMap getMap() {
                return mapView == null ? null : mapView.getMap();
            }
        },state);
        cardHelper = new SimiversePanelController(baseHelper, new SimiversePanelController.PanelListener() {
            @Override
            public void onLocate() {
                sceneController.openPetCenter();
            }

            @Override
            public void onNoteClosed() {
                resumeMessageHelper();
            }

            @Override
            public void onRecordDeleted(UserMapData mapData) {
                UserMapData current = mapDataHelper.getSelectedData();
                // Leaves the detail view only when the deleted record is the one currently
                // selected, compared by contentId.
                if (current != null && current.contentId.equals(mapData.contentId)) {
                    switchToBrowseMode(true);
                    mapDataHelper.clearSelection();
                }
            }

            @Override
            public void onRecordOpened(UserMapData mapData) {
                switchToBrowseMode(false);
                showUserMapData(mapData);
            }

            @Override
            public void onRefresh() {
                controlPanel.resetTrackFlags();
                controlPanel.toggleRouteMode();
            }

            @Override
            public void onHoldAction() {
                // Refuses to enter the mode until the scene asset is installed, showing the
                // waiting toast.
                if (!ensureSceneConfigured(true)) {
                    return;
                }
                controlPanel.resetRouteFlags();
                controlPanel.toggleTrackMode();
            }

            @Override
            public void onExtraAction() {
                // Removes the installed asset and resets the tips flag; later wish actions then
                // trigger a fresh background check.
                LingyinTempleAssetManager.clearInstalledAsset(SimiverseActivity.this);
                MMKV.defaultMMKV().encode("SHOW_SIMIVERSE_TIPS", false);
                ToastHelper.showLongToast(SimiverseActivity.this, "已删除灵隐寺模型");
            }
        });
        openedFromLongClick = getIntent().getBooleanExtra("longClick", false);
        if (openedFromLongClick) {
            ToastHelper.showLongToast(this, "获取POI信息");
        }
        initMessageHelper();
        // Starts the map at once when location is already granted, otherwise asks for it; the map
        // initialises only after a grant.
        requirePermission();
        bindClickListeners();
        mapWidgetHelper.startPolling();
    }

    private void initMessageHelper() {
        mapWidgetHelper.refresh();
    }

    private void resumeMessageHelper() {
        mapWidgetHelper.markAllRead();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sceneController != null) {
            sceneController.onResume();
        }
        if (mapView != null) {
            mapView.onResume();
        }
        if (locatorHelper != null && !locatorHelper.isFirstFix()) {
            mapWidgetHelper.startPolling();
            initMessageHelper();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sceneController != null) {
            sceneController.onPause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
        // Polling stops on each pause. onResume restarts it only when locatorHelper exists and
        // isFirstFix returns false.
        mapWidgetHelper.stopPolling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result with request code 188 is handled, and only its first selected
        // item is uploaded.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            if (images == null || images.isEmpty()) {
                return;
            }
            LocalMedia localMedia = images.get(0);
            String path = localMedia.getAvailablePath();
            // getAvailablePath can return null; such a result is ignored.
            if (path == null) {
                return;
            }
            LogUtils.info("图片结果路径-->" + path + ",-->" + new File(path).getName());
            inputHelper.uploadImage(path);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (sceneController != null) {
            // The presenter writes into outState before super saves the rest of the activity
            // state.
            sceneController.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Deferred tasks are dropped first, so no scene callback fired during teardown can run
        // them.
        deferredTask = null;
        deferredDialogTask = null;
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (sceneController != null) {
            sceneController.close(isFinishing());
        }
        super.onDestroy();
        if (simCenterScene != null) {
            simCenterScene.deactivate(false);
        }
        if (lingyinWishScene != null) {
            lingyinWishScene.exitScene(false);
        }
        if (mUiHandler != null) {
            // Removing every pending callback cancels the tasks queued in this class, such as
            // MapDataRefreshTask, PostMapTask and the first-entry dialog checks.
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (locatorHelper != null) {
            locatorHelper.stopUpdates();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        markerManager.clearMarkers();
        mapWidgetHelper.stopPolling();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把授权结果回调给EasyPermissions框架
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets first refusal. After that, back leaves the current scene, or falls
        // through to the exit flow outside both scenes.
        if (sceneController != null && sceneController.handleBackPressed()) {
            return;
        }
        if (mapState.simCenterSelected) {
            backFromCheckIn();
        } else if (mapState.lingyinSelected) {
            restoreScene();
        } else {
            handleExitRequest();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override follows finish so the fade animations apply to this exit.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Each helper gets first refusal on the message, and the first one that returns true
        // consumes it; only unclaimed messages reach the switch below.
        super.handleUiMessage(msg);
        if (sceneController != null && sceneController.handleMessage(msg)) {
            return;
        }
        if (mapWidgetHelper.handleMessage(msg)) {
            return;
        }
        if (inputHelper.handleRecognizedText(msg)) {
            return;
        }
        if (mapDataHelper.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            // A non-null UserMapData in obj takes the success path. The pet presenter is notified,
            // the pending counter rises and PostMapTask runs 1.5 s later with the postType read
            // now, so a later change to mapState.postType does not affect it.
            case 10077:
                try {
                    UserMapData mapData = (UserMapData) msg.obj;
                    if (mapData != null) {
                        if (sceneController != null) {
                            sceneController.requestPublishEncounter();
                        }
                        int postType = mapState.postType;
                        GlobalState.pendingCount++;
                        mUiHandler.postDelayed(new PostMapTask(this, mapData, postType), 1_500L);
                    } else {
                        //发送失败
                        resetSendButton();
                        binding.recordLoadingBorder.stop();
                        binding.edAddMyMapData.setEnabled(true);
                        binding.ivShareTop.setClickable(true);
                        ToastHelper.showLongToast(SimiverseActivity.this, "发送失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //发送失败
                    resetSendButton();
                    binding.recordLoadingBorder.stop();
                    binding.edAddMyMapData.setEnabled(true);
                    binding.ivShareTop.setClickable(true);
                    ToastHelper.showLongToast(SimiverseActivity.this, "发送失败，请稍后再试！");
                }
                break;
            // Both codes carry a list of UserMapData. The requestType set by requestNearbyMaps
            // becomes the map mode and picks the sim-center, Lingyin or plain refresh path.
            case 10075:
            case 10114:
                try {
                    List<UserMapData> lists = (List<UserMapData>) msg.obj;
                    if (lists != null && !lists.isEmpty()) {
                        mapDataHelper.setData(lists);
                        mapState.mode = mapState.requestType;
                        if (mapState.requestType == 1) {
                            onSimCenterDataLoaded(lists);
                        } else if (mapState.requestType == 3) {
                            onLingyinDataLoaded(lists);
                        } else {
                            scheduleMapDataRefresh(false, lists);
                        }
                    } else {
                        // 如果返回的列表是空的，把加载中去掉，把探附近的按钮显示出来给用户点击
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mUiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //隐藏加载中
                                        binding.vRadar.hide();
                                        //可以点击探附近按钮
                                        binding.tvSpy.setClickable(true);
                                    }
                                }, 2000L);
                            }
                        }, 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed cast or a handling error takes the same 3 s path as an empty list.
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏加载中
                                    binding.vRadar.hide();
                                    //可以点击探附近按钮
                                    binding.tvSpy.setClickable(true);
                                }
                            }, 2000L);
                        }
                    }, 1000L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry used by the task classes; shouldFitBounds is passed through to the marker
     * controller.
     */
    public void showMapDataList(boolean shouldFitBounds, List<UserMapData> dataList) {
        mapDataHelper.showMarkers(shouldFitBounds, dataList);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startLocating();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Handle denied permissions
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings dialog appears only when a permission is permanently denied. A plain
            // denial leaves the map uninitialised with no further prompt here.
            new AppSettingsDialog.Builder(this).setTitle("权限需要开启")
                    .setRationale("为了正常使用该功能，请前往设置开启地理位置定位权限！")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setThemeResId(R.style.CustomAppSettingsDialog)
                    .build().show();
        }
    }

    private void startLocating() {
        // Starting the map is all a grant does here; onMapViewReady later starts the locator.
        mapEventHandler.initMap();
    }

    /**
     * EasyPermissions calls this method again after request code 1 is granted, so a grant from the
     * system prompt also reaches startLocating.
     */
    @AfterPermissionGranted(1)
    private void requirePermission() {
        String[] permissions1 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        String[] permissions2 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        // Both branches request coarse and fine location with the same rationale and request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (EasyPermissions.hasPermissions(this, permissions2)) {
                startLocating();
            } else {
                EasyPermissions.requestPermissions(this, "闯进简界功能在地球上，需要地图定位权限", 1, permissions2);
            }
        } else {
            if (EasyPermissions.hasPermissions(this, permissions1)) {
                startLocating();
            } else {
                EasyPermissions.requestPermissions(this, "闯进简界功能在地球上，需要地图定位权限", 1, permissions1);
            }
        }
    }

    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        binding.tvSpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneController != null) {
                    sceneController.requestExploreEncounter();
                }
                // 请求接口，获取到附近的用户发布的地图信息
                requestNearbyMaps();
                // The button stays disabled until LoadingHideTask, the empty-result path or
                // switchToBrowseMode re-enables it.
                binding.tvSpy.setClickable(false);
            }
        });

        binding.ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return works from the topmost layer down: reply bar, detail screen, data panel,
                // then the matching scene. Finally it restarts a selected scene whose mode no
                // longer matches.
                if (binding.mapScreenBottomReply.getVisibility() == View.VISIBLE) {
                    ViewAnimations.slideOutPair(binding.mapScreenTop, binding.loAllScreen, binding.mapScreenBottomReply, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            binding.tvReply.setAlpha(1f);
                            binding.tvReply.setClickable(true);
                            binding.tvReply.setText("回复");
                            binding.etReply.setText("");
                            binding.etReply.setEnabled(true);
                            clearSelection();
                        }
                    });
                } else if (binding.loScreen.getVisibility() == View.VISIBLE) {
                    ViewAnimations.collapseAndHide(binding.loScreen, binding.mapScreenTop, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            runDeferredDialogTask();
                        }
                    });
                    // The previous, next and reply controls are greyed out at once, not at
                    // animation end, so they cannot be tapped while the screen collapses.
                    binding.tvPre.setClickable(false);
                    binding.tvPre.setTextColor(getResources().getColor(R.color.grey));
                    binding.tvNext.setClickable(false);
                    binding.tvNext.setTextColor(getResources().getColor(R.color.grey));
                    binding.tvReply.setAlpha(0.5f);
                    binding.tvReply.setClickable(false);
                } else if (binding.loBData.getVisibility() == View.VISIBLE) {
                    handleLocateClick();
                } else if (mapState.mode == 1 && mapState.simCenterSelected) {
                    exitSimCenter();
                } else if (mapState.mode == 3 && mapState.lingyinSelected) {
                    exitLingyinWish();
                } else {
                    if (mapState.simCenterSelected) {
                        toggleCheckInMode(true, true);
                    }
                    if (mapState.lingyinSelected) {
                        toggleLingyinWish(true, true);
                    }
                }
            }
        });
        // Both panels start invisible. shouldFollowCamera and isSelectionActive read these
        // visibilities, and the first toggleInfoPanel call shows loBMain.
        binding.loBMain.setVisibility(View.INVISIBLE);
        binding.loBData.setVisibility(View.INVISIBLE);
        mapDataHelper.setupClickListeners();
        binding.ivAddReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckInClick(v);
            }
        });
        inputHelper.bindListeners();
        cardHelper.bindAllButtons();
        // RenderEffect exists from Android 12 (API 31), so older devices get no blur; the three
        // views share one effect instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffect blurEffect = RenderEffect.createBlurEffect(30f, 30f, Shader.TileMode.CLAMP);
            binding.vBes.setRenderEffect(blurEffect);
            binding.vBes2.setRenderEffect(blurEffect);
            binding.vBes3.setRenderEffect(blurEffect);
        }
        KeyboardHelper.setupKeyboardAdjust(SimiverseActivity.this, binding.loAllScreen, binding.mapScreenBottomReply, binding.tvReply, binding.etReply);
    }

    private boolean handleLingyinBack() {
        // Returns true when it consumed the back action. It replays the return button while a
        // reply bar, detail screen, data panel or mode 3 is active; otherwise it closes the record
        // or add panel through onCheckInClick.
        if (isLingyinPanelBusy()) {
            binding.ivReturn.performClick();
            return true;
        }
        if (hasBottomSheetVisible()) {
            onCheckInClick(binding.ivAddReturn);
            return true;
        }
        return false;
    }

    private boolean handleSimCenterBack() {
        // Same as handleLingyinBack, except that mode 1 counts as busy.
        if (isSimCenterPanelBusy()) {
            binding.ivReturn.performClick();
            return true;
        }
        if (hasBottomSheetVisibleCopy()) {
            onCheckInClick(binding.ivAddReturn);
            return true;
        }
        return false;
    }

    private boolean hasBottomSheetVisible() {
        return binding.loRecord.getVisibility() == View.VISIBLE
                || binding.loBAddData.getVisibility() == View.VISIBLE;
    }

    private void handleLocateClick() {
        // Inside a scene whose mode matches, return leaves the scene. Otherwise it invalidates
        // pending requests, swaps the panels, clears markers and data, resumes location updates
        // and flies to the last fix at zoom 16.4, ending in mode 0.
        if (mapState.mode == 1 && mapState.simCenterSelected) {
            exitSimCenter();
            return;
        }
        if (mapState.mode == 3 && mapState.lingyinSelected) {
            exitLingyinWish();
            return;
        }
        resetRequestState();
        toggleInfoPanel();
        clearMarkers();
        clearMapData();
        refreshLocationOverlay();
        if (currentLatLng != null) {
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, locateZoom));
        }
        mapState.mode = 0;
    }

    private void notifyCameraChanged(CameraPosition cameraPosition) {
        if (simCenterScene != null) {
            simCenterScene.onCameraChanged(cameraPosition);
        }
    }

    private void resetRequestState() {
        // Bumping all four counters makes every pending nearby, scene, sim-center and Lingyin
        // result fail its validity check. The return button is restored because startNearbyRequest
        // dimmed it.
        nearbyRequestSeq++;
        sceneRequestSeq++;
        selectRequestSeq++;
        lingyinRequestSeq++;
        awaitingRequest = false;
        binding.ivReturn.setClickable(true);
        binding.ivReturn.setAlpha(1f);
    }

    private boolean isNearbyResultValid(int requestSeq, List<UserMapData> list) {
        // A nearby result counts only while a request is awaited and its id matches the latest
        // nearbyRequestSeq. For example, after ids 3 and then 4 were issued, a late result for 3
        // is rejected. An empty list is rejected too.
        return !isFinishingOrDestroyed()
                && awaitingRequest
                && requestSeq == nearbyRequestSeq
                && list != null
                && !list.isEmpty();
    }

    private void clearSavedCamera() {
        savedCameraPosition = null;
    }

    private void cancelPendingExit() {
        // Dropping deferredTask is reported to the presenter only when a task was actually
        // pending.
        if (deferredTask != null) {
            deferredTask = null;
            if (sceneController != null) {
                sceneController.onWriteCancelled();
            }
        }
        // Bumping exitSeq makes the exit condition fail for any exit flight in progress.
        exitSeq++;
        exitDeadline = 0L;
    }

    private boolean isExitAnimating() {
        // True from the start of exitScene's flight until it completes, cancelPendingExit runs, or
        // 4 s pass, whichever comes first.
        return exitDeadline > 0 && SystemClock.uptimeMillis() < exitDeadline;
    }

    private void completeExitAnim() {
        // Restores the presenter's special-scene flag, then runs and clears deferredTask once. It
        // is reached on cancellation, on completion of the current flight, or at once when there
        // is no map or target.
        if (sceneController != null) {
            sceneController.setSpecialScene(mapState.simCenterSelected || mapState.lingyinSelected);
        }
        Runnable task = deferredTask;
        deferredTask = null;
        if (task != null && !isFinishingOrDestroyed()) {
            task.run();
        }
    }

    private void onCheckInClick(View anchor) {
        // The anchor is disabled first so repeated taps cannot start a second dismissal. Every
        // branch re-enables it; the animated branches do so only when their animation ends.
        anchor.setClickable(false);
        if (binding.loScreen.getVisibility() == View.VISIBLE) {
            dismissCenterPanel(anchor);
        } else if (binding.loRecord.getVisibility() == View.VISIBLE) {
            dismissAnimPanel(anchor);
        } else if (isSimCenterSelected()) {
            exitSimCenter();
            resetSendButton();
            anchor.setClickable(true);
        } else if (isLingyinWishSelected()) {
            exitLingyinWish();
            resetSendButton();
            anchor.setClickable(true);
        } else {
            resetRequestState();
            clearMarkers();
            toggleSecondaryPanel();
            resetSendButton();
            anchor.setClickable(true);
        }
    }

    private void dismissCenterPanel(View anchor) {
        // After the collapse ends, it leaves the active scene if its mode matches. Otherwise it
        // resets requests, clears markers, swaps the bottom panels and sets mode 0. Then it
        // releases the anchor and any deferred dialog task.
        ViewAnimations.collapseAndHide(binding.loScreen, binding.mapScreenTop, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isSimCenterSelected()) {
                    exitSimCenter();
                } else if (isLingyinWishSelected()) {
                    exitLingyinWish();
                } else {
                    resetRequestState();
                    clearMarkers();
                    toggleSecondaryPanel();
                    mapState.mode = 0;
                }
                resetSendButton();
                anchor.setClickable(true);
                runDeferredDialogTask();
            }
        });
    }

    private void onAnimPanelCollapsed() {
        runDeferredDialogTask();
    }

    private boolean hasPendingCheckIn() {
        return mapPositionManager.isPanelsHidden();
    }

    private void onLatLngSelected(LatLng latLng) {
        // Route updates are ignored silently, with no toast, until the scene asset is installed.
        if (!ensureSceneConfigured(false)) {
            return;
        }
        controlPanel.onRouteLocationUpdate(latLng, hasPendingCheckIn());
    }

    private void enterSceneMode() {
        controlPanel.refreshMap();
    }

    private void exitSceneMode() {
        controlPanel.refreshMapFull();
    }

    private void dismissAnimPanel(View anchor) {
        // Pending requests are invalidated first. The panel swap is delayed 200 ms so it overlaps
        // the collapse. The scene-specific cleanup runs only after the collapse ends, before
        // actionType is reset to 0.
        resetRequestState();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSecondaryPanel();
            }
        }, 200L);
        ViewAnimations.collapse(binding.loRecord, binding.vRecord, binding.vRecordDown, new ViewAnimations.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                anchor.setClickable(true);
                inputHelper.refreshPlaceholder();
                if (mapState.actionType == 1 && mapState.simCenterSelected) {
                    stopSimCenterAnim();
                }
                if (mapState.actionType == 2 && mapState.lingyinSelected) {
                    hideLingyinPanel();
                }
                mapState.actionType = 0;
                runDeferredDialogTask();
            }
        });
        clearMarkers();
        resetSendButton();
    }

    private boolean isLingyinWishSelected() {
        return mapState.mode == 3 && mapState.lingyinSelected;
    }

    private boolean isSimCenterSelected() {
        return mapState.mode == 1 && mapState.simCenterSelected;
    }

    private void updateTargetPosition(LatLng selectedLatLng) {
        mapPositionManager.updateInZone(selectedLatLng);
    }

    private void updateSelectedPosition(LatLng selectedLatLng) {
        mapPositionManager.updateZoneState(selectedLatLng);
    }

    private void refreshLocationOverlay() {
        // Resumes location updates. pauseLocationUpdates is its counterpart, used while a single
        // record is shown.
        if (locatorHelper != null) {
            locatorHelper.resumeUpdates();
        }
    }

    private void pauseLocationUpdates() {
        if (locatorHelper != null) {
            locatorHelper.pauseUpdates();
        }
    }

    private void updateSendButtonText() {
        // The check-in test wins over the wish test, in the same order getTitle uses to set
        // actionType.
        if (isCheckInMode()) {
            binding.tvRecord.setText("打卡");
        } else if (isWishMode()) {
            binding.tvRecord.setText("许愿");
        } else {
            binding.tvRecord.setText("记录");
        }
    }

    private boolean isCheckInMode() {
        return mapPositionManager.isPromptActive();
    }

    private boolean isWishMode() {
        return mapPositionManager.isAwaitingCenter();
    }

    private boolean hasCheckInLocation() {
        return mapPositionManager.isCenterAwaited();
    }

    private boolean isLocationValid() {
        return mapPositionManager.hasPromptReady();
    }

    private LatLng getCheckInLatLng() {
        return mapPositionManager.chooseCenter();
    }

    private LatLng getPendingLatLng() {
        return mapPositionManager.chooseScatterTarget();
    }

    private String getCurrentAddress() {
        return mapPositionManager.getCenterName();
    }

    private void backFromCheckIn() {
        // Back inside the sim-center scene is handed to controlPanel; restoreScene does the same
        // for the Lingyin scene.
        controlPanel.ensureMapState();
    }

    private void restoreScene() {
        controlPanel.restoreIfNeeded();
    }

    private void handleExitRequest() {
        // If the card helper consumes back, location updates resume and no dialog is shown.
        if (cardHelper.handleBackPress()) {
            refreshLocationOverlay();
            return;
        }
        showExitDialog();
    }

    private void showExitDialog() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The dialog is created once and reused; the isShowing check stops a second show on
        // repeated back presses.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog2(this, "离开简界", "确定返回首页吗？", "继续探索", "返回首页",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            exitDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            exitDialog.dismiss();
                            leavePage();
                        }
                    });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private void leavePage() {
        // Stops updates and polling and clears queued callbacks, then calls the base onBackPressed
        // directly. This skips this class's own override and its exit dialog.
        if (locatorHelper != null) {
            locatorHelper.stopUpdates();
        }
        if (mapWidgetHelper != null) {
            mapWidgetHelper.stopPolling();
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }

    private void saveCameraState() {
        // Any pending exit is cancelled first. The camera is captured only if none is saved, so
        // repeated calls keep the first position until clearSavedCamera.
        cancelPendingExit();
        if (savedCameraPosition != null || mapView == null || mapView.getMap() == null) {
            return;
        }
        savedCameraPosition = mapView.getMap().getCameraPosition();
    }

    private void exitScene() {
        // The flight target is the saved camera target, else the last fix. With neither, or with
        // no map, completeExitAnim runs at once so deferredTask still executes. Zoom, tilt and
        // bearing come from the saved camera, or fall back to 16.4, 0 and 0.
        if (mapView == null || mapView.getMap() == null) {
            completeExitAnim();
            return;
        }
        LatLng target = savedCameraPosition == null ? null : savedCameraPosition.target;
        if (target == null) {
            target = currentLatLng;
        }
        if (target == null) {
            completeExitAnim();
            return;
        }
        refreshLocationOverlay();
        // exitId ties this flight to the callbacks below. Once exitSeq moves on or a scene is
        // selected, check fails, and onComplete of a stale flight does nothing.
        final int exitId = ++exitSeq;
        exitDeadline = SystemClock.uptimeMillis() + exitSceneDelayMillis;
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(target)
                .zoom(savedCameraPosition == null ? locateZoom : savedCameraPosition.zoom)
                .tilt(savedCameraPosition == null ? defaultTilt : savedCameraPosition.tilt)
                .bearing(savedCameraPosition == null ? 0 : savedCameraPosition.bearing)
                .build();
        CameraTransition.moveCamera(
                mapView.getMap(),
                cameraPosition,
                cameraAnimDurationMillis,
                sceneTimeoutMillis,
                sceneSpanScale,
                sceneLevelCount,
                getMinZoomLevel2(),
                "SimiverseActivity",
                "exit_scene_to_current_location",
                new CameraTransition.TransitionCondition() {
                    @Override
                    public boolean check() {
                        return exitId == exitSeq
                                && !mapState.simCenterSelected
                                && !mapState.lingyinSelected;
                    }
                },
                new CameraTransition.TransitionListener() {
                    @Override
                    public void onCancel() {
                        // Cancellation runs completeExitAnim without comparing exitId, so the
                        // deferred task still runs.
                        completeExitAnim();
                    }

                    @Override
                    public void onComplete() {
                        if (exitId == exitSeq) {
                            exitDeadline = 0L;
                            completeExitAnim();
                        }
                    }
                }
        );
    }

    private Integer getMinZoomLevel2() {
        // Returns null when the map is missing or the query throws; otherwise it truncates the
        // float zoom to an int, so 3.7 becomes 3.
        if (mapView == null || mapView.getMap() == null) {
            return null;
        }
        try {
            return (int) mapView.getMap().getMinZoomLevel();
        } catch (Throwable e) {
            LogUtils.info("SimiverseActivity", "获取地图 minZoom 失败：" + e.getMessage());
            return null;
        }
    }

    private void clearMapData() {
        mapDataHelper.disableNavigation();
    }

    private void clearMarkers() {
        markerManager.detachMarkers();
    }

    private void submitPost() {
        // Checks run in order: at least 5 characters (4 is refused), a target position, then the
        // two image-state checks. Each refusal shows a toast and restores the send button.
        String content = inputHelper.getInputText();
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ToastHelper.showLongToast(SimiverseActivity.this, "不能少于5个字");
            resetSendButton();
            return;
        }

        // actionType must agree with the current position mode. For example, actionType 1 after
        // check-in mode has ended falls back to a plain record at the current fix.
        boolean isCheckIn = mapState.actionType == 1 && isCheckInMode();
        boolean isWish = mapState.actionType == 2 && isWishMode();

        LatLng targetLatLng;
        if (isCheckIn) {
            targetLatLng = getPendingLatLng();
        } else if (isWish) {
            targetLatLng = getCheckInLatLng();
        } else {
            targetLatLng = currentLatLng;
        }

        String address;
        // Wish posts use a fixed address, check-in posts use the selected name when present, and
        // all others use the current address.
        if (isWish) {
            address = "灵隐寺";
        } else if (isCheckIn && !TextUtils.isEmpty(mapState.selectedName)) {
            address = mapState.selectedName;
        } else {
            address = currentAddress;
        }

        if (targetLatLng == null) {
            ToastHelper.showLongToast(SimiverseActivity.this, "请先定位");
            resetSendButton();
            return;
        }
        if (inputHelper.hasImage()) {
            resetSendButton();
            ToastHelper.showLongToast(SimiverseActivity.this, "图片上传中，请稍后再试");
            return;
        }
        if (inputHelper.isUploading()) {
            resetSendButton();
            ToastHelper.showLongToast(SimiverseActivity.this, "图片上传失败，请重新选择");
            return;
        }

        binding.recordLoadingBorder.start();

        if (isCheckIn) {
            // postType is stored before the request so the result handler can pass it to
            // PostMapTask.
            mapState.postType = 1;
        } else if (isWish) {
            mapState.postType = 3;
        } else {
            mapState.postType = 0;
        }

        binding.edAddMyMapData.setEnabled(false);
        binding.ivShareTop.setClickable(false);

        User user = HistoryStore.getInstance().getUser();

        // The request is built with mUiHandler, the handler whose messages reach handleUiMessage.
        LogicManager logicManager = new LogicManager(mUiHandler, UserMapData.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(AddMapDataParam.class)
                .setParam("userId", user.userId)
                .setParam("avatar", user.avatar)
                .setParam("username", user.username)
                .setParam("content", content)
                .setParam("pic", TextUtils.isEmpty(inputHelper.getImageUrl()) ? "" : inputHelper.getImageUrl())
                .setParam("latitude", targetLatLng.latitude)
                .setParam("longitude", targetLatLng.longitude)
                .setParam("covered", inputHelper.isPrivateMode() ? 1 : 0)
                .setParam("addr", address);

        // Only wish posts are tagged with a scene id.
        if (isWish) {
            logicManager.setParam("sceneId", "lingyin_wish");
        }

        logicManager.execute();
    }

    private void requestNearbyMaps() {
        // Picks the request type: 1 when the check-in prompt is ready, else 3 when a centre is
        // awaited, else 0. Types 1 and 3 need mapState.selectedLocation to be non-null but then
        // query around the fixed scene centre; type 0 queries around the last fix.
        boolean validLocation = isLocationValid();
        boolean hasCheckIn = !validLocation && hasCheckInLocation();

        LatLng target = validLocation || hasCheckIn
                ? mapState.selectedLocation
                : currentLatLng;

        if (target != null) {
            if (validLocation) {
                mapState.requestType = 1;
            } else if (hasCheckIn) {
                mapState.requestType = 3;
            } else {
                mapState.requestType = 0;
            }

            binding.vRadar.show();

            User user = HistoryStore.getInstance().getUser();

            LogicManager logicManager = new LogicManager(mUiHandler, UserMapData.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK);

            if (mapState.requestType == 1) {
                logicManager.setParamClass(GetSceneMapDataParam.class)
                        .setParam("sceneId", "sim_center")
                        .setParam("userId", user.userId)
                        .setParam("latitude", SimCenterSceneManager.CENTER.latitude)
                        .setParam("longitude", SimCenterSceneManager.CENTER.longitude)
                        .execute();
            } else if (mapState.requestType == 3) {
                logicManager.setParamClass(GetSceneMapDataParam.class)
                        .setParam("sceneId", "lingyin_wish")
                        .setParam("userId", user.userId)
                        .setParam("latitude", LingyinWishScene.CENTER.latitude)
                        .setParam("longitude", LingyinWishScene.CENTER.longitude)
                        .execute();
            } else {
                logicManager.setParamClass(GetMapAroundParam.class)
                        .setParam("userId", user.userId)
                        .setParam("latitude", target.latitude)
                        .setParam("longitude", target.longitude)
                        .execute();
            }
        } else {
            ToastHelper.showLongToast(SimiverseActivity.this, "未获取当前位置，无法探附近!");
        }
    }

    private void setOverlayVisible(boolean isDrought) {
        // Label refreshes reach the sim-center overlay only while that scene is selected;
        // setFloatingPanelVisible applies the same rule to the Lingyin panel.
        if (mapOverlay != null && mapState.simCenterSelected) {
            mapOverlay.refreshLabel(isDrought);
        }
    }

    private void setFloatingPanelVisible(boolean isDrought) {
        if (floatingPanel != null && mapState.lingyinSelected) {
            floatingPanel.updateCenterText(isDrought);
        }
    }

    private void releaseMapOverlay() {
        if (mapOverlay != null) {
            mapOverlay.hide();
        }
    }

    private void openFloatingPanel() {
        ensureFloatingPanel().show();
    }

    private void onSearchClick() {
        // The pet presenter can consume the tap, as with back; otherwise controlPanel decides from
        // the active mode.
        if (sceneController != null && sceneController.handleBackPressed()) {
            return;
        }
        controlPanel.checkActiveMode();
    }

    public void clearSelection() {
        mapDataHelper.updateNavButtons();
    }

    private void onMapLongPressed(LatLng latLng) {
        controlPanel.onTrackLocationUpdate(latLng, isTargetReady());
    }

    private void switchToBrowseMode(boolean clearSelection) {
        // Leaves any scene, drops its saved camera, collapses every open sheet and the reply bar,
        // clears markers, restores loBMain and greys out the record navigation. With
        // clearSelection true it also resumes location updates and flies back to the last fix.
        resetRequestState();
        boolean wasSpecial = mapState.simCenterSelected || mapState.lingyinSelected;
        if (mapState.simCenterSelected) {
            toggleCheckInMode(false, true);
        }
        if (mapState.lingyinSelected) {
            toggleLingyinWish(false, true);
        }
        if (wasSpecial) {
            clearSavedCamera();
        }
        if (binding.loScreen.getVisibility() == View.VISIBLE) {
            ViewAnimations.collapseAndHide(binding.loScreen, binding.mapScreenTop, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runDeferredDialogTask();
                }
            });
        }
        if (binding.loRecord.getVisibility() == View.VISIBLE) {
            ViewAnimations.collapse(binding.loRecord, binding.vRecord, binding.vRecordDown, this::onAnimPanelCollapsed);
        }
        if (binding.mapScreenBottomReply.getVisibility() == View.VISIBLE) {
            ViewAnimations.slideOutPair(binding.mapScreenTop, binding.loAllScreen, binding.mapScreenBottomReply, null);
        }
        clearMarkers();
        if (clearSelection) {
            refreshLocationOverlay();
            if (currentLatLng != null) {
                mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, locateZoom));
            }
        }
        if (binding.loBMain.getVisibility() != View.VISIBLE) {
            ViewAnimationUtil.slideDownAndHide(binding.loBData);
            ViewAnimationUtil.slideDownAndHide(binding.loBAddData);
            ViewAnimationUtil.slideUpAndShow(binding.loBMain);
        }
        binding.tvPre.setClickable(false);
        binding.tvPre.setTextColor(getResources().getColor(R.color.grey));
        binding.tvNext.setClickable(false);
        binding.tvNext.setTextColor(getResources().getColor(R.color.grey));
        binding.tvReply.setAlpha(0.5f);
        binding.tvReply.setClickable(false);
        binding.tvSpy.setClickable(true);
        // Counters are reset and any deferred dialog task is offered a run. It keeps waiting if a
        // collapse started above has not finished yet.
        mapState.resetCounters();
        runDeferredDialogTask();
    }

    private boolean isSimCenterResultValid(int requestSeq, List<UserMapData> list) {
        // Besides the sequence match, the sim-center scene must still be selected in mode 1 and
        // the list must be non-empty; isLingyinResultValid applies the same rule for mode 3.
        return !isFinishingOrDestroyed()
                && requestSeq == selectRequestSeq
                && mapState.simCenterSelected
                && mapState.mode == 1
                && list != null
                && !list.isEmpty();
    }

    private boolean isLingyinResultValid(int requestSeq, List<UserMapData> list) {
        return !isFinishingOrDestroyed()
                && requestSeq == lingyinRequestSeq
                && mapState.lingyinSelected
                && mapState.mode == 3
                && list != null
                && !list.isEmpty();
    }

    /**
     * Shared by MapDataRefreshTask and LoadingHideTask. Both carry the same id and mode, so
     * bumping sceneRequestSeq or changing mapState.mode cancels the marker drawing and the loading
     * hide together.
     */
    final boolean isSceneResultValid(int requestSeq, int mode, List<UserMapData> list) {
        return !isFinishingOrDestroyed()
                && requestSeq == sceneRequestSeq
                && mapState.mode == mode
                && list != null
                && !list.isEmpty();
    }

    private void fitSimCenterBounds(List<UserMapData> list) {
        // Keeps the current bearing and tilt, or 25 and 55 when the map has no camera, and always
        // targets the scene centre. One item uses zoom 16.8; several use the zoom fitted to their
        // bounds.
        if (!mapState.simCenterSelected || mapState.mode != 1
                || mapView == null || mapView.getMap() == null
                || list == null || list.isEmpty()) {
            return;
        }
        CameraPosition current = mapView.getMap().getCameraPosition();
        float bearing = current == null ? 25f : current.bearing;
        float tilt = current == null ? 55f : current.tilt;
        if (list.size() == 1) {
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(SimCenterSceneManager.CENTER)
                    .zoom(singlePointZoom)
                    .tilt(tilt)
                    .bearing(bearing)
                    .build();
            mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 700, null);
            return;
        }
        LatLngBounds bounds = computeBounds(list);
        if (bounds == null) {
            return;
        }
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(SimCenterSceneManager.CENTER)
                .zoom(computeSimCenterZoom(bounds))
                .tilt(tilt)
                .bearing(bearing)
                .build();
        mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 700, null);
    }

    private void fitLingyinBounds(List<UserMapData> list) {
        // Mirrors fitSimCenterBounds for mode 3. It centres on the Lingyin scene centre and fits
        // with computeFitZoom.
        if (!mapState.lingyinSelected || mapState.mode != 3
                || mapView == null || mapView.getMap() == null
                || list == null || list.isEmpty()) {
            return;
        }
        CameraPosition current = mapView.getMap().getCameraPosition();
        float bearing = current == null ? 25f : current.bearing;
        float tilt = current == null ? 55f : current.tilt;
        if (list.size() == 1) {
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(LingyinWishScene.CENTER)
                    .zoom(singlePointZoom)
                    .tilt(tilt)
                    .bearing(bearing)
                    .build();
            mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 700, null);
            return;
        }
        LatLngBounds bounds = computeBounds(list);
        if (bounds == null) {
            return;
        }
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(LingyinWishScene.CENTER)
                .zoom(computeFitZoom(bounds))
                .tilt(tilt)
                .bearing(bearing)
                .build();
        mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 700, null);
    }

    /**
     * top holds the smallest latitude and bottom the largest, so the bounds run from south-west to
     * north-east. For example, items at (30.1, 120.2) and (30.3, 120.0) give south-west (30.1,
     * 120.0) and north-east (30.3, 120.2).
     */
    private LatLngBounds computeBounds(List<UserMapData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (UserMapData item : list) {
            left = Math.min(left, item.longitude);
            right = Math.max(right, item.longitude);
            top = Math.min(top, item.latitude);
            bottom = Math.max(bottom, item.latitude);
        }
        if (left == Double.MAX_VALUE || top == Double.MAX_VALUE) {
            return null;
        }
        return new LatLngBounds(new LatLng(top, left), new LatLng(bottom, right));
    }

    private float computeSimCenterZoom(LatLngBounds bounds) {
        // Backs the fitted level off by 0.4 and clamps it to 15.4..17.2. A span level of 16.0
        // gives 15.6, 18.0 gives 17.2 and 15.0 gives 15.4. A non-positive level or an exception
        // keeps 17.2.
        float fitZoom = maxSpanZoom;
        try {
            float spanLevel = mapView.getMap().getZoomToSpanLevel(bounds.getSouthWest(), bounds.getNorthEast());
            if (spanLevel > 0) {
                fitZoom = Math.min(maxSpanZoom, spanLevel - 0.4f);
            }
        } catch (Throwable e) {
            LogUtils.info("SimiverseActivity", "简中心SPY结果缩放计算失败：" + e.getMessage());
        }
        return Math.max(minSpanZoom, fitZoom);
    }

    private float computeFitZoom(LatLngBounds bounds) {
        // Same formula as computeSimCenterZoom; only the log message differs.
        float fitZoom = maxSpanZoom;
        try {
            float spanLevel = mapView.getMap().getZoomToSpanLevel(bounds.getSouthWest(), bounds.getNorthEast());
            if (spanLevel > 0) {
                fitZoom = Math.min(maxSpanZoom, spanLevel - 0.4f);
            }
        } catch (Throwable e) {
            LogUtils.info("SimiverseActivity", "许愿SPY结果缩放计算失败：" + e.getMessage());
        }
        return Math.max(minSpanZoom, fitZoom);
    }

    private void onSimCenterDataLoaded(List<UserMapData> lists) {
        // Hides the scene overlays at once. After 400 ms it fits the camera and schedules the
        // marker refresh, which adds another 1000 ms. The new selectRequestSeq lets a reset or a
        // newer result cancel the wait.
        final int requestSeq = ++selectRequestSeq;
        setSimCenterSpinning(true);
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSimCenterResultValid(requestSeq, lists)) {
                    return;
                }
                fitSimCenterBounds(lists);
                scheduleMapDataRefresh(false, lists);
            }
        }, 400L);
    }

    private void onLingyinDataLoaded(List<UserMapData> lists) {
        // Hides the model at once and follows the same 400 ms path under lingyinRequestSeq.
        final int requestSeq = ++lingyinRequestSeq;
        if (lingyinWishScene != null) {
            lingyinWishScene.setModelHidden(true);
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLingyinResultValid(requestSeq, lists)) {
                    return;
                }
                fitLingyinBounds(lists);
                scheduleMapDataRefresh(false, lists);
            }
        }, 400L);
    }

    private void scheduleMapDataRefresh(boolean shouldFitBounds, List<UserMapData> dataList) {
        // Captures the new sequence and the current mode, draws markers after 1000 ms and hides
        // the loading state loadingDelayMs later. For example, 4 items give (4 + 1) * 200 = 1000
        // ms, so the radar hides about 2 s after this call.
        final int requestSeq = ++sceneRequestSeq;
        final int mapMode = mapState.mode;
        final int loadingDelayMs = (dataList.size() + 1) * 200;
        mUiHandler.postDelayed(new MapDataRefreshTask(this, requestSeq, mapMode, dataList, loadingDelayMs, shouldFitBounds), 1_000);
    }

    private boolean onMarkerTapped(Marker marker) {
        // A marker whose tag equals this string opens the sim-center dialog. Every other marker
        // goes to the data controller, and the tap is always reported as consumed.
        if ("简界国际运营中心".equals(marker.getTag())) {
            showSimCenterDialog();
            return true;
        }
        mapDataHelper.onMarkerClick(marker);
        return true;
    }

    private float getSelectedMarkerZIndex() {
        // Both scenes use 120 while their mode matches; outside them markers get 0.
        if (mapState.mode == 1 && mapState.simCenterSelected) {
            return selectedMarkerZIndex;
        }
        if (mapState.mode == 3 && mapState.lingyinSelected) {
            return focusedMarkerZIndex;
        }
        return 0;
    }

    private void updateMarkerZIndex(Marker marker) {
        // Unlike getSelectedMarkerZIndex, this leaves the marker unchanged outside the scenes
        // instead of setting 0.
        if (marker == null) {
            return;
        }
        if (mapState.mode == 1 && mapState.simCenterSelected) {
            marker.setZIndex(selectedMarkerZIndex);
        } else if (mapState.mode == 3 && mapState.lingyinSelected) {
            marker.setZIndex(focusedMarkerZIndex);
        }
    }

    private void showUserMapData(UserMapData otherMapInfo) {
        // Selects the record before switchToBrowseMode, then enters mode 2 and pauses location
        // updates so the camera stays on the record. The map data is replaced by this single item,
        // which is shown with bounds fitting.
        mapDataHelper.setSelectedData(otherMapInfo);
        switchToBrowseMode(false);
        mapState.mode = 2;
        pauseLocationUpdates();
        LatLng coordinate = new LatLng(otherMapInfo.latitude, otherMapInfo.longitude);
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, locateZoom));
        // 然后构造一个只有当前条数的list
        List<UserMapData> dataList = new ArrayList<>();
        dataList.add(otherMapInfo);
        mapDataHelper.setData(dataList);
        showMapDataList(true, dataList);
        if (binding.loBMain.getVisibility() == View.VISIBLE) {
            ViewAnimationUtil.slideDownAndHide(binding.loBMain);
            ViewAnimationUtil.slideUpAndShow(binding.loBData);
            clearSelection();
        }
    }

    private boolean isTargetReady() {
        return mapPositionManager.isOverlayHidden();
    }

    private void toggleLingyinWishSimple(boolean enabled) {
        // Each scene toggle bumps its dialog sequence first, so a pending first-entry dialog for
        // that scene is skipped.
        bumpDialogSeq();
        controlPanel.startRouteModeSimple(enabled);
    }

    private void toggleCheckInModeSimple(boolean enabled) {
        bumpSimSeq();
        controlPanel.startTrackModeSimple(enabled);
    }

    private void toggleCheckInMode(boolean animated, boolean resetState) {
        bumpSimSeq();
        controlPanel.startTrackMode(animated, resetState);
    }

    final void setSimCenterSpinning(boolean overlaysHidden) {
        // Has no effect unless the sim-center scene exists and is selected. PostSuccessCallback
        // uses it to hide the overlays after a mode 1 post.
        if (simCenterScene != null && mapState.simCenterSelected) {
            simCenterScene.setOverlaysHidden(overlaysHidden);
        }
    }

    private void toggleLingyinWish(boolean isDrought, boolean currentValue) {
        bumpDialogSeq();
        controlPanel.startRouteMode(isDrought, currentValue);
    }

    private void stopSimCenterAnim() {
        setSimCenterSpinning(false);
        if (simCenterScene != null) {
            simCenterScene.focusCenter();
        }
    }

    private void ensureSimCenterScene() {
        // Created once on first use and needs mapView already set. Its callbacks open the
        // sim-center dialog on tap and schedule the first-entry guide when its animation finishes.
        if (simCenterScene != null) {
            return;
        }
        simCenterScene = new SimCenterSceneManager(this, mapView.getMap(), new SimCenterSceneManager.SimCenterListener() {
            @Override
            public void onCenterClicked() {
                showSimCenterDialog();
            }

            @Override
            public void onAnimationDone() {
                showSimCenterGuide();
            }
        });
    }

    private void ensureLingyinScene() {
        // The asset check reruns on every call, even when the scene already exists.
        LingyinTempleAssetManager.checkInBackground(this);
        if (lingyinWishScene != null) {
            return;
        }
        lingyinWishScene = new LingyinWishScene(this, mapView.getMap(), new LingyinWishScene.SceneListener() {
            @Override
            public void onTapped() {
                showLingyinDialog();
            }

            @Override
            public void onEnterComplete() {
                showLingyinGuide();
            }
        });
    }

    private void exitSimCenter() {
        controlPanel.clearAllViews();
    }

    private void exitLingyinWish() {
        controlPanel.stopAllTasks();
    }

    private int startNearbyRequest() {
        // Issues the next id, marks a request as awaited and dims the return button to 0.45. It
        // stays dimmed until the request fails or resetRequestState runs.
        nearbyRequestSeq++;
        awaitingRequest = true;
        binding.ivReturn.setClickable(false);
        binding.ivReturn.setAlpha(0.45f);
        return nearbyRequestSeq;
    }

    private void hideLingyinPanel() {
        if (lingyinWishScene != null) {
            lingyinWishScene.setModelHidden(false);
            lingyinWishScene.refocus();
        }
    }

    private void clearAwaitingIfCurrent(int requestSeq) {
        // A failure for an older id is ignored, so it cannot unlock the button while a newer
        // request is still running.
        if (requestSeq != nearbyRequestSeq) {
            return;
        }
        awaitingRequest = false;
        binding.ivReturn.setClickable(true);
        binding.ivReturn.setAlpha(1f);
    }

    private boolean checkSceneConfigured() {
        // Only wish mode needs the asset; every other mode passes even while it is missing.
        if (isWishMode() && !LingyinTempleAssetManager.isInstalled(this)) {
            LingyinTempleAssetManager.checkInBackground(this);
            ToastHelper.showLongToast(this, "正在配置中，请稍等");
            return false;
        }
        return true;
    }

    private boolean ensureSceneConfigured(boolean checkGps) {
        // Unlike checkSceneConfigured, this requires the asset in every mode; checkGps only
        // controls whether the waiting toast appears.
        if (LingyinTempleAssetManager.isInstalled(this)) {
            return true;
        }
        LingyinTempleAssetManager.checkInBackground(this);
        if (checkGps) {
            ToastHelper.showLongToast(this, "正在配置中，请稍等");
        }
        return false;
    }

    private void showLingyinGuide() {
        // Shown at most once across launches because the flag is stored in MMKV. After 500 ms,
        // isLingyinDialogDue checks that the scene is still active, loBMain is the only visible
        // panel and no newer toggle happened. Only then is the flag set and the dialog shown.
        if (isLingyinDialogShown()) {
            return;
        }
        final int requestSeq = ++dialogRequestSeq;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLingyinDialogDue(requestSeq)) {
                    return;
                }
                markLingyinDialogShown();
                showLingyinDialog();
            }
        }, dialogCheckDelayMillis);
    }

    private void showSimCenterGuide() {
        // Same once-only, 500 ms checked path as showLingyinGuide, keyed on simCenterRequestSeq
        // and the sim-center flag.
        if (isSimCenterDialogShown()) {
            return;
        }
        final int requestSeq = ++simCenterRequestSeq;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSimCenterDialogDue(requestSeq)) {
                    return;
                }
                markSimCenterDialogShown();
                showSimCenterDialog();
            }
        }, dialogCheckDelayMillis);
    }

    private boolean isSimCenterDialogDue(int requestSeq) {
        return !isFinishingOrDestroyed()
                && requestSeq == simCenterRequestSeq
                && mapState.simCenterSelected
                && simCenterScene != null
                && simCenterScene.isActive()
                && binding.loBMain.getVisibility() == View.VISIBLE
                && binding.loBData.getVisibility() != View.VISIBLE
                && binding.loBAddData.getVisibility() != View.VISIBLE
                && binding.loRecord.getVisibility() != View.VISIBLE
                && binding.loScreen.getVisibility() != View.VISIBLE
                && binding.mapScreenBottomReply.getVisibility() != View.VISIBLE
                && !isSimCenterDialogShown();
    }

    private boolean isLingyinDialogDue(int requestSeq) {
        return !isFinishingOrDestroyed()
                && requestSeq == dialogRequestSeq
                && mapState.lingyinSelected
                && lingyinWishScene != null
                && lingyinWishScene.isActive()
                && binding.loBMain.getVisibility() == View.VISIBLE
                && binding.loBData.getVisibility() != View.VISIBLE
                && binding.loBAddData.getVisibility() != View.VISIBLE
                && binding.loRecord.getVisibility() != View.VISIBLE
                && binding.loScreen.getVisibility() != View.VISIBLE
                && binding.mapScreenBottomReply.getVisibility() != View.VISIBLE
                && !isLingyinDialogShown();
    }

    private void bumpDialogSeq() {
        dialogRequestSeq++;
    }

    private void bumpSimSeq() {
        simCenterRequestSeq++;
    }

    private void resetSendButton() {
        binding.tvSendAdd.setAlpha(1f);
        binding.tvSendAdd.setClickable(true);
    }

    private void runDeferredDialogTask() {
        // Does nothing while loScreen or loRecord is still visible, leaving the task for a later
        // call. Otherwise it tells the presenter that external content is hidden and runs the task
        // once.
        if (binding.loScreen.getVisibility() == View.VISIBLE || binding.loRecord.getVisibility() == View.VISIBLE) {
            return;
        }
        if (sceneController != null) {
            sceneController.onExternalContentHidden();
        }
        Runnable task = deferredDialogTask;
        deferredDialogTask = null;
        if (task != null && !isFinishingOrDestroyed()) {
            task.run();
        }
    }

    private SimCenterOverlay ensureMapOverlay() {
        if (mapOverlay == null) {
            // Built lazily on first show and reused afterwards.
            mapOverlay = new SimCenterOverlay(this, binding.mScreen, mapView, false);
        }
        return mapOverlay;
    }

    private void showMapOverlay() {
        ensureMapOverlay().show();
    }

    private LingyinFenceTool ensureFloatingPanel() {
        // Created disabled and bound to the current wish scene; notifyUpdated rebinds it when the
        // scene is created later.
        if (floatingPanel == null) {
            floatingPanel = new LingyinFenceTool(this, binding.mScreen, mapView);
            floatingPanel.setEnabled(false);
            floatingPanel.setWishScene(lingyinWishScene);
        }
        return floatingPanel;
    }

    private void stopFloatingPanel() {
        if (floatingPanel != null) {
            floatingPanel.hidePanel();
        }
    }

    private boolean isSimCenterDialogShown() {
        // Persisted flag; markSimCenterDialogShown sets it, and nothing in this class clears it.
        return MMKV.defaultMMKV().decodeBool(simCenterFirstEntryShownKey, false);
    }

    private void markSimCenterDialogShown() {
        MMKV.defaultMMKV().encode(simCenterFirstEntryShownKey, true);
    }

    private void showSimCenterDialog() {
        // Calls from other threads are re-posted to the UI thread before the fragment dialog is
        // shown, and a finishing activity shows nothing. Unlike the guide, this path does not set
        // the shown flag.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSimCenterDialog();
                }
            });
            return;
        }
        if (isFinishingOrDestroyed()) {
            return;
        }
        SimiverseCommonDialog.show6(getSupportFragmentManager(), 1, "简界国际运营中心", "小简欢迎各位简友来到简界国际运营中心，记得打卡留言给我哦～\n", "知道了", null, null);
    }

    private boolean isLingyinDialogShown() {
        return MMKV.defaultMMKV().decodeBool(lingyinWishFirstEntryShownKey, false);
    }

    private void markLingyinDialogShown() {
        MMKV.defaultMMKV().encode(lingyinWishFirstEntryShownKey, true);
    }

    private void showLingyinDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLingyinDialog();
                }
            });
            return;
        }
        if (isFinishingOrDestroyed()) {
            return;
        }
        SimiverseCommonDialog.show6(getSupportFragmentManager(), 1, "灵隐寺", "你已进入杭州灵隐寺许愿区域，小简祝你愿望成真！", "知道了", null, null);
    }

    private boolean isSimCenterPanelBusy() {
        // Mode 1 alone counts as busy, so inside the sim-center scene back replays the return
        // button even when no panel is open.
        return binding.mapScreenBottomReply.getVisibility() == View.VISIBLE
                || binding.loScreen.getVisibility() == View.VISIBLE
                || binding.loBData.getVisibility() == View.VISIBLE
                || mapState.mode == 1;
    }

    private boolean isLingyinPanelBusy() {
        return binding.mapScreenBottomReply.getVisibility() == View.VISIBLE
                || binding.loScreen.getVisibility() == View.VISIBLE
                || binding.loBData.getVisibility() == View.VISIBLE
                || mapState.mode == 3;
    }

    final void toggleInfoPanel() {
        // Swaps loBMain and loBData in whichever direction the current state allows, and refreshes
        // the navigation buttons when opening loBData.
        if (binding.loBMain.getVisibility() == View.VISIBLE) {
            ViewAnimationUtil.slideDownAndHide(binding.loBMain);
            ViewAnimationUtil.slideUpAndShow(binding.loBData);
            clearSelection();
        } else {
            ViewAnimationUtil.slideDownAndHide(binding.loBData);
            ViewAnimationUtil.slideUpAndShow(binding.loBMain);
        }
    }

    private boolean hasBottomSheetVisibleCopy() {
        return binding.loRecord.getVisibility() == View.VISIBLE
                || binding.loBAddData.getVisibility() == View.VISIBLE;
    }

    private void toggleSecondaryPanel() {
        // Same swap as toggleInfoPanel but between loBMain and loBAddData, with no navigation
        // refresh.
        if (binding.loBMain.getVisibility() == View.VISIBLE) {
            ViewAnimationUtil.slideDownAndHide(binding.loBMain);
            ViewAnimationUtil.slideUpAndShow(binding.loBAddData);
        } else {
            ViewAnimationUtil.slideDownAndHide(binding.loBAddData);
            ViewAnimationUtil.slideUpAndShow(binding.loBMain);
        }
    }
}
