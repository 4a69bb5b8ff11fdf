/*
 * Runs the pet feature on the simiverse map. It keeps a server pet session alive with heartbeats,
 * turns SimiversePetController callbacks into network requests, and applies the replies to the
 * shared PetState and the controller's views. Every request goes through startAction, which stores
 * a PetRequest holding the session epoch and generation counters at send time. The LogicManager
 * call is tagged with that epoch and the request id, so handleMessage can match each reply and
 * drop stale ones. Writes are also recorded in PetOperationStore, and user actions are refused
 * while one is in flight. Each overview reconciles local state, stored operations, loss events and
 * encounters, and then re-arms the timers posted on host.handler.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.logic.PayButlerParam;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.fragment.SimiversePayDialog;
import com.ixrenia.notebook.simiverse.logic.CapturePetParam;
import com.ixrenia.notebook.simiverse.logic.ClosePetSessionParam;
import com.ixrenia.notebook.simiverse.logic.FeedPetParam;
import com.ixrenia.notebook.simiverse.logic.GetPetDetailParam;
import com.ixrenia.notebook.simiverse.logic.GetPetOverviewParam;
import com.ixrenia.notebook.simiverse.logic.HeartbeatPetSessionParam;
import com.ixrenia.notebook.simiverse.logic.ListPetEventsParam;
import com.ixrenia.notebook.simiverse.logic.MarkPetEventsReadParam;
import com.ixrenia.notebook.simiverse.logic.OpenPetSessionParam;
import com.ixrenia.notebook.simiverse.logic.RecallPetParam;
import com.ixrenia.notebook.simiverse.logic.ReleasePetParam;
import com.ixrenia.notebook.simiverse.logic.RenamePetParam;
import com.ixrenia.notebook.simiverse.logic.RequestPetEncounterParam;
import com.ixrenia.notebook.simiverse.logic.SummonPetParam;
import com.ixrenia.notebook.simiverse.model.PetActionResult;
import com.ixrenia.notebook.simiverse.model.PetCaptureResult;
import com.ixrenia.notebook.simiverse.model.PetEncounter;
import com.ixrenia.notebook.simiverse.model.PetEventPage;
import com.ixrenia.notebook.simiverse.model.PetFeedResult;
import com.ixrenia.notebook.simiverse.model.PetInfo;
import com.ixrenia.notebook.simiverse.model.PetLossEvent;
import com.ixrenia.notebook.simiverse.model.PetOverview;
import com.ixrenia.notebook.simiverse.model.PetState;
import com.ixrenia.notebook.simiverse.model.PetSummonResult;
import com.ixrenia.notebook.simiverse.util.PetOperationStore;
import com.ixrenia.notebook.simiverse.util.ViewAnimationUtil;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.util.NetworkUtils;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Nothing here is synchronized. The maps, counters and flags are touched from controller
 * callbacks, from handleMessage and from runnables posted to host.handler.
 */
public class PetPresenter implements SimiversePetController.PetActions {
    /**
     * Map-side hooks. While isSpecialScene is true, a summon waits for runAfterLocate and
     * setSpecialScene removes the encounter timer. runWhenMapIdle defers opening panels while a
     * full-screen layout is up.
     */
    public interface PetMapSource {
        TencentMap getMap();
        LatLng getLastLocation();
        boolean isSpecialScene();
        void runAfterLocate(Runnable r);
        void runWhenMapIdle(Runnable r);
    }

    /**
     * Bookkeeping for one in-flight request. The *AtSend and generation fields hold counter values
     * captured when the request is sent, and handleMessage and the result handlers compare them
     * with the live counters to detect stale replies.
     */
    private static class PetRequest {
        Class<?> actionClass;
        int requestId;
        int epochAtSend;
        /**
         * generation is compared with actionGeneration to drop read replies sent before a write.
         * lossGenerationAtSend gates loss-event page replies. uiGenerationAtSend decides whether a
         * result may still move between panels or should only refresh the current one.
         */
        int generation, lossGenerationAtSend, uiGenerationAtSend;
        /**
         * True when no panel was open at send time; it is passed to feedPet for the feeding
         * animation.
         */
        boolean fromEmptyPanel;
        Map<String, String> params;
        /**
         * The persisted record for a write. It is null for reads (open, heartbeat, overview,
         * detail, encounter, event list), and its presence is what canSendAction and
         * handleBackPressed treat as an operation in flight.
         */
        PetOperationStore.OperationRecord pendingOp;
        LogicManager logicTask;
        Runnable timeoutTask;
        /**
         * Set by onRequestTimeout. The request stays in pendingRequests, so a late reply is still
         * routed through handleMessage. hasOperationInFlight keeps counting it, while
         * handleBackPressed does not.
         */
        boolean timedOut;
    }

    private final SimiverseScope host;
    private final PetMapSource mapSource;
    private final PetState state = new PetState();
    private final SimiversePetController panelView;
    /**
     * Per-user store of write records. handleMessage accepts a write reply only while the store
     * still holds a record under "type:target" with the same requestId.
     */
    private final PetOperationStore actionQueue;
    private final Gson gson = new Gson();
    /**
     * Keyed by requestId, which LogicManager echoes back as msg.arg2.
     */
    private final Map<Integer, PetRequest> pendingRequests = new HashMap<>();
    /**
     * Unread loss events in insertion order, keyed by eventId. Only events with a positive id are
     * stored.
     */
    private final LinkedHashMap<Long, PetLossEvent> lossEvents = new LinkedHashMap<>();

    /**
     * Bumped by resetSession and close. It is sent as arg1 with each request, and any reply
     * carrying an older value is ignored.
     */
    private int sessionEpoch = 1;
    /**
     * actionGeneration moves on every write start and end and on each session reset, which makes
     * overview, heartbeat, detail and encounter replies sent before then stale. uiGeneration moves
     * when the pet center opens or back navigation closes something. lossSelectGeneration holds
     * uiGeneration at the moment the user confirmed a batch of loss events.
     */
    private int requestCounter, actionGeneration, uiGeneration, lossGeneration, lossSelectGeneration;
    /**
     * sessionConflict stops onMapLoaded and onResume from reopening the session automatically
     * until openPetCenter clears it. overviewRefreshWanted makes the next applied overview open
     * loss events or the pet center. overviewPending allows at most one overview or heartbeat at a
     * time.
     */
    private boolean released, sessionOpening, sessionConflict, overviewRefreshWanted, overviewPending;
    /**
     * awaitingOverview blocks encounter requests and the encounter timer until applyOverview runs;
     * startWriteOp and resetSession set it again. firstEntry makes the timer's first request use
     * the "ENTER" trigger.
     */
    private boolean encounterAllowed, firstEntry = true, awaitingOverview = true;
    /**
     * encounterBackoff is the shift used for encounter and heartbeat retry delays after failures,
     * and each applied overview resets it to 0. idleMessageIndex rotates the idle prompts in
     * pickPetMessage.
     */
    private int encounterBackoff, idleMessageIndex;
    private PetState.Panel restorePanel = PetState.Panel.NONE;
    private String renameDraft;
    private Runnable pendingAction;
    private List<Long> pendingReadEvents;
    private boolean lossMoreAvailable;
    private PetInfo lastCapturedPet;
    private String captureMessage;
    private boolean paymentCheckPending;
    private long pausedAt;
    /**
     * restoring and menuWasOpen come from a saved Bundle and are used once, by the first applied
     * overview.
     */
    private boolean restoring, menuWasOpen;

    public PetPresenter(SimiverseScope host, PetMapSource mapSource, Bundle savedState) {
        this.host = host;
        this.mapSource = mapSource;
        User user = HistoryStore.getInstance().getUser();
        state.userId = user == null ? null : user.userId;
        actionQueue = new PetOperationStore(state.userId == null ? "" : state.userId);
        state.sessionId = UUID.randomUUID().toString();
        // Saved values are reused only when they belong to the user now logged in. Otherwise the
        // fresh random session id and default state stand.
        if (savedState != null && Objects.equals(state.userId, savedState.getString("pet_user"))) {
            state.sessionId = savedState.getString("pet_session", state.sessionId);
            state.selectedPetId = savedState.getLong("pet_selected", 0L);
            state.sessionActive = savedState.getBoolean("pet_active", false);
            state.capturedMapPetId = savedState.getLong("pet_captured_map_id", 0L);
            captureMessage = savedState.getString("pet_capture_message");
            // The saved pause time lets onResume apply the 5-minute session reset across
            // recreation.
            pausedAt = savedState.getLong("pet_paused_elapsed", 0L);
            restoring = true; menuWasOpen = savedState.getBoolean("pet_menu", false);
            state.manageFromMap = savedState.getBoolean("pet_manage_from_map", false);
            renameDraft = savedState.getString("pet_rename_draft");
            // A missing key yields "NONE". An unknown panel name throws IllegalArgumentException,
            // which falls back to NONE.
            try { restorePanel = PetState.Panel.valueOf(savedState.getString("pet_panel", "NONE")); }
            catch (IllegalArgumentException e) { restorePanel = PetState.Panel.NONE; }
        }
        // Built after the restore so the controller sees the restored PetState, which it shares
        // with this presenter.
        panelView = new SimiversePetController(host, state, this);
        // This listener is removed again in close.
        host.fragmentManager().setFragmentResultListener("simiverse_payment_success", host.activity,
                (key, bundle) -> onPaymentSuccess(key, bundle));
    }

    private void onPaymentSuccess(String key, Bundle bundle) {
        // A completed payment only triggers a fresh overview. The refresh is skipped when a
        // session request or a write is busy, and the next heartbeat then brings the new state.
        refreshOverviewIfIdle();
    }

    @Override public void onDismiss() {
        // Closes the pet menu, brings the main bar back and re-arms the encounter timer. The timer
        // stays off while awaitingOverview is set.
        panelView.setMenuVisible(false);
        ViewAnimationUtil.slideUpAndShow(host.binding.loBMain);
        scheduleEncounterCheck();
    }

    @Override public void onSummonPet(long petId) {
        if (!canSendAction()) return;
        LatLng location = mapSource.getLastLocation();
        // Summons need a location fix.
        if (location == null) { showToast("请先定位"); return; }
        // In a special scene, the writing flag blocks other actions until runAfterLocate calls
        // retrySummon.
        if (mapSource.isSpecialScene()) {
            state.writing = true; panelView.setWriting(true);
            mapSource.runAfterLocate(() -> retrySummon(petId));
            return;
        }
        // Recorded under SUMMON with the pet id as target, so a repeat summon of the same pet maps
        // to the same store key.
        startWriteOp("SUMMON", state.sessionId, String.valueOf(petId), SummonPetParam.class,
                paramsOf("sessionId", state.sessionId, "petId", petId, "latitude", location.latitude, "longitude", location.longitude));
    }

    /**
     * The writing flag is cleared first because canSendAction would otherwise refuse the second
     * pass. Forcing the special scene off sends that pass straight to startWriteOp.
     */
    private void retrySummon(long petId) { if (!released) { state.writing = false; panelView.setWriting(false); setSpecialScene(false); onSummonPet(petId); } }

    @Override public void onFeedPet(long petId) { if (canSendAction()) startWriteOp("FEED", null, String.valueOf(petId), FeedPetParam.class, paramsOf("petId", petId)); }
    /**
     * Pet id 0 means no pet. At most one detail request is in flight, and taps are ignored while a
     * write or animation holds the writing flag.
     */
    @Override public void onMapPetTapped(long petId) {
        if (!state.sessionActive || state.writing || petId == 0) return;
        for (PetRequest request : pendingRequests.values()) if (request.actionClass == GetPetDetailParam.class) return;
        startAction(GetPetDetailParam.class, paramsOf("petId", petId, "sessionId", state.sessionId), null);
    }

    @Override public void onRefresh() {
        // The bottom bars are hidden only when the menu was closed, so calling this with the menu
        // already open does not replay the slide.
        if (!state.petMenuVisible) {
            ViewAnimationUtil.slideDownAndHide(host.binding.loBMain); ViewAnimationUtil.slideDownAndHide(host.binding.loBData); ViewAnimationUtil.slideDownAndHide(host.binding.loBAddData);
        }
        panelView.setMenuVisible(true); panelView.refreshViews();
    }

    @Override public void onStop() {
        // A summoned pet is recalled through a server write keyed by the session id. Otherwise a
        // freshly captured map pet is collected locally by startCollect, with no request.
        if (state.summonedPetId != 0) {
            if (canSendAction()) startWriteOp("RECALL", state.sessionId, state.sessionId, RecallPetParam.class, paramsOf("sessionId", state.sessionId));
        } else startCollect();
    }

    @Override public void onOpenButler() {
        // paymentCheckPending prevents a second check and is what lets handleMessage accept the
        // reply.
        if (!checkNetwork(false) || paymentCheckPending) return;
        paymentCheckPending = true;
        new LogicManager(host.handler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayButlerParam.class).setParam("userId", state.userId).execute();
    }
    @Override public void select(long petId) { state.selectedPetId = petId; }
    @Override public void onStartEncounter() {
        if (!canSendAction()) return;
        // The capture is sent only before expiresAt on the server-synced clock from state.now(),
        // with the encounter id as target. A late tap goes to expireEncounter.
        if (state.encounter != null && state.now() < state.encounter.expiresAt) startWriteOp("CAPTURE", state.sessionId, state.encounter.encounterId, CapturePetParam.class, paramsOf("encounterId", state.encounter.encounterId));
        else expireEncounter();
    }

    @Override public void onRename(long petId, String nickname) { if (canSendAction()) startWriteOp("RENAME", null, String.valueOf(petId), RenamePetParam.class, paramsOf("petId", petId, "nickname", nickname)); }
    @Override public void onReleasePet(long petId) { if (canSendAction()) startWriteOp("RELEASE", null, String.valueOf(petId), ReleasePetParam.class, paramsOf("petId", petId)); }
    @Override public void onLossEventsHandled(List<Long> eventIds, boolean moreAvailable) {
        // An empty list sends nothing.
        if (!canSendAction() || eventIds.isEmpty()) return;
        // Bumping lossGeneration makes loss-page replies that are already in flight be ignored.
        lossGeneration++;
        pendingReadEvents = new ArrayList<>(eventIds);
        lossMoreAvailable = moreAvailable;
        // markNextLossEvents later compares this with uiGeneration to tell whether the user has
        // navigated away in the meantime.
        lossSelectGeneration = uiGeneration;
        markNextLossEvents();
    }

    /**
     * Marks the confirmed loss events read in batches, with one write at a time. After each
     * success, onActionResult removes the marked ids from lossEvents and calls this again, so ids
     * already gone from the cache drop out here. For example, 130 ids send a batch of 100 and then
     * a batch of 30.
     */
    private void markNextLossEvents() {
        if (pendingReadEvents == null) return;
        // Iterates backwards so that removing an index does not skip the next element.
        for (int i = pendingReadEvents.size() - 1; i >= 0; i--) {
            if (!lossEvents.containsKey(pendingReadEvents.get(i))) pendingReadEvents.remove(i);
        }
        if (pendingReadEvents.isEmpty()) {
            pendingReadEvents = null;
            panelView.setPetButtonVisible(state.overview != null && state.overview.unreadLossCount > 0);
            // The user has moved on since confirming, so the panel is only refreshed in place, not
            // dismissed.
            if (lossSelectGeneration != uiGeneration) {
                lossMoreAvailable = false;
                panelView.refreshCurrentPanel();
                refreshOverviewIfIdle();
                return;
            }
            // Invalidates page replies before the loss panel closes. After the dismiss, the menu
            // or main bar comes back, an overview is requested, and the butler flow opens if more
            // unread events were reported.
            lossGeneration++;
            panelView.dismissPanel(() -> {
                if (state.mapPetId() != 0) onRefresh(); else onDismiss();
                refreshOverviewIfIdle();
                if (lossMoreAvailable) onOpenButler();
            });
            return;
        }
        // The batch is sorted and serialized, and the JSON string is both the store target and the
        // eventIds parameter that onActionResult parses back.
        List<Long> batch = new ArrayList<>(pendingReadEvents.subList(0, Math.min(100, pendingReadEvents.size())));
        Collections.sort(batch);
        String ids = gson.toJson(batch);
        startWriteOp("READ_EVENTS", null, ids, MarkPetEventsReadParam.class, paramsOf("eventIds", ids));
    }

    public boolean hasSummonedPet() { return state.sessionActive && state.summonedPetId != 0; }
    /**
     * Sends one request and returns its id, or the id of an identical write already in flight.
     * That happens when pendingOp has the same record requestId as a pending request; nothing new
     * is sent, and the writing flag set by the caller is cleared.
     */
    private int startAction(Class<?> actionClass, Map<String, String> params, PetOperationStore.OperationRecord pendingOp) {
        if (pendingOp != null) {
            for (PetRequest request : pendingRequests.values()) {
                PetOperationStore.OperationRecord existing = request.pendingOp;
                if (existing != null && pendingOp.requestId.equals(existing.requestId)) {
                    state.writing = false; panelView.setWriting(false);
                    showToast("请求仍在处理中，请稍后重试。");
                    return request.requestId;
                }
            }
        }
        PetRequest request = new PetRequest();
        request.actionClass = actionClass;
        request.params = new LinkedHashMap<>(params);
        request.pendingOp = pendingOp;
        // These values are taken at send time for the staleness checks in handleMessage and the
        // result handlers.
        request.epochAtSend = sessionEpoch;
        request.generation = actionGeneration;
        request.requestId = ++requestCounter;
        request.uiGenerationAtSend = uiGeneration;
        request.fromEmptyPanel = state.panel == PetState.Panel.NONE;
        request.lossGenerationAtSend = lossGeneration;
        if (pendingOp != null) {
            // A missing or non-numeric petId parses to 0, so the progress label falls back to the
            // generic name.
            PetInfo pet = state.find(parsePetId(params.get("petId")));
            String nickname = pet == null ? "宠物" : pet.nickname;
            // CAPTURE shows its state through the encounter tip instead of the sync status line. All
            // other write types show a progress label.
            if (!"CAPTURE".equals(pendingOp.type)) panelView.setSyncStatus("FEED".equals(pendingOp.type) ? "正在投喂" + nickname + "…" : "SUMMON".equals(pendingOp.type) ? "正在召唤" + nickname + "…" : "RENAME".equals(pendingOp.type) ? "正在保存名字…" : "RELEASE".equals(pendingOp.type) ? "正在放生" + nickname + "…" : "正在处理宠物操作…");
        }
        // The request is registered and its 30-second timeout armed before execute, so a reply or
        // failure always finds the entry.
        pendingRequests.put(request.requestId, request);
        request.timeoutTask = () -> onRequestTimeout(request);
        host.handler.postDelayed(request.timeoutTask, 30000);
        try {
            // userId is added last, so it overrides any userId already in params.
            Map<String, Object> payload = new HashMap<>(); payload.putAll(params); payload.put("userId", state.userId);
            // arg1 and arg2 return in the reply Message as the epoch and the request id.
            request.logicTask = new LogicManager(host.handler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(actionClass).setPreserveFailureResult(true).setArg1(sessionEpoch).setArg2(request.requestId)
                    .setParam(payload);
            request.logicTask.execute();
        } catch (RuntimeException e) {
            // When building or starting the call throws, the registration is undone and the
            // failure path runs with no server message.
            pendingRequests.remove(request.requestId); host.handler.removeCallbacks(request.timeoutTask); onActionFailure(request, null);
        }
        return request.requestId;
    }

    private void onRequestTimeout(PetRequest request) {
        // The timeout acts only if this exact request is still registered and has not already
        // timed out.
        if (pendingRequests.get(request.requestId) == request && !request.timedOut) {
            request.timedOut = true;
            onActionFailure(request, null);
        }
    }

    // 10083 carries the butler pay check; 10136..10149 carry pet request results
    public boolean handleMessage(Message msg) {
        // A pay-check reply counts only while a check is outstanding. The dialog opens only when
        // the presenter is alive, the user is unchanged and the payload is a PayCheck.
        if (msg.what == 10083 && paymentCheckPending) {
            paymentCheckPending = false;
            if (!released && isCurrentUser()) { if (msg.obj instanceof PayCheck) SimiversePayDialog.obtain(host.fragmentManager(), (PayCheck) msg.obj); else showToast("暂时无法获取管家服务"); }
            return true;
        }
        // Other message codes are left for other handlers, signalled by returning false.
        if (msg.what < 10136 || msg.what > 10149) return false;
        // Unknown ids are consumed silently. This covers replies whose entries resetSession or
        // close have cleared.
        PetRequest request = pendingRequests.remove(msg.arg2);
        if (request == null) return true;
        host.handler.removeCallbacks(request.timeoutTask);
        // Replies are discarded after close, after a session reset or after a user switch.
        if (released || msg.arg1 != sessionEpoch || request.epochAtSend != sessionEpoch || !isCurrentUser()) return true;
        Class<?> action = request.actionClass;
        boolean overview = action == GetPetOverviewParam.class || action == HeartbeatPetSessionParam.class;
        // overviewPending is cleared before the stale check, so the refreshOverviewIfIdle call can
        // send a fresh overview at once.
        if (overview) { overviewPending = false; if (request.generation != actionGeneration) { refreshOverviewIfIdle(); return true; } }
        if (action == GetPetDetailParam.class && request.generation != actionGeneration) { refreshOverviewIfIdle(); return true; }
        if (action == RequestPetEncounterParam.class && request.generation != actionGeneration) { refreshOverviewIfIdle(); return true; }
        // A write reply is current only if the store still holds the same record. Otherwise, for
        // instance when applyOverview has already removed it, the reply is ignored.
        if (request.pendingOp != null) {
            PetOperationStore.OperationRecord current = actionQueue.load().get(request.pendingOp.type + ":" + request.pendingOp.target);
            if (current == null || !Objects.equals(current.requestId, request.pendingOp.requestId)) { refreshOverviewIfIdle(); return true; }
        }
        if (request.pendingOp != null) {
            state.writing = false;
            if (request.actionClass == CapturePetParam.class) panelView.setEncounterTipText(false);
            else panelView.setSyncStatus(null);
            // Bumping actionGeneration makes read replies sent while the write was running stale.
            actionGeneration++;
        }
        Result result = msg.obj instanceof Result ? (Result) msg.obj : null;
        // Success needs both the success flag and non-null content. A parse failure or an
        // exception in a handler is reported as a failure with no server message.
        if (result != null && result.success && result.content != null) {
            try {
                // Only a successful open makes the session active. Every overview-type reply
                // re-arms the heartbeat.
                if (action == OpenPetSessionParam.class) { sessionOpening = false; state.sessionActive = true; applyOverview(parseResult(result, PetOverview.class)); scheduleHeartbeat(); }
                else if (overview) { applyOverview(parseResult(result, PetOverview.class)); scheduleHeartbeat(); }
                else if (action == RequestPetEncounterParam.class) handleEncounter(parseResult(result, PetEncounter.class));
                else if (action == CapturePetParam.class) onCaptureResult(request, parseResult(result, PetCaptureResult.class));
                else if (action == SummonPetParam.class) onSummonResult(request, parseResult(result, PetSummonResult.class));
                else if (action == FeedPetParam.class) onFeedResult(request, parseResult(result, PetFeedResult.class));
                else if (action == GetPetDetailParam.class) onPetDetail(request, parseResult(result, PetInfo.class));
                else if (action == ListPetEventsParam.class) onLossEventPage(request, parseResult(result, PetEventPage.class));
                else onActionResult(request, parseResult(result, PetActionResult.class));
            } catch (RuntimeException e) { onActionFailure(request, null); }
            return true;
        }
        onActionFailure(request, result);
        return true;
    }

    /**
     * Converts result.content, whatever object it holds, into the typed model by a Gson round
     * trip. An empty result throws, and handleMessage turns that into a failure.
     */
    private <T> T parseResult(Result<?> result, Class<T> type) {
        T value = gson.fromJson(gson.toJson(result.content), type);
        if (value == null) throw new IllegalArgumentException("empty pet content");
        return value;
    }

    private void open(boolean force) {
        if (sessionOpening || released || state.userId == null || !state.mapReady) return;
        // force is OR-ed into the flag, so a forced request still waiting is not lost when a later
        // call is not forced.
        overviewRefreshWanted |= force; sessionOpening = true;
        startAction(OpenPetSessionParam.class, paramsOf("sessionId", state.sessionId), null);
    }

    private void sendHeartbeatOrOverview() {
        if (!state.foreground || released || !state.sessionActive) return;
        // While another session request, an overview or a write is busy, this only re-arms the
        // heartbeat timer instead of sending a second request.
        if (overviewPending || hasSessionRequestInFlight() || state.writing) { scheduleHeartbeat(); return; }
        overviewPending = true;
        startAction(HeartbeatPetSessionParam.class, paramsOf("sessionId", state.sessionId), null);
    }

    private void refreshOverviewIfIdle() {
        // Skipped silently when busy. Callers rely on the next heartbeat or a later call to catch
        // up.
        if (state.sessionActive && !released && state.foreground && !overviewPending && !hasSessionRequestInFlight() && !state.writing) {
            overviewPending = true;
            startAction(GetPetOverviewParam.class, paramsOf("sessionId", state.sessionId), null);
        }
    }

    private void requestLossEventPage(int page) {
        // Pages hold 50 unread events each, and the request carries no session id.
        startAction(ListPetEventsParam.class, paramsOf("unreadOnly", true, "pageNum", page, "pageSize", 50), null);
    }

    private void onLossEventPage(PetRequest request, PetEventPage page) {
        // Replies are applied only while the loss panel is still open and no newer selection or
        // dismissal has bumped lossGeneration.
        if (request.lossGenerationAtSend == lossGeneration && state.panel == PetState.Panel.LOSS_EVENTS) {
            cacheLossEvents(page.rows);
            // For example, with 120 events, page 1 gives 50 < 120 and page 2 gives 100 < 120, so
            // more pages follow, while page 3 gives 150 and stops. An empty page also stops the
            // chain.
            boolean hasMore = page.rows != null && !page.rows.isEmpty() && page.pageNum * page.pageSize < page.totalCount;
            panelView.showLossEvents(new ArrayList<>(lossEvents.values()), hasMore);
            if (hasMore) requestLossEventPage(page.pageNum + 1);
        }
    }

    private void requestEncounter(String trigger) {
        // The pending timer is cleared first, so each call either sends a request or re-arms the
        // timer itself.
        host.handler.removeCallbacks(encounterTick);
        if (awaitingOverview || !encounterAllowed || !state.canEncounter()) return;
        // Before retryAt, the timer is re-armed to fire at retryAt instead of a request being
        // sent.
        if (state.now() < state.retryAt) { scheduleEncounterCheck(); return; }
        for (PetRequest request : pendingRequests.values()) if (request.actionClass == RequestPetEncounterParam.class) return;
        // Later timer ticks send the "EXPLORE" trigger.
        firstEntry = false;
        startAction(RequestPetEncounterParam.class, paramsOf("sessionId", state.sessionId, "trigger", trigger), null);
    }

    /**
     * Delay is retryAt minus now, at least 100 ms, so a past retryAt fires almost immediately.
     * Nothing is posted while an overview is awaited, encounters are disabled, canEncounter is
     * false or the presenter is released.
     */
    private void scheduleEncounterCheck() { host.handler.removeCallbacks(encounterTick); if (!awaitingOverview && encounterAllowed && state.canEncounter() && !released) host.handler.postDelayed(encounterTick, Math.max(100, state.retryAt - state.now())); }
    /**
     * Fired by expiryTick and by a late capture tap. An early call only re-arms the expiry timer.
     * Otherwise the encounter is dropped, the next encounter waits at least 5 minutes, and the
     * dismiss animation runs under the writing flag.
     */
    private void expireEncounter() {
        if (state.encounter == null) return;
        if (state.now() < state.encounter.expiresAt) { scheduleEncounterExpiry(); return; }
        state.encounter = null; state.retryAt = Math.max(state.retryAt, state.now() + 300000); startWrite();
    }
    private void scheduleEncounterExpiry() {
        host.handler.removeCallbacks(expiryTick);
        // At least 1 ms, so an encounter already past its expiry is handled on the next handler
        // turn.
        if (state.encounter != null) host.handler.postDelayed(expiryTick, Math.max(1, state.encounter.expiresAt - state.now()));
    }

    private void startWrite() { startWriteFlagged(false); }
    private void startWriteFlagged(boolean expired) { startWriteFull(expired, false); }
    /**
     * A local-only write that blocks actions during the encounter dismiss or capture animation.
     * actionGeneration is bumped at both ends to drop read replies sent meanwhile. expired selects
     * the encounter-tip indicator instead of the writing indicator, and animate selects the
     * capture animation instead of the dismiss one.
     */
    private void startWriteFull(boolean expired, boolean animate) {
        state.writing = true; actionGeneration++;
        if (expired) panelView.setEncounterTipText(true); else panelView.setWriting(true);
        Runnable write = () -> {
            state.writing = false; actionGeneration++;
            if (expired) panelView.setEncounterTipText(false); else panelView.setWriting(false);
            refreshOverviewIfIdle();
        };
        if (animate) panelView.captureEncounter(write);
        else panelView.dismissEncounter(write);
    }

    private boolean checkNetwork(boolean closeMap) {
        // closeMap only picks which message is shown.
        if (NetworkUtils.isNetworkConnected(host.activity)) return true;
        showToast(closeMap ? "网络不可用，暂时无法打开宠物中心。" : "网络不可用，暂时无法操作宠物。");
        return false;
    }

    /**
     * Short-circuit order matters: the in-flight check and the network check each show a toast,
     * and they are reached only when every earlier condition passes.
     */
    private boolean canSendAction() { return !released && !state.writing && state.sessionActive && state.sessionVerified && isCurrentUser() && !hasOperationInFlight() && checkNetwork(false); }
    /**
     * Timed-out writes still count until their reply arrives.
     */
    private boolean hasOperationInFlight() { for (PetRequest request : pendingRequests.values()) if (request.pendingOp != null) { showToast("请求仍在处理中，请稍后重试。"); return true; } return false; }
    private boolean hasSessionRequestInFlight() { for (PetRequest request : pendingRequests.values()) if (request.actionClass == HeartbeatPetSessionParam.class || request.actionClass == GetPetOverviewParam.class || request.actionClass == OpenPetSessionParam.class) return true; return false; }
    private boolean isCurrentUser() { User user = HistoryStore.getInstance().getUser(); return user != null && Objects.equals(user.userId, state.userId); }

    private void onActionResult(PetRequest request, PetActionResult result) {
        // A session-invalid reply drops the write record and resets the whole session.
        if ("SESSION_INVALID".equals(result.resultType)) { if (request.pendingOp != null) actionQueue.removeRecord(request.pendingOp); onSessionInvalid(); return; }
        // Recall, rename, release and mark-read each expect their own result type, and any other
        // action is expected to report "CLOSED". A mismatch is treated as a failure, with the
        // record kept.
        String expected = request.actionClass == RecallPetParam.class ? "RECALLED" : request.actionClass == RenamePetParam.class ? "RENAMED" : request.actionClass == ReleasePetParam.class ? "RELEASED" : request.actionClass == MarkPetEventsReadParam.class ? "READ" : "CLOSED";
        if (!expected.equals(result.resultType)) { onActionFailure(request, null); return; }
        if (request.pendingOp != null) actionQueue.removeRecord(request.pendingOp);
        state.syncTime(result.serverTime);
        if (request.actionClass == RecallPetParam.class) {
            state.summonedPetId = 0; state.latitude = state.longitude = null; panelView.clearMapPet();
            // The panel flow continues only if the user has not navigated since sending. Otherwise
            // the current panel is just refreshed.
            if (request.uiGenerationAtSend == uiGeneration) {
                if (state.panel == PetState.Panel.CENTER) panelView.openPetCenter(false); else onDismiss();
            } else panelView.refreshCurrentPanel();
            refreshOverviewIfIdle();
        } else if (request.actionClass == RenamePetParam.class) {
            // The new nickname is taken from the parameters that were sent, not from the reply.
            PetInfo pet = state.find(parsePetId(request.params.get("petId"))); if (pet != null) pet.nickname = request.params.get("nickname");
            if (request.uiGenerationAtSend == uiGeneration && state.panel == PetState.Panel.RENAME) panelView.openManage(); else panelView.refreshCurrentPanel();
            refreshOverviewIfIdle();
        } else if (request.actionClass == ReleasePetParam.class) {
            // The local variable released here is the pet being let go, not the presenter flag.
            long petId = parsePetId(request.params.get("petId")); PetInfo released = state.find(petId); String name = released == null ? "宠物" : released.nickname; boolean mapPet = state.mapPetId() == petId;
            for (int i = state.pets.size() - 1; i >= 0; i--) if (state.pets.get(i).petId == petId) state.pets.remove(i);
            // Selection moves to the first remaining pet, or to 0 when none are left, and the
            // server cooldown pushes retryAt later.
            state.selectedPetId = state.pets.isEmpty() ? 0 : state.pets.get(0).petId; state.retryAt = Math.max(state.retryAt, result.cooldownUntil); showToast("已放生" + name);
            // When the released pet is the map pet and the user has not navigated, the writing
            // flag holds through the panel dismissal. The summon is then cleared once the map pet
            // is ready.
            if (mapPet && request.uiGenerationAtSend == uiGeneration) { state.writing = true; panelView.setWriting(true); panelView.dismissPanel(this::scheduleClearSummon); }
            else {
                if (mapPet) { state.summonedPetId = 0; state.capturedMapPetId = 0; state.latitude = state.longitude = null; panelView.clearMapPet(); }
                if (request.uiGenerationAtSend == uiGeneration) panelView.openPetCenter(false); else panelView.refreshCurrentPanel(); refreshOverviewIfIdle();
            }
        } else if (request.actionClass == MarkPetEventsReadParam.class) {
            // Counts only ids still cached, so ids already removed by an overview do not lower the
            // unread count twice. The count is clamped at 0.
            List<Long> ids = gson.fromJson(request.params.get("eventIds"), new TypeToken<List<Long>>(){}.getType());
            int marked = 0; for (Long id : ids) if (lossEvents.remove(id) != null) marked++;
            if (state.overview != null) state.overview.unreadLossCount = Math.max(0, state.overview.unreadLossCount - marked);
            // While a batch sequence is running, this continues with the next batch instead of
            // refreshing.
            if (pendingReadEvents != null) markNextLossEvents(); else refreshOverviewIfIdle();
        }
    }

    private void scheduleHeartbeat() {
        host.handler.removeCallbacks(heartbeatTick);
        if (!state.foreground || released || !state.sessionActive) return;
        // Uses the overview's interval, defaulting to 30 seconds when it is missing or not
        // positive, with a 10-second floor. An interval of 5 gives 10000 ms.
        int seconds = state.overview == null || state.overview.sessionHeartbeatSeconds <= 0 ? 30 : state.overview.sessionHeartbeatSeconds;
        host.handler.postDelayed(heartbeatTick, Math.max(10, seconds) * 1000L);
    }

    private void scheduleClearSummon() {
        panelView.waitForMapPetReady(this::clearSummonState);
    }

    /**
     * Clears every summon and capture marker, then returns to the main bar and refreshes.
     */
    private void clearSummonState() {
        state.summonedPetId = 0; state.capturedMapPetId = 0; state.latitude = state.longitude = null; state.writing = false;
        panelView.setWriting(false); panelView.clearMapPet(); onDismiss(); refreshOverviewIfIdle();
    }

    private void onSessionInvalid() {
        // sessionConflict is set after the reset, so onMapLoaded and onResume do not reopen on
        // their own, and the user must open the pet center again.
        resetSession(); sessionConflict = true; showToast("宠物会话已失效，请重新打开宠物中心。");
    }

    /**
     * The first overview verifies the session and ends awaitingOverview. The map pet, the
     * selection and the encounter are captured before state.apply replaces them, so the checks
     * below can compare old and new.
     */
    private void applyOverview(PetOverview overview) {
        if (overview == null) return; awaitingOverview = false; state.sessionVerified = true; panelView.setWriting(state.writing);
        long oldMapPet = state.mapPetId(), oldSelected = state.selectedPetId; PetEncounter oldEncounter = state.encounter;
        state.apply(overview);
        // The same encounter keeps its image and wild message, which an overview replaces.
        if (oldEncounter != null && state.encounter != null && Objects.equals(oldEncounter.encounterId, state.encounter.encounterId)) {
            state.encounter.imageUrl = oldEncounter.imageUrl;
            state.encounter.wildMessage = oldEncounter.wildMessage;
        }
        Set<Long> ownedIds = new HashSet<>(); for (PetInfo pet : state.pets) ownedIds.add(pet.petId);
        // Store records are pruned against this session and the pets still owned.
        actionQueue.prune(state.sessionId, ownedIds);
        encounterBackoff = 0;
        // Records are dropped when the overview shows their effect already applied or impossible:
        // a capture for another or a missing encounter, a recall with nothing summoned, a summon
        // of the pet already out, a rename already visible, or mark-read with no unread events
        // left.
        for (PetOperationStore.OperationRecord existing : actionQueue.load().values()) {
            if (existing == null) continue;
            PetInfo pet = state.find(parsePetId(existing.target));
            boolean remove = "CAPTURE".equals(existing.type) && (state.encounter == null || !Objects.equals(existing.target, state.encounter.encounterId));
            remove |= "RECALL".equals(existing.type) && state.summonedPetId == 0;
            remove |= "SUMMON".equals(existing.type) && state.summonedPetId != 0 && state.summonedPetId == parsePetId(existing.target);
            remove |= "RENAME".equals(existing.type) && pet != null && Objects.equals(pet.nickname, existing.params.get("nickname"));
            remove |= "READ_EVENTS".equals(existing.type) && overview.unreadLossCount == 0;
            if (remove) actionQueue.removeRecord(existing);
        }
        // The cache is dropped when the server reports no unread events or fewer than are cached,
        // then refilled from the overview's list.
        if (overview.unreadLossCount == 0 || lossEvents.size() > overview.unreadLossCount) lossEvents.clear();
        cacheLossEvents(overview.unreadLossEvents);
        panelView.setPetButtonVisible(overview.redDot || overview.unreadLossCount > 0);
        // The map pet vanished and a loss event names it. The capture animation runs under the
        // writing flag and then shows the loss events, and the rest of this method, including the
        // restore below, is skipped for this overview.
        if (oldMapPet != 0 && state.find(oldMapPet) == null && hasLossEventForPet(oldMapPet)) {
            state.writing = true; panelView.setWriting(true);
            panelView.beginCaptureAnimation(this::onMapPetLostRefresh); return;
        }
        // The selected pet has gone while a pet-specific panel is open. The loss events are shown
        // if they explain it, otherwise the pet center.
        if (oldSelected != 0 && state.find(oldSelected) == null
                && (state.panel == PetState.Panel.MANAGE || state.panel == PetState.Panel.RENAME
                || state.panel == PetState.Panel.RELEASE_CONFIRM || state.panel == PetState.Panel.CAPTURE_SUCCESS)) {
            if (hasLossEventForPet(oldSelected)) showLossEvents(); else panelView.openPetCenter(true);
        }
        if (state.isCapturedMapPet()) panelView.showCapturedMapPet(state.find(state.capturedMapPetId));
        else panelView.showMapPet(state.find(state.summonedPetId), false);
        panelView.showEncounter(state.encounter); scheduleEncounterExpiry();
        panelView.refreshCurrentPanel(); panelView.refreshViews();
        // After recreation, the saved menu and panel are restored once, on the first overview. A
        // panel whose data no longer applies falls back to applyPanelState.
        if (restoring) {
            restoring = false;
            if (menuWasOpen && state.mapPetId() != 0) onRefresh();
            if (restorePanel == PetState.Panel.LOSS_EVENTS && overview.unreadLossCount > 0) showLossEvents();
            else if (restorePanel == PetState.Panel.CAPTURE_SUCCESS && state.isCapturedMapPet()) {
                lastCapturedPet = state.find(state.capturedMapPetId);
                // The same fallback text as handleCaptureOutcome, chosen by butler status, applies
                // when no message was saved.
                if (captureMessage == null) captureMessage = state.hasButler ? "有管家保护我，我会安心陪着你。" : "没有管家保护的话，我可能会被偷走。";
                panelView.showCaptureSuccess(lastCapturedPet, captureMessage);
            } else panelView.applyPanelState(restorePanel, renameDraft);
        }
        // Set by a forced open or by openPetCenter, so the user sees the panel once fresh data has
        // arrived.
        if (overviewRefreshWanted) { overviewRefreshWanted = false; runWhenPanelsHidden(); }
        scheduleEncounterCheck();
    }

    private void onMapPetLostRefresh() {
        state.writing = false; panelView.setWriting(false); showLossEvents();
    }

    private void cacheLossEvents(List<PetLossEvent> events) {
        if (events == null) return;
        // Null entries and ids of 0 or less are skipped. A repeated id updates the value but keeps
        // its first position.
        for (PetLossEvent event : events) if (event != null && event.eventId > 0) lossEvents.put(event.eventId, event);
    }

    /**
     * Also handles timeouts and parse errors, which pass no result. Flags owned by the failed
     * request are cleared first, whatever the cause.
     */
    private void onActionFailure(PetRequest request, Result<?> result) {
        if (released) return;
        Class<?> action = request.actionClass;
        if (action == OpenPetSessionParam.class) sessionOpening = false;
        if (action == HeartbeatPetSessionParam.class || action == GetPetOverviewParam.class) overviewPending = false;
        if (request.pendingOp != null) {
            state.writing = false; if (action == CapturePetParam.class) panelView.setEncounterTipText(false); else panelView.setSyncStatus(null);
            actionGeneration++;
        }
        String message = result == null ? null : result.errorMsg;
        // Server errors containing "SESSION_" reset the session. An expired session reopens at
        // once if in the foreground; any other session error is treated as a conflict with another
        // device.
        if (message != null && message.contains("SESSION_")) {
            boolean expired = message.contains("SESSION_EXPIRED"); resetSession();
            if (expired) { if (state.foreground) open(false); }
            else { sessionConflict = true; showToast("宠物已在另一台设备中打开"); }
            return;
        }
        if (action == ListPetEventsParam.class) {
            // The cached events are shown without a "more" marker, so the panel stops waiting for
            // pages.
            if (state.panel == PetState.Panel.LOSS_EVENTS && request.lossGenerationAtSend == lossGeneration) panelView.showLossEvents(new ArrayList<>(lossEvents.values()), false);
            return;
        }
        if (action == GetPetDetailParam.class) { refreshOverviewIfIdle(); return; }
        if (action == RequestPetEncounterParam.class) {
            // Backoff delay is 5000 shifted left by min(3, n), with n counting consecutive
            // failures: 5 s, 10 s, 20 s, then 40 s from the fourth failure on. It is capped at 60
            // s, and n resets on the next overview.
            state.retryAt = Math.max(state.retryAt, state.now() + Math.min(60000, 5000L << Math.min(3, encounterBackoff++)));
            scheduleEncounterCheck(); return;
        }
        if (request.pendingOp != null) {
            // The record is kept, so a retry can match it, for REQUEST_IN_PROGRESS, a missing
            // message or any unlisted message. It is removed only for the listed server
            // rejections.
            if (message == null || !message.contains("REQUEST_IN_PROGRESS")) {
                if (message != null && message.contains("昵称")) actionQueue.removeRecord(request.pendingOp);
                else if (message != null && message.contains("宠物不属于")) actionQueue.removeRecord(request.pendingOp);
                else if (message != null && message.contains("不正确")) actionQueue.removeRecord(request.pendingOp);
                else if (message != null && message.contains("不能为空")) actionQueue.removeRecord(request.pendingOp);
                else if (message != null && message.contains("遭遇不存在")) actionQueue.removeRecord(request.pendingOp);
                else if (message != null && message.contains("REQUEST_ID_REUSED")) actionQueue.removeRecord(request.pendingOp);
            }
            // A rename error appears inline only while the user is still on that rename panel.
            if (action == RenamePetParam.class && request.uiGenerationAtSend == uiGeneration && state.panel == PetState.Panel.RENAME) panelView.showError(message != null ? message : "网络异常，请稍后重试。");
            else showToast(message != null ? message : "网络异常，请稍后重试。");
            // A failed batch ends the mark-read sequence, and the remaining ids stay unread.
            if (request.actionClass == MarkPetEventsReadParam.class) {
                pendingReadEvents = null;
                if (state.panel == PetState.Panel.LOSS_EVENTS) panelView.showLossEvents(new ArrayList<>(lossEvents.values()), false);
            }
            panelView.setWriting(false);
            if (request.actionClass == CapturePetParam.class) panelView.dismissEncounterWhenIdle();
            // These messages mean ownership or the encounter changed on the server, so fresh state
            // is requested.
            if (message != null && (message.contains("宠物不属于") || message.contains("遭遇不存在"))) refreshOverviewIfIdle();
            return;
        }
        // This is reached only by open, heartbeat and overview failures. A user-initiated open or
        // refresh reports the failure, and the heartbeat retries with the shared backoff.
        if (overviewRefreshWanted) { overviewRefreshWanted = false; showToast("宠物系统暂时不可用"); }
        if (state.foreground && state.sessionActive) host.handler.postDelayed(heartbeatTick, Math.min(60000, 5000L << Math.min(3, encounterBackoff++)));
    }

    private void onPetDetail(PetRequest request, PetInfo info) {
        long petId = parsePetId(request.params.get("petId"));
        // Details are applied only while the tapped pet is still the owned pet on the map.
        if (petId == state.mapPetId() && state.find(petId) != null) {
            PetInfo pet = state.find(petId); pet.fullnessUntil = info.fullnessUntil; pet.hungerLevel = info.hungerLevel; pet.ownedMessage = info.ownedMessage;
            showPetMessage(info, info.messageType, info.message);
        }
    }

    private void handleEncounter(PetEncounter encounter) {
        state.syncTime(encounter.serverTime);
        // A visible encounter needs an id, and the expiry timer is armed for it.
        if (("SPAWNED".equals(encounter.resultType) || "PET_VISIBLE".equals(encounter.resultType)) && encounter.encounterId != null) {
            state.encounter = encounter; panelView.showEncounter(encounter); scheduleEncounterExpiry(); panelView.refreshViews();
        } else if ("COOLDOWN".equals(encounter.resultType) || "NO_SPAWN".equals(encounter.resultType) || "NO_ELIGIBLE_RESOURCE".equals(encounter.resultType)) {
            // Cooldown-type replies keep retryAt at least 1 second ahead, even when cooldownUntil
            // is already past.
            state.retryAt = Math.max(encounter.cooldownUntil, state.now() + 1000); scheduleEncounterCheck();
        } else if ("SESSION_INVALID".equals(encounter.resultType)) onSessionInvalid();
        else refreshOverviewIfIdle();
    }

    private void onCaptureResult(PetRequest request, PetCaptureResult result) {
        // Result types are matched exactly. An unknown type is treated as a failure, with the
        // record kept.
        if (!containsAny(result.resultType, "FAILED_JUMP", "CAPTURED", "ESCAPED", "EXPIRED", "LIMIT_REACHED", "DUPLICATE_TYPE", "ENCOUNTER_FINISHED", "SESSION_INVALID")) { onActionFailure(request, null); return; }
        actionQueue.removeRecord(request.pendingOp); state.syncTime(result.serverTime);
        if ("FAILED_JUMP".equals(result.resultType)) {
            // 空翻失败不消耗本次遭遇，只刷新次数与剩余时间
            if (state.encounter != null) { state.encounter.attemptCount = result.attemptNumber; state.encounter.expiresAt = result.expiresAt; }
            // The encounter stays in state with its updated count and expiry; only its overlay is
            // hidden.
            panelView.hideEncounter(); scheduleEncounterExpiry();
            return;
        }
        host.handler.removeCallbacks(expiryTick);
        // The outcome is handled only after the panel animations finish.
        panelView.afterPanelIdle(() -> handleCaptureOutcome(request, result));
    }

    private void handleCaptureOutcome(PetRequest request, PetCaptureResult result) {
        // 遭遇终态，清除
        state.encounter = null; host.handler.removeCallbacks(expiryTick);
        // Every final outcome holds off the next encounter for at least 5 minutes.
        state.retryAt = Math.max(state.retryAt, state.now() + 300000);
        // Escape plays the capture animation under the expired tip, and expiry plays the dismiss
        // animation. Both return early, and the local write's completion requests the overview.
        if ("ESCAPED".equals(result.resultType)) { startWriteFull(true, true); return; }
        if ("EXPIRED".equals(result.resultType)) { startWriteFlagged(true); return; }
        switch (result.resultType) {
            case "CAPTURED":
                lastCapturedPet = result.capturedPet;
                // The captured pet is added locally unless an earlier overview already listed it.
                if (lastCapturedPet != null && state.find(lastCapturedPet.petId) == null)
                    state.pets.add(lastCapturedPet);
                if (lastCapturedPet == null) { panelView.resetEncounter(); refreshOverviewIfIdle(); return; }
                state.capturedMapPetId = state.selectedPetId = lastCapturedPet.petId;
                // The butler warning overrides the server message. The same fallback applies when
                // no message was sent.
                captureMessage = "CAPTURE_WITHOUT_BUTLER".equals(result.messageType) ? "没有管家保护的话，我可能会被偷走。" : result.message;
                if (captureMessage == null) captureMessage = state.hasButler ? "有管家保护我，我会安心陪着你。" : "没有管家保护的话，我可能会被偷走。";
                panelView.resetEncounter();
                panelView.showCapturedMapPet(lastCapturedPet);
                // The success panel shows only if the user has not navigated; otherwise a toast
                // confirms the capture.
                if (request.uiGenerationAtSend == uiGeneration) panelView.showCaptureSuccess(lastCapturedPet, captureMessage);
                else { panelView.refreshCurrentPanel(); showToast("宠物已收入宠物中心。"); }
                break;
            case "LIMIT_REACHED":
                panelView.resetEncounter(); showToast("最多只能拥有 3 只宠物。");
                break;
            case "DUPLICATE_TYPE":
                panelView.resetEncounter(); showToast("你已经拥有这种宠物了。");
                break;
            case "ENCOUNTER_FINISHED":
                panelView.resetEncounter(); showToast("宠物状态已经变化。");
                break;
            case "SESSION_INVALID":
                // This case returns early because resetting the session makes an overview
                // pointless.
                panelView.resetEncounter(); onSessionInvalid(); return;
        }
        refreshOverviewIfIdle();
    }

    private void onSummonResult(PetRequest request, PetSummonResult result) {
        // SUMMONED and ALREADY_SUMMONED both place the pet on the map. The other listed types end
        // with a toast, a refresh or a session reset.
        if (!containsAny(result.resultType, "SUMMONED", "ALREADY_SUMMONED", "ACTIVE_ENCOUNTER", "PET_NOT_OWNED", "SESSION_INVALID")) { onActionFailure(request, null); return; }
        actionQueue.removeRecord(request.pendingOp); state.syncTime(result.serverTime);
        if ("SESSION_INVALID".equals(result.resultType)) { onSessionInvalid(); return; }
        if ("ACTIVE_ENCOUNTER".equals(result.resultType)) { showToast("附近有一只野生宠物，暂时不能召唤。"); return; }
        if ("PET_NOT_OWNED".equals(result.resultType)) { refreshOverviewIfIdle(); return; }
        // The summon is not applied unless the server returned finite coordinates inside the valid
        // latitude and longitude ranges.
        if (!isValidLocation(result.latitude, result.longitude)) { showToast("宠物位置暂时不可用"); refreshOverviewIfIdle(); return; }
        // Summoning clears any captured map pet and any encounter.
        state.summonedPetId = result.petId; state.capturedMapPetId = 0; state.latitude = result.latitude; state.longitude = result.longitude; state.selectedPetId = state.summonedPetId; state.encounter = null;
        panelView.resetEncounter();
        PetInfo pet = state.find(result.petId);
        if (pet != null) { pet.fullnessUntil = result.fullnessUntil; pet.hungerLevel = result.hungerLevel; }
        // When the user has not navigated, the panel closes before the menu opens and the pet
        // animates in. Otherwise the pet is placed without animation.
        if (request.uiGenerationAtSend == uiGeneration) panelView.dismissPanel(() -> {
            onRefresh();
            panelView.showMapPet(pet, true); showPetMessage(pet, result.messageType, result.message);
            refreshOverviewIfIdle();
        });
        else { panelView.showMapPet(pet, false); showPetMessage(pet, result.messageType, result.message); panelView.refreshCurrentPanel(); refreshOverviewIfIdle(); }
    }

    private void onFeedResult(PetRequest request, PetFeedResult result) {
        if (!containsAny(result.resultType, "FED", "FOOD_INSUFFICIENT", "FULLNESS_LIMIT", "PET_NOT_OWNED")) { onActionFailure(request, null); return; }
        actionQueue.removeRecord(request.pendingOp); state.syncTime(result.serverTime);
        if ("FED".equals(result.resultType)) {
            // Feed values are applied only if the reply is not older than the last overview, so
            // newer overview data is not overwritten.
            if (state.overview == null || result.serverTime >= state.overview.serverTime) {
                state.foodBalance = result.foodBalance;
                PetInfo pet = state.find(result.petId);
                if (pet != null) {
                    pet.fullnessUntil = result.fullnessAfter;
                    pet.hungerLevel = "FULL";
                }
            }
            if (request.uiGenerationAtSend != uiGeneration) { panelView.refreshCurrentPanel(); refreshOverviewIfIdle(); return; }
            // The writing flag holds through the feeding animation and is cleared by its
            // completion.
            state.writing = true;
            panelView.setSyncStatus("正在投喂…");
            panelView.feedPet(result.petId, request.fromEmptyPanel, () -> { state.writing = false; panelView.setSyncStatus(null); refreshOverviewIfIdle(); });
            return;
        }
        if ("FOOD_INSUFFICIENT".equals(result.resultType)) {
            panelView.showPetMessage(parsePetId(request.params.get("petId")), "没有粮食了，新建笔记可以获得粮食。");
        } else if ("FULLNESS_LIMIT".equals(result.resultType)) {
            panelView.showPetMessage(parsePetId(request.params.get("petId")), "我现在吃不下啦。");
        }
        // PET_NOT_OWNED gets no message here and relies on this refresh.
        refreshOverviewIfIdle();
    }

    private void startCollect() {
        // Only a captured pet still on the map can be collected. The writing flag blocks other
        // actions until the map pet is ready and then removed.
        if (state.capturedMapPetId == 0 || released || state.writing) return;
        state.writing = true;
        panelView.waitForMapPetReady(() -> {
            state.capturedMapPetId = 0; state.writing = false;
            panelView.clearMapPet(); onDismiss(); scheduleEncounterCheck();
        });
    }

    private boolean isValidLocation(Double latitude, Double longitude) {
        // The coordinates are boxed, so null, NaN, infinity and out-of-range values are all
        // rejected.
        return latitude != null && longitude != null && !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && !Double.isInfinite(latitude) && !Double.isInfinite(longitude)
                && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /**
     * Opens the loss-event panel when unread events exist, otherwise the pet center. While the
     * full-screen layout or record layout is visible, the action waits in the single pendingAction
     * slot, which a later call overwrites.
     */
    private void runWhenPanelsHidden() {
        host.handler.removeCallbacks(encounterTick);
        Runnable action = () -> {
            if (released) return;
            if (state.overview != null && state.overview.unreadLossCount > 0) showLossEvents();
            else panelView.openPetCenter(true);
        };
        if (host.binding.loScreen.getVisibility() == View.VISIBLE || host.binding.loRecord.getVisibility() == View.VISIBLE) {
            pendingAction = action; mapSource.runWhenMapIdle(() -> {
                // Whichever of map idle or onExternalContentHidden comes first takes and clears
                // the slot, so the action runs at most once.
                Runnable next = pendingAction; if (next != null) { pendingAction = null; state.externalContentVisible = false; next.run(); }
            });
        } else action.run();
    }

    /**
     * Leaves the session and all local pet state. In-flight tasks are cancelled, and the epoch
     * bump drops any replies that still arrive. The state gets a new random session id that the
     * next open will use. The onDismiss call posts no encounter timer because awaitingOverview is
     * already set.
     */
    private void resetSession() {
        awaitingOverview = true; restoring = false; menuWasOpen = false; restorePanel = PetState.Panel.NONE; renameDraft = null;
        sessionEpoch++; actionGeneration++; sessionOpening = false; overviewPending = false; state.writing = false;
        cancelTimers();
        for (PetRequest request : pendingRequests.values()) { host.handler.removeCallbacks(request.timeoutTask); if (request.logicTask != null) request.logicTask.cancel(true); }
        pendingRequests.clear(); firstEntry = true;
        panelView.resetAll();
        state.sessionId = UUID.randomUUID().toString(); state.sessionActive = state.sessionVerified = false;
        state.encounter = null; state.manageFromMap = false; state.summonedPetId = 0; state.capturedMapPetId = 0; state.latitude = state.longitude = null; lastCapturedPet = null; captureMessage = null;
        state.shownMessages.clear(); panelView.resetEncounter(); panelView.clearMapPet();
        panelView.resetPanel(); onDismiss(); panelView.setWriting(false);
    }


    private void showLossEvents() {
        // While external content is shown, the loss panel does not open.
        if (state.externalContentVisible) return;
        // Bumping lossGeneration drops page replies from an earlier showing.
        lossGeneration++; panelView.showLossEvents(new ArrayList<>(lossEvents.values()),
                state.overview != null && lossEvents.size() < state.overview.unreadLossCount);
        // When fewer events are cached than the unread count, loading restarts from page 1.
        if (state.overview != null && lossEvents.size() < state.overview.unreadLossCount) requestLossEventPage(1);
    }

    private boolean hasLossEventForPet(long petId) {
        for (PetLossEvent event : lossEvents.values()) if (event.petId == petId) return true;
        return false;
    }

    private void showPetMessage(PetInfo pet, String messageType, String message) {
        if (pet == null) return;
        // The dedupe key is null for normal, missing and protected types, so those are never
        // remembered. Hunger keys use the hunger level, so a new level is shown again.
        String key = messageType == null || "NORMAL".equals(messageType) || messageType.startsWith("PROTECTED_") ? null
                : pet.petId + "|" + messageType + "|" + ("HUNGER".equals(messageType) ? pet.hungerLevel : message);
        // The message is remembered only when the controller calls back after showing the hint.
        panelView.showMapHint(pet.petId, pickPetMessage(pet, messageType, message),
                () -> rememberShownMessage(key));
    }

    private void rememberShownMessage(String key) { if (key != null) state.shownMessages.add(key); }

    private String pickPetMessage(PetInfo pet, String messageType, String message) {
        if (pet == null) return null;
        // Protected types always show the pet's owned message.
        if ("PROTECTED_NEW_PET".equals(messageType) || "PROTECTED_BY_BUTLER".equals(messageType))
            return pet.ownedMessage;
        if (messageType != null && !"NORMAL".equals(messageType)) {
            String key = pet.petId + "|" + messageType + "|" + ("HUNGER".equals(messageType) ? pet.hungerLevel : message);
            // A special message already shown falls back to the owned message.
            if (state.shownMessages.contains(key)) return pet.ownedMessage;
        }
        if ("NORMAL".equals(messageType) || messageType == null) {
            String[] prompts = {"我在呢，陪你待一会儿。", "再摸摸我嘛。", "今天也想和你一起看看这里。"};
            int i = idleMessageIndex++;
            // Normal messages alternate with the idle prompts. Index 0 shows the server text,
            // index 1 prompts[1], index 2 the server text, index 3 prompts[0]. An empty server
            // text always uses a prompt.
            if (i % 2 == 1 || message == null || message.isEmpty()) return prompts[i % prompts.length];
        }
        return message == null || message.isEmpty() ? pet.ownedMessage : message;
    }

    public void enableEncounters() { encounterAllowed = true; scheduleEncounterCheck(); }
    /**
     * Runs once per presenter. It attaches the map, then either opens a session or, if one is
     * active, sends a heartbeat. No session is opened while a conflict is flagged.
     */
    public void onMapLoaded() { if (!released && !state.mapReady) { state.mapReady = true; panelView.setMap(mapSource.getMap()); setSpecialScene(mapSource.isSpecialScene()); if (!state.sessionActive && !sessionOpening && !sessionConflict) open(false); else if (state.sessionActive) sendHeartbeatOrOverview(); } }
    public void refreshSpecialScene() { if (!released) { setSpecialScene(mapSource.isSpecialScene()); panelView.refreshViews(); } }
    public void onResume() {
        if (released) return;
        // The session counts as unverified, and the writing UI shows, until the next overview
        // passes applyOverview.
        state.foreground = true; state.sessionVerified = false; panelView.setWriting(true);
        // A pause of 5 minutes or more of elapsed realtime starts a new session.
        if (pausedAt > 0 && SystemClock.elapsedRealtime() - pausedAt >= 300000) resetSession();
        pausedAt = 0;
        panelView.resumeAnimations();
        if (state.mapReady) { if (state.sessionActive) sendHeartbeatOrOverview(); else if (!sessionConflict) open(false); }
    }

    public void onPause() {
        // Timers stop while paused, and the pause time is kept for the check in onResume.
        state.foreground = false; state.sessionVerified = false; pausedAt = SystemClock.elapsedRealtime();
        host.handler.removeCallbacks(heartbeatTick); host.handler.removeCallbacks(encounterTick); panelView.pauseAll();
    }
    public void requestExploreEncounter() { requestEncounter("EXPLORE"); }
    public void requestPublishEncounter() { requestEncounter("PUBLISH"); }
    /**
     * Does nothing when the value is unchanged. Entering the scene removes the encounter timer,
     * and leaving it re-arms the timer.
     */
    public void setSpecialScene(boolean special) { if (state.specialScene == special) return; state.specialScene = special; panelView.refreshViews(); if (special) host.handler.removeCallbacks(encounterTick); else scheduleEncounterCheck(); }
    /**
     * When closeRemote is set and the session is active, a close-session write is sent first. Its
     * task is the only one not cancelled, so it can still reach the server. pendingRequests is
     * cleared, so its reply is ignored.
     */
    public void close(boolean closeRemote) {
        if (released) return;
        int closeRequestId = 0;
        if (closeRemote && state.sessionActive) {
            PetOperationStore.OperationRecord record = actionQueue.getOrCreateRecord("CLOSE_SESSION", state.sessionId, state.sessionId, paramsOf("sessionId", state.sessionId));
            closeRequestId = startAction(ClosePetSessionParam.class, record.params, record);
        }
        released = true; sessionEpoch++; cancelTimers();
        for (PetRequest request : pendingRequests.values()) { host.handler.removeCallbacks(request.timeoutTask); if (request.logicTask != null && request.requestId != closeRequestId) request.logicTask.cancel(true); }
        pendingRequests.clear(); host.fragmentManager().clearFragmentResultListener("simiverse_payment_success"); panelView.destroy();
    }
    public void openPetCenter() {
        // Bumped before the network check, so even a refused open makes in-flight results only
        // refresh, not navigate.
        uiGeneration++;
        if (!checkNetwork(true)) return;
        if (!state.mapReady) { showToast("地图加载中，请稍后再试"); return; }
        // With an active session the panel opens after the next overview, whether already pending
        // or sent now. Otherwise a conflict is cleared and a fresh session is forced open.
        if (state.sessionActive && !sessionConflict) { if (overviewPending) overviewRefreshWanted = true; else { overviewRefreshWanted = true; refreshOverviewIfIdle(); } }
        else { sessionConflict = false; resetSession(); open(true); }
    }
    /**
     * getOrCreateRecord supplies the record whose requestId and params are sent. awaitingOverview
     * stays set until the next overview, so no encounter is requested meanwhile.
     */
    private void startWriteOp(String type, String owner, String target, Class<?> actionClass, Map<String, String> params) {
        PetOperationStore.OperationRecord record = actionQueue.getOrCreateRecord(type, owner, target, params);
        state.writing = true; actionGeneration++; awaitingOverview = true;
        if ("CAPTURE".equals(type)) panelView.setEncounterTipText(true); else panelView.setWriting(true);
        host.handler.removeCallbacks(encounterTick); startAction(actionClass, record.params, record);
    }
    private void cancelTimers() { host.handler.removeCallbacks(heartbeatTick); host.handler.removeCallbacks(encounterTick); host.handler.removeCallbacks(expiryTick); }
    /**
     * Takes alternating keys and values and stores both as strings, so null becomes "null". An odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private Map<String, String> paramsOf(Object... values) { Map<String, String> params = new LinkedHashMap<>(); for (int i = 0; i < values.length; i += 2) params.put(String.valueOf(values[i]), String.valueOf(values[i + 1])); return params; }
    /**
     * null or non-numeric input gives 0, the value used for "no pet".
     */
    private long parsePetId(String value) { try { return Long.parseLong(value); } catch (RuntimeException e) { return 0; } }
    /**
     * Matches whole strings only. A null value matches nothing.
     */
    private boolean containsAny(String value, String... candidates) { for (String candidate : candidates) if (candidate.equals(value)) return true; return false; }
    private void showToast(String message) { ToastHelper.showLongToast(host.activity, message); }

    @Override public void onBack() { handleBackPressed(); }

    /**
     * Returns true when back is consumed. Presses are swallowed during animations. A writing flag
     * with no live write request means a local animation is running, so back is consumed if
     * something is open but nothing moves.
     */
    public boolean handleBackPressed() {
        if (panelView.isAnimating()) return true;
        boolean operationActive = false;
        for (PetRequest p : pendingRequests.values()) if (p.pendingOp != null && !p.timedOut) operationActive = true;
        if (state.writing && !operationActive) return state.panel != PetState.Panel.NONE || state.petMenuVisible;
        // Making uiGeneration stale keeps in-flight results from navigating after the user leaves.
        if (state.panel != PetState.Panel.NONE || state.petMenuVisible) uiGeneration++;
        switch (state.panel) {
            case RENAME: case RELEASE_CONFIRM: panelView.openManage(); return true;
            case MANAGE:
                if (state.manageFromMap) panelView.dismissPanel(this::onRefresh);
                else panelView.openPetCenter(false); return true;
            case NONE:
                if (state.petMenuVisible) {
                    if (state.isCapturedMapPet()) startCollect();
                    else if (state.summonedPetId != 0) onStop(); else onDismiss();
                    return true;
                }
                return false;
            default:
                // Other panels close after invalidating loss-page replies, then the menu returns
                // if a pet is on the map.
                lossGeneration++;
                panelView.dismissPanel(this::updateOverlayVisibility); return true;
        }
    }

    private void updateOverlayVisibility() { if (state.mapPetId() != 0) onRefresh(); else onDismiss(); }

    /**
     * Clears the writing flag and indicator.
     */
    public void onWriteCancelled() { state.writing = false; panelView.setWriting(false); }

    /**
     * Marks external content as visible, which blocks the loss panel, stops the encounter timer
     * and closes any open panel and the menu.
     */
    public void onExternalContentShown() {
        if (released) return; state.externalContentVisible = true;
        host.handler.removeCallbacks(encounterTick);
        if (state.panel != PetState.Panel.NONE) panelView.resetPanel();
        panelView.setMenuVisible(false); panelView.refreshViews();
    }

    public void onExternalContentHidden() {
        state.externalContentVisible = false; panelView.refreshViews(); scheduleEncounterCheck();
        // A deferred panel action from runWhenPanelsHidden runs now, if map idle has not already
        // taken it.
        Runnable action = pendingAction; pendingAction = null; if (action != null) action.run();
    }

    public void saveState(Bundle state) {
        state.putString("pet_user", this.state.userId); state.putString("pet_session", this.state.sessionId);
        state.putLong("pet_selected", this.state.selectedPetId); state.putBoolean("pet_active", this.state.sessionActive);
        state.putLong("pet_captured_map_id", this.state.capturedMapPetId);
        // Without a pause, the save time is stored instead, so a restore measures the 5-minute gap
        // from this moment.
        state.putLong("pet_paused_elapsed", pausedAt > 0 ? pausedAt : SystemClock.elapsedRealtime());
        state.putString("pet_panel", this.state.panel.name()); state.putBoolean("pet_menu", this.state.petMenuVisible);
        state.putBoolean("pet_manage_from_map", this.state.manageFromMap);
        // The capture message and rename draft are saved only for their own panel.
        if (this.state.panel == PetState.Panel.CAPTURE_SUCCESS && captureMessage != null) state.putString("pet_capture_message", captureMessage);
        if (this.state.panel == PetState.Panel.RENAME) state.putString("pet_rename_draft", panelView.getRenameText());
    }

    /**
     * These initializers run before the constructor body, so the runnables exist before anything
     * can post them.
     */
    private final Runnable heartbeatTick = this::sendHeartbeatOrOverview;
    /**
     * firstEntry is read when the runnable fires, not when the field is created.
     */
    private final Runnable encounterTick = () -> requestEncounter(firstEntry ? "ENTER" : "EXPLORE");
    private final Runnable expiryTick = this::expireEncounter;
}
