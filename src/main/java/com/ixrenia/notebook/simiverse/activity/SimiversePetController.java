/*
 * Drives the pet layer drawn over a map screen: a wild encounter sprite the user can tap and
 * capture, a summoned or captured pet placed on the map, a panel card that switches between pet
 * center, manage, rename, release confirm, capture success and loss-event modes, and a
 * food-throwing animation. The host calls the public methods with data and the shared PetState,
 * and user intents go back out through PetActions. Nearly every change ends in refreshViews, which
 * recomputes visibility and playback from state. Async image loads and camera moves carry
 * generation counters or id checks so late callbacks are dropped, and tracked animators are
 * paused, resumed and cancelled together.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.ItemSimiversePetBinding;
import com.ixrenia.notebook.databinding.LayoutSimiversePetBinding;
import com.ixrenia.notebook.simiverse.model.PetEncounter;
import com.ixrenia.notebook.simiverse.model.PetInfo;
import com.ixrenia.notebook.simiverse.model.PetLossEvent;
import com.ixrenia.notebook.simiverse.model.PetState;
import com.ixrenia.notebook.simiverse.util.ViewAnimationUtil;
import com.ixrenia.notebook.simiverse.view.SimiversePetView;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds view references from host.binding.includePetSystem and changes views directly, so calls
 * belong on the main thread; destroy() must be called to unregister the root layout and window
 * focus listeners added in the constructor.
 */
public class SimiversePetController {
    /**
     * Returns transient interaction state to idle without closing the panel or forgetting the
     * encounter: tracked animators are cancelled, the food flight and capture effect are hidden,
     * and the status message timer is dropped. Unlike resetMapTarget, the pending feed callback is
     * discarded without being run.
     */
    public void resetAll() {
        // Iterates over a copy because cancelling fires the end listener from runAnimator, which
        // removes the animator from runningAnimators during the loop.
        for (Animator animator : new ArrayList<>(runningAnimators)) animator.cancel();
        runningAnimators.clear();
        interactionBusy = false;
        activeView = null;
        binding.foodIcon.animate().cancel();
        binding.foodIcon.setVisibility(View.GONE);
        pendingCallback = null;
        targetView = null;
        capturing = false;
        syncStatus = null;
        inputLocked = false;
        recentMessage = null;
        recentMessageUntil = 0L;
        binding.getRoot().removeCallbacks(clearMessageRunnable);
        binding.captureEffectLayer.setVisibility(View.GONE);
        binding.captureGhost.setImageDrawable(null);
        binding.mapPetContainer.setAlpha(1f);
        binding.encounterView.resetAnimations();
        binding.mapPetView.resetAnimations();
        for (SimiversePetView view : panelPetViews) view.resetAnimations();
        for (SimiversePetView view : lossPetViews) view.resetAnimations();
        binding.panelPortrait.resetAnimations();
        binding.managePortrait.resetAnimations();
        binding.captureSuccessPortrait.resetAnimations();
    }

    /**
     * Stores canTap as capturePending and passes it to setWriting. Example: canTap true with a
     * verified session gives busy true and inputLocked true, yet panelSyncText stays GONE and the
     * map sync label stays hidden because capturePending is true. With false, capturePending stays
     * cleared and only the session check can lock input.
     */
    public void setEncounterTipText(boolean canTap) {
        capturePending = canTap;
        syncStatus = null;
        setWriting(canTap);
    }

    /**
     * Outgoing calls for every user intent; the controller only changes UI and PetState fields and
     * leaves feeding, renaming, releasing, summoning and loss acknowledgement to the implementer.
     */
    public interface PetActions {
        void onStartEncounter();
        void onMapPetTapped(long petId);
        void onRename(long petId, String nickname);
        void onFeedPet(long petId);
        void onSummonPet(long petId);
        void onStop();
        void onReleasePet(long petId);
        void onOpenButler();
        void onRefresh();
        void onLossEventsHandled(List<Long> eventIds, boolean openButler);
        void select(long petId);
        void onDismiss();
        void onBack();
    }

    private static final boolean DEBUG_ENABLED = false;
    /**
     * Supplies the activity for resources, inflation and system services, plus the outer binding
     * that owns the pet layout, the top-right menu dot and the bottom bar used to bound the
     * encounter.
     */
    private final SimiverseScope host;
    /**
     * Shared model read on every refresh; this class also writes panel, selectedPetId,
     * encounterReady, manageFromMap and petMenuVisible into it.
     */
    private final PetState state;
    private final PetActions actions;
    private final LayoutSimiversePetBinding binding;
    /**
     * Captured once from the title so later calls can switch between bold and normal weight on the
     * same base family.
     */
    private final Typeface typeface;
    /**
     * Card sprites currently in the pet center; membership in this list is what showPetImage
     * checks to tell whether a load callback still belongs to a live card.
     */
    private final List<SimiversePetView> panelPetViews = new ArrayList<>();
    /**
     * Loss-event portraits of the current list; showLossNotice uses membership the same way.
     */
    private final List<SimiversePetView> lossPetViews = new ArrayList<>();
    /**
     * Card bindings keyed by pet id in insertion order, holding at most the first three pets, so
     * existing cards keep their loaded images across refreshes.
     */
    private final Map<Long, ItemSimiversePetBinding> petItems = new LinkedHashMap<>();
    /**
     * Encounter capture set held so resetEncounterViews can cancel it; onCaptureEnd clears it only
     * when it is still the same set.
     */
    @Nullable
    private AnimatorSet captureAnimator;
    /**
     * Animators started through runAnimator, removed again in their end listener, so pauseAll,
     * resumeAnimations, resetAll and destroy can act on all of them.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Null until setMap; summoned-pet placement, camera moves and the locate button all require
     * it.
     */
    @Nullable
    private TencentMap map;
    /**
     * Ids of the loss events in display order; an empty list disables the panel buttons in
     * setWriting, and copies are handed to onLossEventsHandled.
     */
    private final List<Long> lossEventIds = new ArrayList<>();
    /**
     * Sprite currently receiving a thrown food item; paired with pendingCallback and cleared
     * together with it in resetMapTarget.
     */
    @Nullable
    private SimiversePetView targetView;
    /**
     * Sprite whose tap, hop or capture animation set interactionBusy; clearActiveView frees the
     * busy flag only when called with this same view.
     */
    @Nullable
    private SimiversePetView activeView;
    /**
     * Feed target used when the fed pet is not the map pet: the selected card sprite in the
     * center, or panelPortrait once bindPanelPortrait runs.
     */
    @Nullable
    private SimiversePetView selectedPetView;
    /**
     * onConsumed callback from feedPet; resetMapTarget takes and runs it once, so it fires whether
     * the flight completes, is aborted, or is reset by pausing.
     */
    @Nullable
    private Runnable pendingCallback;
    /**
     * False while a restore camera move from showMapPet is running, which keeps the summoned pet
     * hidden until the camera settles.
     */
    private boolean mapPetReady = true;
    /**
     * Starts the panel animation once panelCard has a size; it is either posted or run from the
     * panel layout listener, and is removed in cancelPanelAnimation.
     */
    @Nullable
    private Runnable pendingLayoutAction;
    private boolean destroyed;
    /**
     * True only during beginCaptureAnimation; refreshViews then returns early so it cannot move or
     * re-show the container the capture is animating.
     */
    private boolean capturing;
    /**
     * Mirrors the busy value last computed in setWriting and feeds the map sync label.
     */
    private boolean inputLocked;
    private boolean interactionBusy;
    /**
     * True from an encounter tap until its wobble ends; runWhenIdle parks work in deferredAction
     * meanwhile.
     */
    private boolean encounterActive;
    private boolean panelAnimating;
    private boolean panelDismissing;
    /**
     * Last menu visibility applied, so updateMenuVisibility starts a slide only on a real change.
     */
    private boolean menuShown;
    /**
     * While true, setWriting and updateSyncHint hide both sync labels even if input is locked;
     * cleared when input unlocks or a nonblank sync status arrives.
     */
    private boolean capturePending;
    /**
     * Ensures the capture-success bubble plays once per showCaptureSuccess, whichever of
     * panel-open end or portrait load comes last.
     */
    private boolean portraitPlayed;
    @Nullable
    private AnimatorSet panelAnimator;
    /**
     * Single slot: a second runWhenIdle call during the same wobble replaces the first action.
     */
    @Nullable
    private Runnable deferredAction;
    /**
     * Encounter being loaded or shown; showEncounter returns early when given the same id again.
     */
    @Nullable
    private String currentEncounterId;
    /**
     * Id whose fade-in already played in refreshViews, so the fade and bubble text are applied
     * once per encounter.
     */
    @Nullable
    private String shownEncounterId;
    /**
     * Encounter the user tapped; its hint bubble stays hidden until resetEncounterHint or
     * resetEncounter clears this.
     */
    @Nullable
    private String pendingEncounterId;
    /**
     * Whether encounterX and encounterY hold a chosen spot; until then layoutEncounter picks a
     * random one.
     */
    private boolean encounterPlaced;
    private int encounterX;
    private int encounterY;
    // 生成序号：异步回调只在序号未变时生效。
    private int encounterGen;
    /**
     * Pet currently loaded into mapPetView, or 0 when none; compared with summonedPetId or
     * capturedMapPetId before the sprite is shown.
     */
    private long activeMapPetId;
    /**
     * Incremented by clearMapPet and by each new map pet load so image and camera callbacks from
     * earlier loads are ignored.
     */
    private int mapPetGen;
    /**
     * Incremented by cancelPanelAnimation; panel animation callbacks compare against the value
     * they captured.
     */
    private int panelGen;
    /**
     * Pet whose image was last requested for panelPortrait, or 0; bindPanelPortrait skips
     * reloading when it matches.
     */
    private long panelPetId;
    /**
     * Same role for managePortrait, checked together with hasFrame before reloading.
     */
    private long managePetId;
    /**
     * Same role for captureSuccessPortrait; reset to 0 by clearCapturePortrait.
     */
    private long capturePetId;
    /**
     * Optional action run once when the map hint bubble first becomes visible, then cleared.
     */
    @Nullable
    private Runnable mapHintAction;
    /**
     * Set when the bubble first shows, so later refreshes do not rerun the action or schedule
     * another hide timer.
     */
    private boolean mapHintShown;
    @Nullable
    private String mapMessage;
    /**
     * The bubble only shows while this equals the current map pet id.
     */
    private long mapHintPetId;
    /**
     * Both runnables are kept as fields so removeCallbacks can find the exact instances posted
     * earlier.
     */
    private final Runnable positionHintRunnable = () -> layoutMapHint();
    private final Runnable hideHintRunnable = () -> clearMapHint();
    /**
     * Custom text for both sync labels; null or blank falls back to the default syncing text.
     */
    @Nullable
    private String syncStatus;
    /**
     * Last pet message and its expiry in elapsedRealtime; refreshPetCenter re-shows it within the
     * 4 second window when the same pet is selected.
     */
    @Nullable
    private String recentMessage;
    private long recentMessageUntil;
    private final Runnable clearMessageRunnable = () -> clearMessage();
    private long messagePetId;
    /**
     * Last card selection and its time, used to debounce repeated taps on the same card.
     */
    private long lastSelectedPetId;
    private long lastSelectTime;
    /**
     * Listener method references stored as fields so the same instances can be removed later; a
     * new method reference is not guaranteed to be the same object.
     */
    private final ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = this::onWindowFocusChanged;
    private final View.OnLayoutChangeListener rootLayoutListener = this::onRootLayoutChanged;
    private final View.OnLayoutChangeListener panelLayoutListener = this::onPanelLayoutChanged;

    /**
     * Wires click and editor handlers and registers the root layout listener, which reruns
     * relayout on every layout pass, and the window focus listener.
     */
    public SimiversePetController(@NonNull SimiverseScope host, @NonNull PetState state, @NonNull PetActions actions) {
        this.host = host;
        this.state = state;
        this.actions = actions;
        this.binding = host.binding.includePetSystem;
        this.typeface = binding.panelTitle.getTypeface();
        binding.encounterView.setMapSeparationEnabled(true);
        binding.mapPetView.setMovementInset(dp(20f));
        binding.getRoot().addOnLayoutChangeListener(rootLayoutListener);
        binding.getRoot().getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.renameInput.setOnEditorActionListener(this::onRenameEditorAction);
        binding.locateButton.setOnClickListener(this::onCenterClick);
        binding.encounterView.setOnClickListener(this::onEncounterTap);
        binding.mapPetView.setOnClickListener(this::onMapPetTap);
    }

    public void destroy() {
        // destroyed is set first so end listeners fired by the cancellations below skip their
        // callbacks, and resetMapTarget skips the pending feed callback.
        destroyed = true;
        cancelPanelAnimation();
        for (Animator animator : new ArrayList<>(runningAnimators)) animator.cancel();
        runningAnimators.clear();
        binding.getRoot().removeOnLayoutChangeListener(rootLayoutListener);
        // Removing a listener from a dead ViewTreeObserver throws, so isAlive is checked first.
        if (binding.getRoot().getViewTreeObserver().isAlive()) binding.getRoot().getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        resetEncounter();
        clearMapPet();
        clearPetViews();
        clearLossViews();
        binding.foodIcon.animate().cancel();
        binding.mapHintBubble.removeCallbacks(hideHintRunnable);
        binding.mapHintBubble.removeCallbacks(positionHintRunnable);
        binding.getRoot().removeCallbacks(clearMessageRunnable);
        binding.petMenu.animate().setListener(null);
        binding.petMenu.animate().cancel();
    }

    /**
     * Freezes animations for the background: tracked animators and the panel set are paused in
     * place, sprites stop, and any food flight is abandoned through resetMapTarget, which still
     * runs the pending feed callback.
     */
    public void pauseAll() {
        for (Animator animator : new ArrayList<>(runningAnimators)) animator.pause();
        if (panelAnimator != null) panelAnimator.pause();
        binding.encounterView.setPaused(true);
        binding.mapPetView.setPaused(true);
        binding.panelPortrait.setPaused(true);
        binding.managePortrait.setPaused(true);
        binding.captureSuccessPortrait.setPaused(true);
        for (SimiversePetView view : panelPetViews) view.setPaused(true);
        for (SimiversePetView view : lossPetViews) view.setPaused(true);
        binding.foodIcon.animate().cancel();
        binding.foodIcon.setVisibility(View.GONE);
        resetMapTarget();
        refreshViews();
    }

    /**
     * Rebuilds the loss list from scratch in the given order, skipping null entries, then opens
     * the panel if it is not already visible. hasMore only adds a loading row below the items;
     * nothing is fetched here.
     */
    public void showLossEvents(@Nullable List<PetLossEvent> events, boolean hasMore) {
        switchPanel(PetState.Panel.LOSS_EVENTS, "宠物消息");
        clearLossViews();
        binding.lossList.setVisibility(View.VISIBLE);
        lossEventIds.clear();
        List<PetLossEvent> ordered = new ArrayList<>();
        if (events != null) for (PetLossEvent event : events) if (event != null) ordered.add(event);
        for (int i = 0; i < ordered.size(); i++) {
            PetLossEvent event = ordered.get(i);
            lossEventIds.add(event.eventId);
            String name = nameOrType(event.nickname, event.typeName);
            View item = LayoutInflater.from(host.activity).inflate(R.layout.item_simiverse_pet_loss, binding.lossList, false);
            View stage = item.findViewById(R.id.pet_loss_stage);
            SimiversePetView portrait = item.findViewById(R.id.pet_loss_portrait);
            TextView title = item.findViewById(R.id.pet_loss_name);
            TextView time = item.findViewById(R.id.pet_loss_time);
            TextView story = item.findViewById(R.id.pet_loss_story);
            View notice = item.findViewById(R.id.pet_loss_notice);
            title.setText(name + "被偷走了");
            time.setText(timeAgoText(event.createdAt));
            story.setText("一道身影突然闪过！神秘用户用一个闪身步带走了" + name + "，它没能躲开这次突袭。");
            // Only the last item shows the notice; with three events, items 0 and 1 hide it and
            // item 2 shows it.
            notice.setVisibility(i == ordered.size() - 1 ? View.VISIBLE : View.GONE);
            portrait.setMovementInset(0);
            portrait.setGrayscale(true);
            portrait.setContentDescription("被带走的宠物" + name);
            portrait.setPaused(!state.foreground);
            lossPetViews.add(portrait);
            // Without an image the stage is removed from layout; otherwise it keeps its space
            // while INVISIBLE and becomes visible only after the portrait loads.
            if (isBlank(event.imageUrl)) {
                stage.setVisibility(View.GONE);
            } else {
                stage.setVisibility(View.INVISIBLE);
                portrait.load(event.imageUrl, ready -> showLossNotice(stage, ready));
            }
            binding.lossList.addView(item);
        }
        if (hasMore) {
            TextView loading = createTextView("正在加载宠物消息…", 11f);
            loading.setTextColor(host.activity.getResources().getColor(R.color.pet_loss_time_text));
            loading.setPadding(0, dp(4f), 0, dp(8f));
            binding.lossList.addView(loading);
        }
        // refreshPanel sets the loss buttons, which depend on hasButler; refreshPanelState then
        // reports a refresh and opens the card if needed.
        refreshPanel();
        refreshPanelState();
    }

    /**
     * Receives the item's stage container as notice. The checks drop callbacks whose portrait was
     * released by a later rebuild or whose panel has changed.
     */
    private void showLossNotice(@NonNull View notice, @NonNull SimiversePetView portrait) {
        if (destroyed || state.panel != PetState.Panel.LOSS_EVENTS || !lossPetViews.contains(portrait)) return;
        notice.setVisibility(View.VISIBLE);
    }


    /**
     * Places the summoned pet. Repeating the same pet without needRestore only resizes and
     * refreshes; otherwise the previous pet is cleared, a new generation starts, and with
     * needRestore the camera first flies to the stored location, keeping the pet hidden until the
     * move finishes or is cancelled.
     */
    public void showMapPet(@Nullable PetInfo pet, boolean needRestore) {
        if (pet == null || state.latitude == null || state.longitude == null) {
            clearMapPet();
            return;
        }
        if (activeMapPetId == pet.petId && !needRestore) {
            sizeMapView();
            refreshViews();
            return;
        }
        clearMapPet();
        sizeMapView();
        activeMapPetId = pet.petId;
        // The captured generation is what the camera and image callbacks compare later.
        final int generation = ++mapPetGen;
        mapPetReady = !needRestore;
        if (needRestore && map != null) {
            try {
                // Zoom 16.4 over 700 ms; finish and cancel both mark ready, but only for the
                // current generation: if showMapPet runs again before the first move ends, the
                // first callback sees 1 against 2 and does nothing.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(state.latitude, state.longitude), 16.4f), 700L, new TencentMap.CancelableCallback() {
                    @Override public void onFinish() { checkDone(); }
                    @Override public void onCancel() { checkDone(); }
                    private void checkDone() {
                        if (!destroyed && generation == mapPetGen) {
                            mapPetReady = true;
                            refreshViews();
                        }
                    }
                });
            } catch (RuntimeException ignored) {
                // If the map SDK throws, readiness is granted at once so the pet is not left
                // hidden.
                mapPetReady = true;
            }
        } else {
            mapPetReady = true;
        }
        binding.mapPetView.setPaused(!state.foreground);
        binding.mapPetView.load(pet.imageUrl, ready -> onSummonedPortraitLoaded(generation, pet, ready));
    }

    /**
     * Also requires the pet to still be the summoned one before copying its first frame into the
     * locate button thumbnail.
     */
    private void onSummonedPortraitLoaded(int generation, @NonNull PetInfo pet, @NonNull SimiversePetView ready) {
        if (destroyed || generation != mapPetGen || state.summonedPetId != pet.petId) return;
        binding.locateThumb.setImageBitmap(ready.getFirstFrame());
        refreshViews();
    }

    /**
     * Blank text or pet id 0 is ignored. Any earlier message is cleared first, which resets
     * mapHintShown so the new message gets its own hide timer and callback; if conditions are not
     * met yet, the bubble appears on a later refresh.
     */
    public void showMapHint(long petId, String text, @Nullable Runnable callback) {
        if (isBlank(text) || petId == 0L) return;
        binding.mapHintBubble.removeCallbacks(hideHintRunnable);
        clearMapHint();
        mapHintPetId = petId;
        mapMessage = text;
        mapHintAction = callback;
        updateMapHint();
    }

    /**
     * Places a captured pet at the fixed layout spot instead of a projected location. It reuses
     * the loaded sprite when the same pet already has a frame, and mapPetReady is set directly
     * since no camera move is involved.
     */
    public void showCapturedMapPet(@Nullable PetInfo pet) {
        if (pet == null || !state.isCapturedMapPet() || state.capturedMapPetId != pet.petId) {
            clearMapPet();
            return;
        }
        if (activeMapPetId == pet.petId && binding.mapPetView.hasFrame()) {
            sizeMapView();
            mapPetReady = true;
            refreshViews();
            return;
        }
        clearMapPet();
        sizeMapView();
        activeMapPetId = pet.petId;
        mapPetReady = true;
        final int generation = ++mapPetGen;
        binding.mapPetView.setPaused(!state.foreground);
        layoutMapView();
        binding.mapPetView.load(pet.imageUrl, ready -> onMapPetLoaded(generation, pet, ready));
    }

    private void onMapPetLoaded(int generation, @NonNull PetInfo pet, @NonNull SimiversePetView ready) {
        if (destroyed || generation != mapPetGen || !state.isCapturedMapPet() || state.capturedMapPetId != pet.petId) return;
        refreshViews();
    }

    /**
     * Returns to no encounter: cancels any capture animation, bumps encounterGen so in-flight
     * loads are dropped, forgets every id and the chosen position, drops any deferred action and
     * clears the encounter's busy hold.
     */
    public void resetEncounter() {
        resetEncounterViews(true);
        encounterGen++;
        currentEncounterId = null;
        shownEncounterId = null;
        pendingEncounterId = null;
        encounterActive = false;
        deferredAction = null;
        state.encounterReady = false;
        encounterPlaced = false;
        encounterX = 0;
        encounterY = 0;
        clearActiveView(binding.encounterView);
        binding.encounterView.release();
        // Capture and move animations change X, alpha, scale and rotation, so every transform is
        // restored; animating View.X writes translationX, which is why translation is zeroed.
        binding.encounterView.animate().cancel();
        binding.encounterView.setVisibility(View.INVISIBLE);
        binding.encounterView.setAlpha(1f);
        binding.encounterView.setRotation(0f);
        binding.encounterView.setTranslationX(0f);
        binding.encounterView.setTranslationY(0f);
        binding.encounterView.setScaleX(1f);
        binding.encounterView.setScaleY(1f);
        binding.encounterBubble.animate().cancel();
        binding.encounterBubble.setAlpha(1f);
        binding.encounterBubble.setVisibility(View.GONE);
    }

    /**
     * Waits for any encounter wobble to finish, then frees the encounter's busy hold and
     * refreshes.
     */
    public void dismissEncounterWhenIdle() {
        runWhenIdle(this::releaseEncounterTap);
    }

    private void releaseEncounterTap() {
        clearActiveView(binding.encounterView);
        refreshViews();
    }

    /**
     * Defers on encounterActive, the encounter tap wobble, not on panel animation.
     */
    public void afterPanelIdle(@NonNull Runnable callback) {
        runWhenIdle(callback);
    }

    /**
     * The error stays visible until switchPanel or setRenameMode hides it.
     */
    public void showError(@Nullable String message) {
        if (state.panel == PetState.Panel.RENAME) {
            binding.renameError.setText(message);
            binding.renameError.setVisibility(View.VISIBLE);
        } else {
            binding.panelError.setText(message);
            binding.panelError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With selectMapPet, selection moves to the map pet if it is in the list, else to the first
     * pet, else to 0. Example: pets 7 and 9 with map pet 5 not found selects 7.
     */
    public void openPetCenter(boolean selectMapPet) {
        state.manageFromMap = false;
        if (selectMapPet) state.selectedPetId = state.find(state.mapPetId()) != null ? state.mapPetId() : state.pets.isEmpty() ? 0L : state.pets.get(0).petId;
        switchPanel(PetState.Panel.CENTER, "我的宠物");
        refreshPetCenter();
        refreshPanelState();
    }

    /**
     * Null pets are ignored. A blank tip is replaced by a default whose wording depends on
     * hasButler.
     */
    public void showCaptureSuccess(@Nullable PetInfo pet, @Nullable String tip) {
        if (pet == null) return;
        state.selectedPetId = pet.petId;
        // Cleared so the portrait bubble plays again for this showing.
        portraitPlayed = false;
        switchPanel(PetState.Panel.CAPTURE_SUCCESS, "捕捉成功");
        binding.captureSuccessSection.setVisibility(View.VISIBLE);
        binding.captureSuccessName.setText(petDisplayName(pet));
        binding.captureSuccessTip.setText(isBlank(tip) ? (state.hasButler ? "有管家保护我，我会安心陪着你。" : "没有管家保护，我可能会被偷走的～") : tip);
        loadPetPortrait(pet);
        refreshPanel();
        refreshPanelState();
    }

    /**
     * Toggles the notification dot in the top-right menu.
     */
    public void setPetButtonVisible(boolean visible) {
        host.binding.includeTopRightMenu.petNotificationDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean canCapture() {
        // isShown requires the container and all its ancestors to be visible and attached; a
        // loaded frame is also required.
        return binding.mapPetContainer.isShown() && binding.mapPetView.hasFrame();
    }

    /**
     * Capture effect for the map pet. If it cannot be shown, the pet is cleared and onDone runs at
     * once. Otherwise the sprite shakes, then a 700 ms set sweeps a flash across, slides the
     * container 240dp right while fading it, and fades a ghost copy.
     */
    public void beginCaptureAnimation(@NonNull Runnable onDone) {
        if (!canCapture()) {
            clearMapPet();
            onDone.run();
            return;
        }
        // Busy and capturing block taps and make refreshViews leave the container alone until
        // onCaptureAnimEnd.
        interactionBusy = true;
        activeView = binding.mapPetView;
        capturing = true;
        binding.mapHintBubble.setVisibility(View.GONE);
        binding.mapPetView.setWandering(false);
        binding.captureEffectLayer.setVisibility(View.VISIBLE);
        binding.captureGhost.setImageBitmap(binding.mapPetView.getFirstFrame());
        binding.captureGhost.setX(binding.mapPetContainer.getX() + dp(16f));
        binding.captureGhost.setY(binding.mapPetContainer.getY() + dp(40f));
        binding.captureGhost.setAlpha(0.3f);
        AnimatorSet flash = new AnimatorSet();
        flash.playTogether(
                ObjectAnimator.ofFloat(binding.captureFlash, View.TRANSLATION_X, -dp(180f), dp(240f)),
                ObjectAnimator.ofFloat(binding.captureFlash, View.ALPHA, 0f, 1f, 0f),
                ObjectAnimator.ofFloat(binding.mapPetContainer, View.TRANSLATION_X, binding.mapPetContainer.getTranslationX(), binding.mapPetContainer.getTranslationX() + dp(240f)),
                ObjectAnimator.ofFloat(binding.mapPetContainer, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(binding.captureGhost, View.ALPHA, 0.3f, 0f)
        );
        // The flash set starts only from the shake's end callback.
        binding.mapPetView.playShake(() -> playCaptureAnim(flash, onDone));
    }

    private void playCaptureAnim(@NonNull AnimatorSet flash, @NonNull Runnable onDone) {
        startAnimator(flash, 700L, () -> onCaptureAnimEnd(onDone));
    }

    /**
     * Not reached if the set is cancelled, since runAnimator skips onEnd then; in that case onDone
     * does not run, and resetAll restores capturing and the container alpha.
     */
    private void onCaptureAnimEnd(@NonNull Runnable onDone) {
        clearActiveView(binding.mapPetView);
        binding.captureEffectLayer.setVisibility(View.GONE);
        binding.captureGhost.setImageDrawable(null);
        capturing = false;
        binding.mapPetContainer.setAlpha(1f);
        clearMapPet();
        onDone.run();
    }

    /**
     * Waits for any encounter wobble, then runs hideEncounterAnimated.
     */
    public void hideEncounter() {
        runWhenIdle(this::hideEncounterAnimated);
    }

    /**
     * Reports panel animation only; encounter, map and feed animations are not counted.
     */
    public boolean isAnimating() {
        return panelAnimating;
    }

    /**
     * Reverses pauseAll; the food flight cancelled there is not restored.
     */
    public void resumeAnimations() {
        for (Animator animator : new ArrayList<>(runningAnimators)) animator.resume();
        if (panelAnimator != null) panelAnimator.resume();
        binding.encounterView.setPaused(false);
        binding.mapPetView.setPaused(false);
        binding.panelPortrait.setPaused(false);
        binding.managePortrait.setPaused(false);
        binding.captureSuccessPortrait.setPaused(false);
        for (SimiversePetView view : panelPetViews) view.setPaused(false);
        for (SimiversePetView view : lossPetViews) view.setPaused(false);
        refreshViews();
    }

    /**
     * Rebinds the open panel from current state. In RENAME the typed draft is read before
     * rebinding and written back, so edits survive.
     */
    public void refreshCurrentPanel() {
        if (state.panel == PetState.Panel.CENTER) refreshPetCenter();
        else if (state.panel == PetState.Panel.MANAGE) { PetInfo pet = state.find(state.selectedPetId); if (pet != null) bindManagePanel(pet); refreshPanel(); }
        else if (state.panel == PetState.Panel.RENAME) { PetInfo pet = state.find(state.selectedPetId); String draft = getRenameText(); if (pet != null) { bindManagePanel(pet); setRenameMode(true, draft); } refreshPanel(); }
        else if (state.panel == PetState.Panel.RELEASE_CONFIRM) { PetInfo pet = state.find(state.selectedPetId); if (pet != null) { bindPanelPortrait(pet); bindReleasePanel(pet); } refreshPanel(); }
        else refreshPanel();
        refreshViews();
    }

    public String getRenameText() {
        return binding.renameInput.getText().toString();
    }

    /**
     * Restores a saved panel. RENAME reopens manage, starts rename with the current name, then
     * overwrites it with the draft when one was saved. RELEASE_CONFIRM reopens manage rather than
     * the confirmation. NONE does nothing, and any other panel reopens the pet center.
     */
    public void applyPanelState(@NonNull PetState.Panel panel, @Nullable String renameDraft) {
        switch (panel) {
            case MANAGE:
                openManage();
                break;
            case RENAME:
                openManage();
                if (state.find(state.selectedPetId) != null) {
                    startRename();
                    if (renameDraft != null) {
                        binding.renameInput.setText(renameDraft);
                        binding.renameInput.setSelection(binding.renameInput.length());
                    }
                }
                break;
            case RELEASE_CONFIRM:
                openManage();
                break;
            case NONE:
                break;
            default:
                openPetCenter(false);
                break;
        }
    }

    public void setMenuVisible(boolean visible) {
        state.petMenuVisible = visible;
        refreshPanel();
        updateMenuVisibility();
    }

    public void setMap(@Nullable TencentMap value) {
        map = value;
    }

    /**
     * Clears the current encounter when given one without id or image. The same id as current
     * returns without reloading, even if its image changed; a new id resets and starts a fresh
     * generation for the image load.
     */
    public void showEncounter(@Nullable PetEncounter encounter) {
        if (encounter == null || isBlank(encounter.encounterId) || isBlank(encounter.imageUrl)) {
            resetEncounter();
            return;
        }
        if (encounter.encounterId.equals(currentEncounterId)) return;
        resetEncounter();
        currentEncounterId = encounter.encounterId;
        final int generation = ++encounterGen;
        binding.encounterView.setPaused(!state.foreground);
        binding.encounterView.load(encounter.imageUrl, ready -> onEncounterLoaded(generation, encounter, ready));
    }

    /**
     * Capture flight for the encounter sprite. If it is not visible with a frame, it resets and
     * runs onDone at once. Otherwise two trail copies, a glow and a beam are placed, then phase
     * one (280 ms) flings the sprite up and off the right edge while the trails follow, and phase
     * two (260 ms) fades the glow and beam.
     */
    public void captureEncounter(@NonNull Runnable onDone) {
        if (binding.encounterView.getVisibility() != View.VISIBLE || !binding.encounterView.hasFrame()) {
            resetEncounter();
            onDone.run();
            return;
        }
        resetEncounterViews(true);
        binding.encounterBubble.setVisibility(View.GONE);
        binding.encounterView.setClickable(false);
        binding.encounterView.setPlaybackEnabled(true);
        final int screenWidth = binding.getRoot().getWidth();
        final int startWidth = binding.encounterView.getWidth() > 0 ? binding.encounterView.getWidth() : dp(104f);
        final int startHeight = binding.encounterView.getHeight() > 0 ? binding.encounterView.getHeight() : dp(104f);
        final float startX = binding.encounterView.getX();
        final float startY = binding.encounterView.getY();
        // The sprite ends 24dp past the right edge and 72dp above its start. Example: startX 100,
        // root width 1080, density 3: endX 1152 and dx 1052, so the far trail (72%) stops near 857
        // and the near trail (45%) near 573.
        final float endX = screenWidth + dp(24f);
        final float endY = startY - dp(72f);
        final float dx = endX - startX;
        final float dy = endY - startY;
        final Bitmap frame = binding.encounterView.getRenderedFrame();
        showFlyingImage(binding.captureTrailNear, frame, startX, startY);
        showFlyingImage(binding.captureTrailFar, frame, startX, startY);
        final int glowSize = binding.captureGlow.getWidth() > 0 ? binding.captureGlow.getWidth() : dp(112f);
        final int glowHeight = binding.captureGlow.getHeight() > 0 ? binding.captureGlow.getHeight() : dp(88f);
        // The glow is centered under the sprite, with its center 12dp above the sprite's bottom.
        binding.captureGlow.setX(startX + (startWidth - glowSize) / 2f);
        binding.captureGlow.setY(startY + startHeight - glowHeight / 2f - dp(12f));
        binding.captureGlow.setAlpha(0.82f);
        binding.captureGlow.setScaleX(1f);
        binding.captureGlow.setScaleY(1f);
        binding.captureGlow.setVisibility(View.VISIBLE);
        // With the pivot at the left edge, scaling X from 0.08 to 1 grows the beam rightward from
        // its start.
        binding.captureBeam.setPivotX(0f);
        binding.captureBeam.setPivotY(binding.captureBeam.getHeight() / 2f);
        binding.captureBeam.setX(startX + startWidth / 2f - dp(18f));
        binding.captureBeam.setY(startY);
        binding.captureBeam.setAlpha(0.58f);
        binding.captureBeam.setScaleX(0.08f);
        binding.captureBeam.setScaleY(1f);
        binding.captureBeam.setVisibility(View.VISIBLE);
        ObjectAnimator captureX = ObjectAnimator.ofFloat(binding.encounterView, View.X, startX, endX);
        ObjectAnimator captureY = ObjectAnimator.ofFloat(binding.encounterView, View.Y, startY, endY);
        ObjectAnimator beamStart = ObjectAnimator.ofFloat(binding.captureBeam, View.SCALE_X, 0.08f, 1f);
        // The accelerate interpolators make the sprite start slow and leave fast, with X
        // accelerating more than Y.
        captureX.setInterpolator(new AccelerateInterpolator(1.45f));
        captureY.setInterpolator(new AccelerateInterpolator(1.25f));
        beamStart.setInterpolator(new AccelerateInterpolator(1.2f));
        AnimatorSet phaseOne = new AnimatorSet();
        phaseOne.playTogether(
                captureX,
                captureY,
                ObjectAnimator.ofFloat(binding.encounterView, View.ALPHA, 1f, 1f, 1f, 0.82f, 0f),
                ObjectAnimator.ofFloat(binding.captureTrailFar, View.X, startX, startX + dx * 0.72f),
                ObjectAnimator.ofFloat(binding.captureTrailFar, View.Y, startY, startY + dy * 0.72f),
                ObjectAnimator.ofFloat(binding.captureTrailFar, View.ALPHA, 0f, 0.25f, 0.16f, 0f),
                ObjectAnimator.ofFloat(binding.captureTrailNear, View.X, startX, startX + dx * 0.45f),
                ObjectAnimator.ofFloat(binding.captureTrailNear, View.Y, startY, startY + dy * 0.45f),
                ObjectAnimator.ofFloat(binding.captureTrailNear, View.ALPHA, 0f, 0.13f, 0.08f, 0f),
                beamStart
        );
        phaseOne.setDuration(280L);
        AnimatorSet phaseTwo = new AnimatorSet();
        phaseTwo.playTogether(
                ObjectAnimator.ofFloat(binding.captureGlow, View.ALPHA, 0.82f, 0f),
                ObjectAnimator.ofFloat(binding.captureBeam, View.ALPHA, 0.58f, 0f)
        );
        phaseTwo.setDuration(260L);
        AnimatorSet flash = new AnimatorSet();
        flash.playSequentially(phaseOne, phaseTwo);
        // Stored so resetEncounterViews can cancel it; runAnimator skips onCaptureEnd after a
        // cancel.
        captureAnimator = flash;
        runAnimator(flash, () -> onCaptureEnd(flash, onDone));
    }

    /**
     * A null frame hides the trail; otherwise it starts transparent because phase one fades it in.
     */
    private void showFlyingImage(@NonNull ImageView target, @Nullable Bitmap frame, float x, float y) {
        if (frame == null) { target.setVisibility(View.GONE); return; }
        target.setImageBitmap(frame);
        target.setX(x);
        target.setY(y);
        target.setAlpha(0f);
        target.setVisibility(View.VISIBLE);
    }

    /**
     * The identity check stops an ended older set from clearing a newer reference. The views are
     * reset without cancelling since this set already ended.
     */
    private void onCaptureEnd(@NonNull AnimatorSet flash, @NonNull Runnable onDone) {
        if (captureAnimator == flash) captureAnimator = null;
        resetEncounterViews(false);
        resetEncounter();
        onDone.run();
    }

    private void resetEncounterViews(boolean cancelFlash) {
        // The field is cleared before cancelling; the cancelled set's end callback is skipped by
        // runAnimator.
        if (cancelFlash && captureAnimator != null) { AnimatorSet flash = captureAnimator; captureAnimator = null; flash.cancel(); }
        for (ImageView target : new ImageView[]{binding.captureTrailNear, binding.captureTrailFar}) {
            target.animate().cancel();
            target.setImageDrawable(null);
            target.setAlpha(0f);
            target.setTranslationX(0f);
            target.setTranslationY(0f);
            target.setVisibility(View.GONE);
        }
        binding.captureGlow.animate().cancel();
        binding.captureGlow.setAlpha(0f);
        binding.captureGlow.setScaleX(1f);
        binding.captureGlow.setScaleY(1f);
        binding.captureGlow.setTranslationX(0f);
        binding.captureGlow.setTranslationY(0f);
        binding.captureGlow.setVisibility(View.GONE);
        binding.captureBeam.animate().cancel();
        binding.captureBeam.setAlpha(0f);
        binding.captureBeam.setScaleX(1f);
        binding.captureBeam.setScaleY(1f);
        binding.captureBeam.setTranslationX(0f);
        binding.captureBeam.setTranslationY(0f);
        binding.captureBeam.setVisibility(View.GONE);
        binding.encounterView.setAlpha(1f);
    }

    /**
     * Moves the encounter rather than removing it: it shrinks and fades over 80 ms, then
     * revealEncounter picks a new random spot and fades it back. If the encounter is gone, it only
     * frees the busy hold.
     */
    private void hideEncounterAnimated() {
        if (destroyed || state.encounter == null) {
            clearActiveView(binding.encounterView);
            return;
        }
        binding.encounterView.animate().cancel();
        binding.encounterView.animate()
                .alpha(0f)
                .scaleX(0.72f)
                .scaleY(0.72f)
                .setDuration(80L)
                .withEndAction(this::revealEncounter)
                .start();
    }

    /**
     * layoutEncounter(true) ignores the old position and rolls a new one; resetEncounterHint also
     * clears pendingEncounterId so the hint may show again.
     */
    private void revealEncounter() {
        if (destroyed || state.encounter == null) { clearActiveView(binding.encounterView); return; }
        resetEncounterHint();
        layoutEncounter(true);
        binding.encounterView.setAlpha(0f);
        binding.encounterView.setScaleX(0.82f);
        binding.encounterView.setScaleY(0.82f);
        binding.encounterBubble.setAlpha(0f);
        binding.encounterBubble.setVisibility(View.VISIBLE);
        binding.encounterBubble.animate().alpha(1f).setDuration(120L).start();
        binding.encounterView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(120L)
                .withEndAction(this::onEncounterHidden)
                .start();
    }

    /**
     * Ends the move: frees the busy hold and calls setWriting(false), which unlocks input unless
     * the session is unverified.
     */
    private void onEncounterHidden() {
        clearActiveView(binding.encounterView);
        setWriting(false);
        refreshViews();
    }

    /**
     * With the card already hidden, the panel closes at once and onDone runs synchronously;
     * otherwise the keyboard is hidden and onDone runs after the close animation.
     */
    public void dismissPanel(@Nullable Runnable onDone) {
        if (binding.panelCard.getVisibility() != View.VISIBLE) {
            state.panel = PetState.Panel.NONE;
            clearLossViews();
            refreshViews();
            if (onDone != null) onDone.run();
            return;
        }
        hideKeyboard();
        showPanel(false, () -> onPanelHidden(onDone));
    }

    public void dismissEncounter(@NonNull Runnable onDone) {
        if (binding.encounterView.getVisibility() != View.VISIBLE) {
            resetEncounter();
            onDone.run();
            return;
        }
        binding.encounterView.playSlideOutRight(() -> {
            resetEncounter();
            onDone.run();
        });
    }

    /**
     * Views are released only after the close animation so content stays visible while the card
     * shrinks.
     */
    private void onPanelHidden(@Nullable Runnable onDone) {
        state.panel = PetState.Panel.NONE;
        clearPetViews();
        clearLossViews();
        refreshPanel();
        refreshViews();
        if (onDone != null) onDone.run();
    }

    /**
     * Routes a pet's message: if a panel shows that pet, it becomes status text for 4 seconds;
     * otherwise, if it is the map pet, it becomes a map hint; otherwise it is dropped.
     */
    public void showPetMessage(long targetId, @Nullable String text) {
        if (state.panel != PetState.Panel.NONE && state.selectedPetId == targetId) {
            messagePetId = targetId;
            recentMessage = text;
            recentMessageUntil = SystemClock.elapsedRealtime() + 4000L;
            setStatusText(text);
            // Removing the old timer first stops an earlier message from clearing this one early.
            binding.getRoot().removeCallbacks(clearMessageRunnable);
            binding.getRoot().postDelayed(clearMessageRunnable, 4000L);
        } else if (state.mapPetId() == targetId) {
            showMapHint(targetId, text, null);
        }
    }

    /**
     * Starts an open or close animation. Opening resets the card to scale 0, alpha 0.3 and
     * transparent buttons first. The start is deferred on size because animatePanelSwap reads the
     * card's width and height for its pivots.
     */
    private void showPanel(boolean open, @Nullable Runnable onDone) {
        cancelPanelAnimation();
        // Read after cancelPanelAnimation has incremented panelGen, so only this request matches.
        int generation = panelGen;
        panelAnimating = true;
        panelDismissing = !open;
        binding.panelCard.setVisibility(View.VISIBLE);
        binding.panelButtons.setVisibility(View.VISIBLE);
        if (open) {
            binding.panelCard.setScaleX(0f);
            binding.panelCard.setAlpha(0.3f);
            binding.panelButtons.setAlpha(0f);
        }
        pendingLayoutAction = () -> animatePanelSwap(generation, open, onDone);
        // 面板尚未完成布局时，等布局完成后再开始动画。
        if (binding.panelCard.getWidth() > 0 && binding.panelCard.getHeight() > 0) {
            binding.panelCard.post(pendingLayoutAction);
        } else {
            binding.panelCard.addOnLayoutChangeListener(panelLayoutListener);
        }
    }

    /**
     * Opening plays scale for 160 ms, alpha for 120 ms, then buttons rising for 240 ms, in
     * sequence; closing runs the same steps reversed, 520 ms either way. A cancel also fires
     * onAnimationEnd, but cancelPanelAnimation bumps panelGen before cancelling, so the guard
     * skips the cleanup.
     */
    private void animatePanelSwap(int generation, boolean open, @Nullable Runnable onDone) {
        pendingLayoutAction = null;
        if (destroyed || generation != panelGen) return;
        binding.panelCard.setPivotX(binding.panelCard.getWidth() / 2f);
        binding.panelCard.setPivotY(binding.panelCard.getHeight() / 2f);
        ObjectAnimator dialogScale = ObjectAnimator.ofFloat(binding.panelCard, View.SCALE_X, open ? 0f : 1f, open ? 1f : 0f);
        ObjectAnimator dialogAlpha = ObjectAnimator.ofFloat(binding.panelCard, View.ALPHA, open ? 0.3f : 1f, open ? 1f : 0.3f);
        // Buttons travel by their own height, so they rise from just below their resting place.
        ObjectAnimator buttonMove = ObjectAnimator.ofFloat(binding.panelButtons, View.TRANSLATION_Y, open ? binding.panelButtons.getHeight() : 0f, open ? 0f : binding.panelButtons.getHeight());
        buttonMove.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) { if (open && generation == panelGen) binding.panelButtons.setAlpha(1f); }
            @Override public void onAnimationEnd(Animator animation) { if (!open && generation == panelGen) binding.panelButtons.setAlpha(0f); }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        panelAnimator = animatorSet;
        if (open) animatorSet.playSequentially(dialogScale, dialogAlpha, buttonMove);
        else animatorSet.playSequentially(buttonMove, dialogAlpha, dialogScale);
        dialogScale.setDuration(160L);
        dialogAlpha.setDuration(120L);
        buttonMove.setDuration(240L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (destroyed || generation != panelGen) return;
                panelAnimator = null;
                panelAnimating = false;
                panelDismissing = false;
                if (!open) {
                    binding.panelCard.setVisibility(View.INVISIBLE);
                    binding.panelButtons.setVisibility(View.INVISIBLE);
                }
                setWriting(state.writing);
                if (onDone != null) onDone.run();
                // The capture-success bubble waits for the panel to finish opening.
                if (open) tryPlayPortraitAnimation();
            }
        });
        animatorSet.start();
        // Started then paused in the background so resumeAnimations can continue it.
        if (!state.foreground) animatorSet.pause();
    }

    /**
     * Assigns the three action buttons for the current panel; NONE and any unlisted panel get the
     * map pet actions. Ends by updating the food text and reapplying the enabled state.
     */
    private void refreshPanel() {
        switch (state.panel) {
            case CENTER:
                if (state.pets.isEmpty()) setPanelButtons(null, null, null, null, null, null);
                else {
                    setPanelButtons("投喂", this::onFeedClick, "召唤", this::onSummonClick, "管理", this::onManageFromMap);
                    setTextOrHide(binding.leftActionLabel, null);
                    setTextOrHide(binding.centerActionLabel, null);
                    setTextOrHide(binding.rightActionLabel, null);
                }
                break;
            case MANAGE:
                setPanelButtons("改名", this::startRename, null, null, "放生(长按)", null);
                // Must follow setPanelButtons, which clears long-click listeners; the release
                // button has no click action, so only a long press releases.
                binding.rightAction.setOnLongClickListener(this::onReleaseLongClick);
                break;
            case RENAME:
                setPanelButtons("取消", this::openManage, null, null, "保存", this::submitRename);
                break;
            case RELEASE_CONFIRM:
                setPanelButtons("取消", this::openManage, null, null, "确认放生", this::onReleaseConfirm);
                break;
            case CAPTURE_SUCCESS:
                setPanelButtons(null, null, "收入宠物中心", this::onOpenPetCenterClick, null, null);
                break;
            case LOSS_EVENTS:
                if (state.hasButler) setPanelButtons(null, null, "我知道了", this::acknowledgeLossEvents, null, null);
                else setPanelButtons("我知道了", this::acknowledgeLossEventsAgain, null, null, "开通管家", this::onButlerSubscribe);
                break;
            default:
                setPanelButtons("投喂", this::onFeedMapPet, "收回", () -> actions.onStop(), "管理", this::onManageMapPet);
                break;
        }
        if (state.panel == PetState.Panel.NONE) {
            PetInfo pet = state.find(state.mapPetId());
            setTextOrHide(binding.centerActionLabel, pet == null ? null : petDisplayName(pet));
        }
        updateFoodText();
        setWriting(state.writing);
    }

    /**
     * Rebuilds the pet center. If the selection is missing or has no card, for example a selected
     * fourth pet, the first pet becomes selected and cards are refreshed again so the highlight
     * moves.
     */
    private void refreshPetCenter() {
        refreshPetItems();
        boolean empty = state.pets.isEmpty();
        resizePanel();
        binding.panelTitle.setTextSize(20f);
        binding.panelTitle.setTypeface(typeface, Typeface.BOLD);
        binding.foodText.setTextColor(host.activity.getResources().getColor(R.color.pet_empty_food_text));
        binding.panelInner.setPadding(dp(18f), dp(18f), dp(18f), dp(12f));
        binding.titleDivider.setVisibility(View.GONE);
        PetInfo selected = state.find(state.selectedPetId);
        if (!state.pets.isEmpty() && (selected == null || !petItems.containsKey(selected.petId))) {
            state.selectedPetId = state.pets.get(0).petId;
            selected = state.pets.get(0);
            refreshPetItems();
        }
        binding.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.petList.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding.foodText.setVisibility(View.VISIBLE);
        binding.releaseSection.setVisibility(View.GONE);
        binding.selectedPetSection.setVisibility(selected == null ? View.GONE : View.VISIBLE);
        if (selected != null) {
            // The block above guarantees the selected pet has a card entry whenever pets exist.
            selectedPetView = petItems.get(selected.petId).petCardImage;
            binding.selectedPetTitle.setText(petDisplayName(selected) + "·" + hungerText(selected));
            binding.centerButlerText.setText(state.hasButler ? "管家保护中" : "当前无管家守护");
            binding.centerButlerText.setOnClickListener(state.hasButler ? null : this::onButlerClick);
            // Re-shows the recent message only for the same pet and before its expiry.
            setStatusText(messagePetId == selected.petId && SystemClock.elapsedRealtime() < recentMessageUntil ? recentMessage : null);
        } else {
            selectedPetView = null;
            setStatusText(null);
        }
        refreshPanel();
    }

    /**
     * Keeps cards for the first three pets only. Cards for other ids are released and removed, new
     * ids are inflated and start loading, and existing cards are reused with their images.
     */
    private void refreshPetItems() {
        Set<Long> keep = new HashSet<>();
        int count = Math.min(3, state.pets.size());
        for (int i = 0; i < count; i++) keep.add(state.pets.get(i).petId);
        Iterator<Map.Entry<Long, ItemSimiversePetBinding>> iterator = petItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ItemSimiversePetBinding> entry = iterator.next();
            if (keep.contains(entry.getKey())) continue;
            SimiversePetView view = entry.getValue().petCardImage;
            // A removed card being fed has its feed reset first, which also runs the pending
            // callback.
            if (targetView == view) resetMapTarget();
            clearActiveView(view);
            view.release();
            panelPetViews.remove(view);
            binding.petList.removeView(entry.getValue().getRoot());
            iterator.remove();
        }
        for (int i = 0; i < count; i++) {
            PetInfo info = state.pets.get(i);
            ItemSimiversePetBinding item = petItems.get(info.petId);
            if (item == null) {
                item = ItemSimiversePetBinding.inflate(LayoutInflater.from(host.activity), binding.petList, false);
                petItems.put(info.petId, item);
                binding.petList.addView(item.getRoot());
                SimiversePetView view = item.petCardImage;
                ImageView shadow = item.petCardShadow;
                panelPetViews.add(view);
                view.setPaused(!state.foreground);
                // The lambda captures the PetInfo from inflation time; onPetItemClick looks the
                // pet up again by id.
                Runnable action = () -> onPetItemClick(info, view);
                view.setOnClickListener(v -> action.run());
                item.getRoot().setOnClickListener(v -> action.run());
                view.load(info.imageUrl, ready -> showPetImage(shadow, ready));
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getRoot().getLayoutParams();
            // Fewer than three cards use a fixed 112dp width; three cards use width 0 and weight 1
            // to share the row equally.
            int width = count < 3 ? dp(112f) : 0;
            float weight = count < 3 ? 0f : 1f;
            if (params.width != width || params.weight != weight) {
                params.width = width;
                params.weight = weight;
                item.getRoot().setLayoutParams(params);
            }
            item.getRoot().setSelected(state.selectedPetId == info.petId);
            String name = petDisplayName(info);
            item.petCardName.setText(name);
            item.petCardType.setText(null);
            item.petCardType.setVisibility(View.GONE);
            item.petCardImage.setContentDescription(name);
            item.petCardImage.setEnabled(!state.writing && state.sessionVerified);
            // bringChildToFront moves a child to the end of the list, so calling it for each card
            // in order leaves the row in pets order.
            binding.petList.bringChildToFront(item.getRoot());
        }
    }

    /**
     * Ignored while writing, busy, animating or outside the center. The debounce is per pet:
     * tapping a different pet always passes and restarts the window.
     */
    private void onPetItemClick(@NonNull PetInfo pet, @NonNull SimiversePetView clicked) {
        if (state.writing || interactionBusy || panelAnimating || state.panel != PetState.Panel.CENTER || state.find(pet.petId) == null) return;
        long now = SystemClock.elapsedRealtime();
        // 500 毫秒内重复点同一只宠物时忽略。
        if (lastSelectedPetId == pet.petId && now - lastSelectTime < 500L) return;
        lastSelectedPetId = pet.petId;
        lastSelectTime = now;
        // The host updates the selection; refreshPetCenter then reads it back from state.
        actions.select(pet.petId);
        refreshPetCenter();
        if (clicked.hasFrame()) clicked.playShake(null);
    }

    private void showPetImage(@NonNull ImageView shadow, @NonNull SimiversePetView ready) {
        if (destroyed || !panelPetViews.contains(ready)) return;
        ready.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        refreshViews();
    }

    /**
     * Reuses the loaded portrait for the same pet and only retries the bubble; otherwise it
     * records the pet and loads.
     */
    private void loadPetPortrait(@NonNull PetInfo pet) {
        binding.captureSuccessPortrait.setPaused(!state.foreground);
        if (capturePetId == pet.petId && binding.captureSuccessPortrait.hasFrame()) {
            tryPlayPortraitAnimation();
            return;
        }
        capturePetId = pet.petId;
        binding.captureSuccessPortrait.load(pet.imageUrl, ready -> onCapturePortraitLoaded(pet, ready));
    }

    private void clearCapturePortrait() {
        capturePetId = 0L;
        binding.captureSuccessPortrait.release();
        binding.captureSuccessPortrait.resetAnimations();
    }

    /**
     * Drops loads for a pet that is no longer the capture subject or when the panel has moved on.
     */
    private void onCapturePortraitLoaded(@NonNull PetInfo pet, @NonNull SimiversePetView ready) {
        if (destroyed || capturePetId != pet.petId || state.panel != PetState.Panel.CAPTURE_SUCCESS) return;
        refreshViews();
        tryPlayPortraitAnimation();
    }

    private void onPanelPortraitLoaded(@NonNull PetInfo pet, @NonNull SimiversePetView ready) {
        if (destroyed || panelPetId != pet.petId) return;
        refreshViews();
        tryPlayPortraitAnimation();
    }

    /**
     * Plays the bubble once all hold: panel is CAPTURE_SUCCESS, no panel animation runs, and the
     * portrait is shown with a frame. It is called after opening and after loading, so it fires on
     * whichever finishes last.
     */
    private void tryPlayPortraitAnimation() {
        if (portraitPlayed || state.panel != PetState.Panel.CAPTURE_SUCCESS || panelAnimating || !binding.captureSuccessPortrait.isShown() || !binding.captureSuccessPortrait.hasFrame()) return;
        portraitPlayed = true;
        binding.captureSuccessPortrait.playBubble(null);
    }

    private void bindManagePanel(@NonNull PetInfo pet) {
        binding.manageSection.setVisibility(View.VISIBLE);
        binding.manageName.setText(petDisplayName(pet));
        binding.manageSubtitle.setText(null);
        binding.manageSubtitle.setVisibility(View.GONE);
        binding.manageButlerText.setText(state.hasButler ? "管家保护中" : "当前无管家守护");
        binding.manageButlerText.setOnClickListener(state.hasButler ? null : this::onManageButlerClick);
        binding.manageDetail.setVisibility(View.VISIBLE);
        binding.managePortrait.setPaused(!state.foreground);
        // 同一只宠物已有画面时不重复加载图片。
        if (managePetId == pet.petId && binding.managePortrait.hasFrame()) return;
        managePetId = pet.petId;
        binding.managePortrait.load(pet.imageUrl, ready -> onManagePortraitLoaded(pet, ready));
    }

    private void onManagePortraitLoaded(@NonNull PetInfo pet, @NonNull SimiversePetView ready) {
        if (destroyed || managePetId != pet.petId) return;
        if (state.panel == PetState.Panel.MANAGE || state.panel == PetState.Panel.RENAME) refreshViews();
    }

    /**
     * Switches between the name label and the input. Leaving rename hides the keyboard; entering
     * fills the draft, moves the cursor to the end and posts the keyboard request, which
     * showKeyboard rechecks against the panel when it runs.
     */
    private void setRenameMode(boolean rename, @Nullable String draft) {
        binding.manageName.setVisibility(rename ? View.GONE : View.VISIBLE);
        binding.renameInput.setVisibility(rename ? View.VISIBLE : View.GONE);
        binding.renameError.setVisibility(View.GONE);
        binding.renameError.setText(null);
        if (!rename) { hideKeyboard(); return; }
        binding.renameInput.setText(draft);
        binding.renameInput.requestFocus();
        binding.renameInput.setSelection(binding.renameInput.length());
        binding.renameInput.post(this::showKeyboard);
    }

    private void showReleaseConfirm() {
        PetInfo pet = state.find(state.selectedPetId);
        if (pet == null) return;
        switchPanel(PetState.Panel.RELEASE_CONFIRM, "确认放生");
        bindPanelPortrait(pet);
        bindReleasePanel(pet);
        setStatusText("放生后，" + petDisplayName(pet) + "会永久离开，你将无法找回它。");
        refreshPanel();
    }

    private void bindReleasePanel(@NonNull PetInfo pet) {
        binding.releaseSection.setVisibility(View.VISIBLE);
        binding.releaseName.setText(petDisplayName(pet));
        binding.releaseNotice.setVisibility(View.VISIBLE);
        binding.releaseNotice.setText((state.hasButler ? "管家保护中" : "当前无管家守护") + " · " + fullnessText(pet));
        binding.releaseNotice.setOnClickListener(state.hasButler ? null : this::onNoticeClick);
    }

    /**
     * Moves the food icon along a straight line lifted by a parabola: 4t(1−t) peaks at 1 when t is
     * 0.5. Example: arc 60 gives a lift of 45 at t 0.25 and 60 at t 0.5. The icon also shrinks to
     * 0.82 and turns 120 degrees.
     */
    private void updateFlyAnimation(float startX, float endX, float startY, float endY, float arc, @NonNull ValueAnimator value) {
        float t = (Float) value.getAnimatedValue();
        binding.foodIcon.setX(startX + (endX - startX) * t);
        binding.foodIcon.setY(startY + (endY - startY) * t - arc * 4f * t * (1f - t));
        float scale = 1f - 0.18f * t;
        binding.foodIcon.setScaleX(scale);
        binding.foodIcon.setScaleY(scale);
        binding.foodIcon.setRotation(t * 120f);
    }

    /**
     * Shows the bubble only for the current map pet while it is visible with a frame, map pets are
     * allowed, no capture runs and the window has focus. Wandering stops while it shows, and
     * positioning is posted since it needs the bubble's laid-out size.
     */
    private void updateMapHint() {
        boolean visible = !capturing && mapMessage != null && mapHintPetId == state.mapPetId()
                && binding.mapPetContainer.getVisibility() == View.VISIBLE
                && binding.mapPetView.hasFrame()
                && state.canShowMapPets()
                && binding.mapPetContainer.isShown()
                && binding.getRoot().hasWindowFocus();
        if (!visible) {
            binding.mapHintBubble.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.equals(binding.mapHintText.getText(), mapMessage)) binding.mapHintText.setText(mapMessage);
        binding.mapPetView.setWandering(false);
        binding.mapHintBubble.setVisibility(View.VISIBLE);
        binding.mapHintBubble.removeCallbacks(positionHintRunnable);
        binding.mapHintBubble.post(positionHintRunnable);
        if (!mapHintShown) {
            mapHintShown = true;
            Runnable action = mapHintAction;
            mapHintAction = null;
            if (action != null) action.run();
            // 140 ms per code point, clamped to 3.2–6.5 s. Examples: 10 characters give 1400,
            // raised to 3200; 30 give 4200; 60 give 8400, cut to 6500.
            long duration = Math.max(3200L, Math.min(6500L, mapMessage.codePointCount(0, mapMessage.length()) * 140L));
            binding.mapHintBubble.postDelayed(hideHintRunnable, duration);
        }
    }

    /**
     * Resets the hint so the next message starts fresh; the refresh is skipped after destroy.
     */
    private void clearMapHint() { mapMessage = null; mapHintAction = null; mapHintShown = false; binding.mapHintBubble.setVisibility(View.GONE); if (!destroyed) refreshViews(); }
    private void clearMessage() { recentMessage = null; recentMessageUntil = 0L; if (!destroyed && state.panel == PetState.Panel.CENTER) refreshPetCenter(); }
    /**
     * Accepts the load only for the current generation, while the same encounter is in state and
     * not expired; the first placement is random since encounterPlaced is still false.
     */
    private void onEncounterLoaded(int generation, @NonNull PetEncounter encounter, @NonNull SimiversePetView ready) {
        if (destroyed || generation != encounterGen || state.encounter == null || !encounter.encounterId.equals(state.encounter.encounterId) || state.now() >= encounter.expiresAt) return;
        state.encounterReady = true;
        layoutEncounter(false);
        refreshViews();
    }


    /**
     * Runs from a post in refreshViews, so every condition is checked again; on failure the bubble
     * is hidden instead.
     */
    private void showEncounterHint(@NonNull String id) {
        if (destroyed || state.encounter == null || !id.equals(state.encounter.encounterId) || state.now() >= state.encounter.expiresAt || !state.canShowMapPets() || id.equals(pendingEncounterId) || interactionBusy || binding.encounterView.getVisibility() != View.VISIBLE || !binding.encounterView.hasFrame()) {
            binding.encounterBubble.setVisibility(View.GONE);
            return;
        }
        layoutEncounter(false);
        binding.encounterBubble.setVisibility(View.VISIBLE);
    }

    /**
     * Places the encounter inside a safe band: at least 110dp from the top, 175dp clear of the
     * bottom, tightened by system bars and the bottom bar, with room above for the bubble when it
     * is not GONE. Example: 1080 by 2340 at density 3, no bars, visible bubble 192 tall, sprite
     * 312: x in 24–744 and y in 534–1431.
     */
    private void layoutEncounter(boolean refreshPosition) {
        int screenWidth = binding.getRoot().getWidth(); int screenHeight = binding.getRoot().getHeight();
        if (screenWidth == 0 || screenHeight == 0) return;
        int safeTop = dp(110f), safeBottom = screenHeight - dp(175f), margin = dp(8f), safeRight = screenWidth - dp(8f);
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(binding.getRoot());
        if (insets != null) { Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()); safeTop = Math.max(safeTop, bars.top); safeBottom = Math.min(safeBottom, screenHeight - bars.bottom); margin += bars.left; safeRight -= bars.right; }
        Rect bottomBar = new Rect();
        if (host.binding.loBMain.getGlobalVisibleRect(bottomBar)) {
            int[] rootLocation = new int[2];
            binding.getRoot().getLocationOnScreen(rootLocation);
            safeBottom = Math.min(safeBottom, bottomBar.top - rootLocation[1]);
        }
        int minWidth = binding.encounterView.getWidth() > 0 ? binding.encounterView.getWidth() : dp(104f);
        int minHeight = binding.encounterView.getHeight() > 0 ? binding.encounterView.getHeight() : dp(104f);
        int bubbleWidth = binding.encounterBubble.getMeasuredWidth() > 0 ? binding.encounterBubble.getMeasuredWidth() : dp(220f);
        int bubbleHeight = binding.encounterBubble.getMeasuredHeight() > 0 ? binding.encounterBubble.getMeasuredHeight() : dp(64f);
        int bubbleMinTop = binding.encounterBubble.getVisibility() == View.GONE ? safeTop : safeTop + dp(4f) + bubbleHeight;
        int minX = Math.max(0, Math.min(margin, screenWidth - minWidth));
        int maxX = Math.max(minX, safeRight - minWidth);
        int minY = Math.max(0, Math.min(bubbleMinTop, screenHeight - minHeight));
        int maxY = Math.max(minY, safeBottom - minHeight - dp(24f));
        // A stored spot is clamped into the current range; otherwise, or when refreshing, a random
        // spot is drawn. maxX and maxY are never below minX and minY, so nextInt always gets a
        // positive bound.
        if (encounterPlaced && !refreshPosition) { encounterX = Math.max(minX, Math.min(encounterX, maxX)); encounterY = Math.max(minY, Math.min(encounterY, maxY)); }
        else { encounterX = minX + random.nextInt(maxX - minX + 1); encounterY = minY + random.nextInt(maxY - minY + 1); encounterPlaced = true; }
        binding.encounterView.setX(encounterX); binding.encounterView.setY(encounterY);
        float bubbleX = encounterX + (minWidth - bubbleWidth) / 2f;
        bubbleX = Math.max(dp(8f), Math.min(bubbleX, screenWidth - bubbleWidth - dp(8f)));
        binding.encounterBubble.setX(bubbleX);
        // The bubble sits above the sprite, overlapping it by 4dp but never above 100dp; the
        // pointer shifts toward the sprite center, limited to half the bubble width minus 28dp.
        binding.encounterBubble.setY(Math.max(dp(100f), encounterY - bubbleHeight + dp(4f)));
        float targetCenter = encounterX + minWidth / 2f;
        float bubbleCenter = bubbleX + bubbleWidth / 2f;
        float pointerLimit = Math.max(0f, bubbleWidth / 2f - dp(28f));
        binding.encounterBubblePointer.setTranslationX(Math.max(-pointerLimit, Math.min(targetCenter - bubbleCenter, pointerLimit)));
    }

    /**
     * measure(0, 0) measures with unspecified size so layoutEncounter can use the bubble's size
     * before it is laid out.
     */
    private void resetEncounterHint() { pendingEncounterId = null; binding.encounterBubbleText.setText("你来抓我呀，抓我呀～"); binding.encounterBubbleBadge.setVisibility(View.GONE); binding.encounterBubble.setVisibility(View.INVISIBLE); binding.encounterBubble.measure(0, 0); }
    /**
     * Recomputes every map-layer view from state. During capture it only hides the hint and syncs
     * the menu. The encounter needs a laid-out root, a ready unexpired encounter, a placed
     * position and a frame.
     */
    public void refreshViews() {
        if (destroyed) return;
        if (capturing) {
            binding.mapHintBubble.setVisibility(View.GONE);
            updateMenuVisibility();
            return;
        }
        boolean mapAllowed = state.canShowMapPets();
        boolean encounterVisible = mapAllowed && binding.getRoot().getWidth() > 0 && binding.getRoot().getHeight() > 0 && state.encounter != null && state.encounterReady && encounterPlaced && state.now() < state.encounter.expiresAt && binding.encounterView.hasFrame();
        binding.encounterView.setVisibility(encounterVisible ? View.VISIBLE : View.INVISIBLE);
        binding.encounterView.setClickable(encounterVisible && !state.writing && !interactionBusy);
        binding.encounterView.setPlaybackEnabled(encounterVisible);
        // Runs once per encounter id: fades and scales it in over 280 ms and sets the bubble text,
        // showing the badge only when a wild message exists.
        if (encounterVisible && !state.encounter.encounterId.equals(shownEncounterId)) {
            shownEncounterId = state.encounter.encounterId;
            binding.encounterView.animate().cancel();
            binding.encounterView.setAlpha(0f);
            binding.encounterView.setScaleX(0.92f);
            binding.encounterView.setScaleY(0.92f);
            binding.encounterView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(280L).start();
            String text = state.encounter.wildMessage;
            binding.encounterBubbleText.setText(isBlank(text) ? "快去捕捉它！" : text);
            binding.encounterBubbleBadge.setVisibility(isBlank(text) ? View.GONE : View.VISIBLE);
        }
        boolean hintVisible = encounterVisible && !interactionBusy && state.encounter != null && !state.encounter.encounterId.equals(pendingEncounterId);
        // A hidden bubble is made INVISIBLE so it gets measured, and is shown by the posted
        // showEncounterHint; an already visible one is just repositioned.
        if (hintVisible && binding.encounterBubble.getVisibility() != View.VISIBLE) {
            String id = state.encounter.encounterId;
            binding.encounterBubble.setVisibility(View.INVISIBLE);
            binding.encounterBubble.post(() -> showEncounterHint(id));
        } else if (hintVisible) {
            layoutEncounter(false);
        }
        if (!hintVisible) binding.encounterBubble.setVisibility(View.GONE);
        // The two cases exclude each other through isCapturedMapPet; the summoned case also needs
        // the map, coordinates and a finished camera move.
        boolean capturedVisible = mapAllowed && state.isCapturedMapPet() && state.capturedMapPetId == activeMapPetId && binding.mapPetView.hasFrame();
        boolean summonedReady = mapAllowed && !state.isCapturedMapPet() && mapPetReady && binding.mapPetView.hasFrame() && state.summonedPetId == activeMapPetId && map != null && state.latitude != null && state.longitude != null;
        boolean mapVisible = capturedVisible || summonedReady;
        boolean mapOnScreen = false;
        if (capturedVisible) {
            layoutMapView();
            mapOnScreen = true;
        } else if (summonedReady) {
            Point position = projectPetToScreen();
            if (position != null) {
                int screenWidth = binding.getRoot().getWidth();
                int screenHeight = binding.getRoot().getHeight();
                int width = binding.mapPetContainer.getWidth() > 0 ? binding.mapPetContainer.getWidth() : dp(104f);
                int height = binding.mapPetContainer.getHeight() > 0 ? binding.mapPetContainer.getHeight() : dp(104f);
                // A 104dp box whose bottom sits 20dp below the projected point. It counts as on
                // screen when it overlaps the band from 100dp below the top to 160dp above the
                // bottom.
                Rect petRect = new Rect(position.x - width / 2, position.y - height + dp(20f), position.x + width / 2, position.y + dp(20f));
                mapOnScreen = Rect.intersects(petRect, new Rect(0, dp(100f), screenWidth, screenHeight - dp(160f)));
                binding.mapPetContainer.setX(petRect.left);
                binding.mapPetContainer.setY(petRect.top);
                // Angle from the screen center to the pet, 0 degrees pointing right and 90
                // pointing down since y grows downward; a pet straight below center gives 90.
                binding.locateArrow.setRotation((float) Math.toDegrees(Math.atan2(position.y - screenHeight / 2f, position.x - screenWidth / 2f)));
            }
        }
        // When projection fails, mapOnScreen stays false, so the container hides and the locate
        // button shows.
        binding.mapPetContainer.setVisibility(mapVisible && mapOnScreen ? View.VISIBLE : View.INVISIBLE);
        binding.locateButton.setVisibility(summonedReady && !mapOnScreen ? View.VISIBLE : View.GONE);
        binding.mapPetView.setPlaybackEnabled(mapVisible && mapOnScreen);
        binding.mapPetView.setWandering(mapVisible && mapOnScreen && !interactionBusy && targetView != binding.mapPetView);
        updateMapHint();
        updateSyncHint();
        updateMenuVisibility();
        // Panel sprites animate only in the foreground and only while their own panel is open.
        for (SimiversePetView view : panelPetViews) view.setPlaybackEnabled(state.foreground && state.panel == PetState.Panel.CENTER);
        binding.panelPortrait.setPlaybackEnabled(state.foreground && binding.panelPortrait.getVisibility() == View.VISIBLE && state.panel != PetState.Panel.NONE);
        binding.managePortrait.setPlaybackEnabled(state.foreground && (state.panel == PetState.Panel.MANAGE || state.panel == PetState.Panel.RENAME) && binding.manageSection.getVisibility() == View.VISIBLE);
        binding.captureSuccessPortrait.setPlaybackEnabled(state.foreground && state.panel == PetState.Panel.CAPTURE_SUCCESS && binding.captureSuccessSection.getVisibility() == View.VISIBLE);
    }

    private void updateMenuVisibility() {
        boolean visible = state.petMenuVisible && !state.externalContentVisible;
        if (visible == menuShown) return;
        menuShown = visible;
        // Clearing the listener before cancel keeps the previous slide's end action from running.
        binding.petMenu.animate().setListener(null);
        binding.petMenu.animate().cancel();
        if (visible) ViewAnimationUtil.slideUpAndShow(binding.petMenu);
        else ViewAnimationUtil.slideDownAndHide(binding.petMenu);
    }
    /**
     * The map sync label needs locked input without a pending capture, the foreground, no open
     * panel, either the menu or an encounter, and no external content on top.
     */
    private void updateSyncHint() {
        boolean show = inputLocked && !capturePending && state.foreground && state.panel == PetState.Panel.NONE && (state.petMenuVisible || state.encounter != null) && !state.externalContentVisible;
        String text = isBlank(syncStatus) ? "正在同步宠物状态…" : syncStatus;
        if (!TextUtils.equals(binding.mapSyncText.getText(), text)) binding.mapSyncText.setText(text);
        binding.mapSyncText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateFoodText() {
        binding.foodText.setText("粮食 × " + state.foodBalance);
        if (state.panel == PetState.Panel.NONE) setTextOrHide(binding.leftActionLabel, "剩余" + state.foodBalance + "份");
    }

    /**
     * A nonblank status clears capturePending so the label can show; setWriting then reapplies
     * with state.writing.
     */
    public void setSyncStatus(@Nullable String status) {
        if (!isBlank(status)) capturePending = false;
        syncStatus = status;
        setWriting(state.writing);
    }

    /**
     * Input is busy while writing or while the session is unverified. The panel buttons are also
     * disabled when the center has no valid selection, when the map panel has no map pet, or when
     * the loss list is empty; disabled buttons are dimmed to 0.45.
     */
    public void setWriting(boolean writing) {
        boolean busy = writing || !state.sessionVerified;
        if (!busy) {
            capturePending = false;
        }
        inputLocked = busy;
        boolean missingTarget = state.panel == PetState.Panel.CENTER ? state.find(state.selectedPetId) == null : state.panel == PetState.Panel.NONE && state.find(state.mapPetId()) == null;
        boolean emptyLoss = state.panel == PetState.Panel.LOSS_EVENTS && lossEventIds.isEmpty();
        for (View button : new View[]{binding.leftAction, binding.centerAction, binding.rightAction}) {
            boolean enabled = !busy && !missingTarget && !emptyLoss;
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.45f);
        }
        binding.panelSyncText.setVisibility(busy && !capturePending ? View.VISIBLE : View.GONE);
        binding.panelSyncText.setText(isBlank(syncStatus) ? "正在同步宠物状态…" : syncStatus);
        binding.encounterView.setEnabled(!busy);
        binding.mapPetView.setEnabled(!busy);
        binding.panelPortrait.setEnabled(!busy);
        binding.managePortrait.setEnabled(!busy);
        binding.renameInput.setEnabled(!busy);
        binding.captureSuccessPortrait.setEnabled(!busy);
        for (SimiversePetView view : panelPetViews) view.setEnabled(!busy);
        // Overrides the clickable value set by refreshViews; the encounter also needs
        // encounterReady and no interaction in progress.
        binding.encounterView.setClickable(!busy && !interactionBusy && state.encounterReady);
        updateSyncHint();
    }

    private void runWhenIdle(@NonNull Runnable action) { if (encounterActive) deferredAction = action; else action.run(); }
    private void onButlerClick(View view) { if (!state.writing && !panelAnimating) actions.onOpenButler(); }
    private void onManageButlerClick(View view) { if (!state.writing && !panelAnimating) actions.onOpenButler(); }
    /**
     * Done is consumed even when blocked, so the editor performs no default action; other actions
     * return false.
     */
    private boolean onRenameEditorAction(TextView view, int actionId, KeyEvent event) { if (actionId != EditorInfo.IME_ACTION_DONE) return false; if (state.panel == PetState.Panel.RENAME && !state.writing && !panelAnimating && state.sessionVerified) { hideKeyboard(); submitRename(); } return true; }
    /**
     * Sets RENAME directly instead of through switchPanel, so the manage layout stays and only the
     * input swaps in, prefilled with the display name.
     */
    private void startRename() { PetInfo pet = state.find(state.selectedPetId); if (pet == null) return; state.panel = PetState.Panel.RENAME; resizePanel(); bindManagePanel(pet); setRenameMode(true, petDisplayName(pet)); refreshPanel(); }
    /**
     * Sizes the portrait by panel: 128dp for capture success, 72dp for rename, otherwise 112dp.
     * The image reloads only when the pet changes; clearPetViews resets panelPetId to force a
     * reload.
     */
    private void bindPanelPortrait(@NonNull PetInfo pet) {
        binding.panelPortrait.setVisibility(View.VISIBLE);
        selectedPetView = binding.panelPortrait;
        ViewGroup.LayoutParams params = binding.panelPortrait.getLayoutParams();
        int size = dp(state.panel == PetState.Panel.CAPTURE_SUCCESS ? 128f : state.panel == PetState.Panel.RENAME ? 72f : 112f);
        if (params.height != size) {
            params.width = size;
            params.height = size;
            binding.panelPortrait.setLayoutParams(params);
        }
        if (panelPetId == pet.petId) return;
        panelPetId = pet.petId;
        binding.panelPortrait.setPaused(!state.foreground);
        binding.panelPortrait.load(pet.imageUrl, ready -> onPanelPortraitLoaded(pet, ready));
    }
    /**
     * Names are trimmed and counted in code points, so a surrogate pair counts once; 1 to 12 is
     * accepted. An unchanged nickname returns to manage without a request; the comparison is with
     * nickname, so a pet without one still sends a rename when given its type name.
     */
    private void submitRename() {
        PetInfo pet = state.find(state.selectedPetId);
        if (pet == null) return;
        String nickname = binding.renameInput.getText().toString().trim();
        int length = nickname.codePointCount(0, nickname.length());
        if (length < 1 || length > 12) { showError("名字长度为1～12个字符"); return; }
        if (nickname.equals(pet.nickname)) { openManage(); return; }
        actions.onRename(pet.petId, nickname);
    }
    /**
     * Uses the window token of whichever input is visible, then clears focus from both.
     */
    private void hideKeyboard() { InputMethodManager imm = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE); if (imm != null) imm.hideSoftInputFromWindow((binding.renameInput.getVisibility() == View.VISIBLE ? binding.renameInput : binding.panelInput).getWindowToken(), 0); binding.renameInput.clearFocus(); binding.panelInput.clearFocus(); }
    /**
     * Runs from a post, so it rechecks destroy and that rename is still open.
     */
    private void showKeyboard() { if (destroyed || state.panel != PetState.Panel.RENAME) return; InputMethodManager imm = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE); if (imm != null) imm.showSoftInput(binding.renameInput, InputMethodManager.SHOW_IMPLICIT); }
    /**
     * Closes the panel at once without animation, releasing card and loss sprites.
     */
    public void resetPanel() { cancelPanelAnimation(); hideKeyboard(); binding.panelCard.setVisibility(View.INVISIBLE); binding.panelButtons.setVisibility(View.INVISIBLE); state.panel = PetState.Panel.NONE; clearPetViews(); clearLossViews(); refreshPanel(); refreshViews(); }
    /**
     * panelGen is incremented first, so the cancelled set's end listener sees a stale generation
     * and skips; a queued pendingLayoutAction is removed as well.
     */
    private void cancelPanelAnimation() { panelGen++; binding.panelCard.removeOnLayoutChangeListener(panelLayoutListener); if (pendingLayoutAction != null) binding.panelCard.removeCallbacks(pendingLayoutAction); pendingLayoutAction = null; if (panelAnimator != null) { AnimatorSet animator = panelAnimator; animator.cancel(); panelAnimator = null; } panelAnimating = false; panelDismissing = false; }
    /**
     * Ends any food throw. The callback and target are taken out of the fields before anything
     * runs, so a nested call cannot run the callback twice; the callback runs last, after the
     * refresh, and is skipped after destroy.
     */
    private void resetMapTarget() { Runnable callback = pendingCallback; pendingCallback = null; SimiversePetView view = targetView; targetView = null; binding.foodIcon.animate().cancel(); binding.foodIcon.setVisibility(View.GONE); binding.foodIcon.setAlpha(1f); binding.foodIcon.setScaleX(1f); binding.foodIcon.setScaleY(1f); binding.foodIcon.setRotation(0f); if (view != null) view.resetAnimations(); refreshViews(); if (callback != null && !destroyed) callback.run(); }

    private void onCenterClick(View view) { centerMapOnPet(); }
    /**
     * Errors thrown by the map SDK are swallowed, leaving the camera unchanged.
     */
    private void centerMapOnPet() {
        if (map == null || state.latitude == null || state.longitude == null) return;
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(state.latitude, state.longitude), 16.4f), 700L, null);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Only called once summonedReady has confirmed map and coordinates; returns null if projection
     * throws.
     */
    private Point projectPetToScreen() {
        try { return map.getProjection().toScreenLocation(new LatLng(state.latitude, state.longitude)); }
        catch (RuntimeException ignored) { return null; }
    }

    /**
     * Ignored unless the encounter is ready, input is free and the app is in front. Marks the
     * encounter busy, remembers its id so the hint stays hidden, plays the wobble, and tells the
     * host at once; the wobble end releases the hold or runs deferred work.
     */
    private void onEncounterTap(View view) { if (!state.encounterReady || state.writing || interactionBusy || !state.foreground) return; interactionBusy = true; activeView = binding.encounterView; encounterActive = true; if (state.encounter != null) pendingEncounterId = state.encounter.encounterId; binding.encounterBubble.animate().cancel(); binding.encounterBubble.setAlpha(1f); binding.encounterBubble.setVisibility(View.GONE); binding.encounterView.playWobble(this::onEncounterAnimEnd); if (!destroyed) actions.onStartEncounter(); }
    /**
     * Runs the deferred action if one arrived during the wobble; otherwise frees the busy hold,
     * unless a write is in progress, in which case the hold lasts until a later reset or deferred
     * release.
     */
    private void onEncounterAnimEnd() { encounterActive = false; Runnable action = deferredAction; deferredAction = null; if (action != null) action.run(); else if (!state.writing) clearActiveView(binding.encounterView); }
    /**
     * The map pet id is read at tap time so the host is told about the pet that was tapped even if
     * the map pet changes during the hop.
     */
    private void onMapPetTap(View view) { if (interactionBusy || state.writing || !state.foreground) return; interactionBusy = true; activeView = binding.mapPetView; long mapPetId = state.mapPetId(); binding.mapPetView.playHopWithBubble(() -> onMapPetAction(mapPetId)); }
    private void onMapPetAction(long mapPetId) { clearActiveView(binding.mapPetView); if (!destroyed) actions.onMapPetTapped(mapPetId); }
    private void onOpenPetCenterClick() { openPetCenter(false); }
    private void onBackClick(View view) { actions.onBack(); }
    private void onFeedMapPet() { if (state.mapPetId() != 0L) actions.onFeedPet(state.mapPetId()); }
    /**
     * Selects the map pet and flags that manage was opened from the map.
     */
    private void onManageMapPet() { state.selectedPetId = state.mapPetId(); state.manageFromMap = true; openManage(); }
    private void onManageFromMap() { state.manageFromMap = false; openManage(); }
    /**
     * Falls back to the pet center when the selected pet no longer exists.
     */
    public void openManage() { PetInfo pet = state.find(state.selectedPetId); if (pet == null) { openPetCenter(false); return; } switchPanel(PetState.Panel.MANAGE, "宠物管理"); bindManagePanel(pet); setRenameMode(false, null); refreshPanel(); refreshPanelState(); }
    /**
     * Tells the host to refresh, refreshes views, and opens the card only when it is hidden or in
     * the middle of closing; switching modes in an open card does not replay the animation.
     */
    private void refreshPanelState() { actions.onRefresh(); refreshViews(); if (binding.panelCard.getVisibility() == View.VISIBLE && !panelDismissing) return; showPanel(true, null); }
    private void onFeedClick() { PetInfo pet = state.find(state.selectedPetId); if (pet != null) actions.onFeedPet(pet.petId); }
    private void onSummonClick() { PetInfo pet = state.find(state.selectedPetId); if (pet != null) actions.onSummonPet(pet.petId); }
    /**
     * Consumes the long press in every path, even when blocked.
     */
    private boolean onReleaseLongClick(View view) { if (state.writing || panelAnimating || interactionBusy || !state.sessionVerified) return true; PetInfo pet = state.find(state.selectedPetId); if (pet != null) actions.onReleasePet(pet.petId); return true; }
    private void onNoticeClick(View view) { if (!state.writing && !panelAnimating) actions.onOpenButler(); }
    private void onReleaseConfirm() { actions.onReleasePet(state.selectedPetId); }
    /**
     * Each loss handler passes a copy so later clearing of lossEventIds does not change what the
     * host received; the flag asks the host to open the butler flow too.
     */
    private void onButlerSubscribe() { actions.onLossEventsHandled(new ArrayList<>(lossEventIds), true); }
    private void acknowledgeLossEvents() { actions.onLossEventsHandled(new ArrayList<>(lossEventIds), false); }
    private void acknowledgeLossEventsAgain() { actions.onLossEventsHandled(new ArrayList<>(lossEventIds), false); }
    /**
     * Shared guard for all three panel buttons; a null action makes the button a no-op.
     */
    private void onActionClick(@Nullable Runnable action, View view) { if (state.writing || panelAnimating || interactionBusy || !state.sessionVerified || action == null) return; action.run(); }
    private void onRootLayoutChanged(View root, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) { relayout(); }
    /**
     * Runs on every root layout change: resizes the panel, re-clamps a ready encounter, recomputes
     * label widths and touch areas, repositions the hint, then refreshes.
     */
    private void relayout() {
        resizePanel();
        if (state.encounterReady) layoutEncounter(false);
        layoutLabels();
        expandTouchTargets();
        layoutMapHint();
        refreshViews();
    }
    private void onPanelLayoutChanged(View root, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) { onPanelLaidOut(); }
    /**
     * Waits for a non-zero size before removing itself and starting the deferred animation.
     */
    private void onPanelLaidOut() { if (binding.panelCard.getWidth() <= 0 || binding.panelCard.getHeight() <= 0) return; binding.panelCard.removeOnLayoutChangeListener(panelLayoutListener); if (pendingLayoutAction != null) pendingLayoutAction.run(); }

    /**
     * A null label hides the whole container; label widths are recomputed because the visible
     * count may change.
     */
    private void setPanelButtons(@Nullable String left, @Nullable Runnable leftAction, @Nullable String center, @Nullable Runnable centerAction, @Nullable String right, @Nullable Runnable rightAction) {
        setActionButton(binding.leftActionContainer, binding.leftAction, binding.leftActionLabel, left, leftAction);
        setActionButton(binding.centerActionContainer, binding.centerAction, binding.centerActionLabel, center, centerAction);
        setActionButton(binding.rightActionContainer, binding.rightAction, binding.rightActionLabel, right, rightAction);
        layoutLabels();
    }

    /**
     * Clears any long-click handler so only MANAGE re-adds one. Texts containing the release word
     * turn warning colored, and only two specific button texts get a sub-label string.
     */
    private void setActionButton(@NonNull View root, @NonNull TextView button, @NonNull TextView label, @Nullable String text, @Nullable Runnable action) {
        root.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        setTextOrHide(label, "管理".equals(text) ? "改名与放生" : "收回".equals(text) ? "当前宠物" : null);
        button.setTextColor(host.activity.getResources().getColor(text != null && text.contains("放生") ? R.color.pet_warning : R.color._2c2c2c));
        button.setOnLongClickListener(null);
        button.setOnClickListener(v -> onActionClick(action, v));
    }

    /**
     * Body height is the card width times a panel ratio, capped at the larger of 180dp and screen
     * height minus 320dp. Example at density 3: width 900 in CENTER (1.08) gives 972, kept on a
     * 2340 screen whose cap is 1380, but cut to 540 on a 1200 screen. The dimension ratio is
     * cleared so the explicit height applies.
     */
    private void resizePanel() {
        int width = binding.panelCard.getWidth();
        int screenHeight = binding.getRoot().getHeight();
        if (width <= 0 || screenHeight <= 0) return;
        boolean taller = state.panel == PetState.Panel.CENTER || state.panel == PetState.Panel.MANAGE || state.panel == PetState.Panel.RENAME;
        boolean square = state.panel == PetState.Panel.RELEASE_CONFIRM;
        float ratio = state.panel == PetState.Panel.CAPTURE_SUCCESS ? 1.10f : taller ? 1.08f : square ? 1f : 1.2f;
        int scrollHeight = Math.round(width * ratio);
        scrollHeight = Math.min(scrollHeight, Math.max(dp(180f), screenHeight - dp(320f)));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.panelBody.getLayoutParams();
        if (params.height != scrollHeight || params.dimensionRatio != null) {
            params.height = scrollHeight;
            params.dimensionRatio = null;
            binding.panelBody.setLayoutParams(params);
        }
    }

    /**
     * Each panel button may be as wide as the root width minus 100dp split among visible buttons,
     * but at least 48dp. Example: 1080 wide at density 3 with three visible gives 260.
     */
    private void layoutLabels() {
        int width = binding.getRoot().getWidth();
        if (width <= 0) return;
        View[] buttons = {binding.leftActionContainer, binding.centerActionContainer, binding.rightActionContainer};
        int visible = 0;
        for (View button : buttons) if (button.getVisibility() != View.GONE) visible++;
        int maxWidth = Math.max(dp(48f), (width - dp(100f)) / Math.max(1, visible));
        for (TextView label : new TextView[]{binding.leftAction, binding.centerAction, binding.rightAction}) if (label.getMaxWidth() != maxWidth) label.setMaxWidth(maxWidth);
    }

    /**
     * Centers the bubble over the map pet, kept 8dp from the sides and between 100dp from the top
     * and 176dp plus its height from the bottom; the pointer follows the pet center within half
     * the width minus 28dp.
     */
    private void layoutMapHint() {
        if (binding.mapHintBubble.getVisibility() != View.VISIBLE) return;
        int screenWidth = binding.getRoot().getWidth(); int screenHeight = binding.getRoot().getHeight();
        if (screenWidth == 0) return;
        int maxWidth = Math.min(dp(208f), Math.max(dp(48f), screenWidth - dp(52f)));
        if (binding.mapHintText.getMaxWidth() != maxWidth) binding.mapHintText.setMaxWidth(maxWidth);
        int bubbleWidth = binding.mapHintBubble.getWidth(); int bubbleHeight = binding.mapHintBubble.getHeight();
        float centerX = binding.mapPetContainer.getX() + binding.mapPetContainer.getWidth() / 2f;
        float x = centerX - bubbleWidth / 2f;
        x = Math.max(dp(8f), Math.min(x, screenWidth - bubbleWidth - dp(8f)));
        float y = Math.max(dp(100f), Math.min(binding.mapPetContainer.getY() - bubbleHeight + dp(4f), screenHeight - dp(176f) - bubbleHeight));
        binding.mapHintBubble.setX(x); binding.mapHintBubble.setY(y);
        float pointerX = centerX - (x + bubbleWidth / 2f);
        pointerX = Math.max(-Math.max(0f, bubbleWidth / 2f - dp(28f)), Math.min(pointerX, Math.max(0f, bubbleWidth / 2f - dp(28f))));
        binding.mapHintPointer.setTranslationX(pointerX);
    }

    /**
     * Centers the captured pet horizontally between the system bars and vertically 66dp above the
     * middle of the band from 110dp to 160dp above the bottom, never above the band's top.
     * Example: 1080 by 2340 at density 3 without bars gives x 384 and y 741.
     */
    private void layoutMapView() {
        int width = binding.getRoot().getWidth(); int height = binding.getRoot().getHeight();
        if (width <= 0 || height <= 0) return;
        int left = 0; int top = dp(110f); int right = width; int bottom = height - dp(160f);
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(binding.getRoot());
        if (insets != null) { Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()); left = bars.left; top = Math.max(top, bars.top); right -= bars.right; bottom = Math.min(bottom, height - bars.bottom - dp(160f)); }
        int petWidth = dp(104f); int petHeight = dp(104f); int localWidth = Math.max(petWidth, right - left); int localHeight = Math.max(petHeight, bottom - top);
        binding.mapPetContainer.setX(left + (localWidth - petWidth) / 2f);
        binding.mapPetContainer.setY(Math.max((float) top, top + (localHeight - petHeight) / 2f - dp(66f)));
    }

    /**
     * One target per parent, since a ViewGroup holds a single TouchDelegate.
     */
    private void expandTouchTargets() {
        expandTouchArea(binding.petMenu, binding.backButton);
        expandTouchArea(binding.leftActionContainer, binding.leftAction); expandTouchArea(binding.centerActionContainer, binding.centerAction); expandTouchArea(binding.rightActionContainer, binding.rightAction);
        expandTouchArea(binding.releaseSection, binding.releaseNotice);
    }
    // 把触控区域至少扩大到 48dp，并限制在父布局内。
    private void expandTouchArea(@NonNull ViewGroup parent, @NonNull View target) {
        // Hidden or unmeasured targets clear the delegate.
        if (target.getWidth() == 0 || target.getVisibility() != View.VISIBLE) { parent.setTouchDelegate(null); return; }
        Rect hit = new Rect(); target.getHitRect(hit);
        // Missing size on each axis is split across both sides. Example at density 3: a 30px
        // target grows by 114, 57 per side. The rectangle is then shifted, not shrunk, back inside
        // the parent.
        int targetSize = dp(48f); int right = Math.max(0, targetSize - hit.width()); int bottom = Math.max(0, targetSize - hit.height());
        hit.left -= right / 2; hit.right += right - right / 2; hit.top -= bottom / 2; hit.bottom += bottom - bottom / 2;
        if (hit.right > parent.getWidth()) hit.offset(parent.getWidth() - hit.right, 0); if (hit.bottom > parent.getHeight()) hit.offset(0, parent.getHeight() - hit.bottom);
        if (hit.left < 0) hit.offset(-hit.left, 0); if (hit.top < 0) hit.offset(0, -hit.top);
        parent.setTouchDelegate(new TouchDelegate(hit, target));
    }

    /**
     * Only the view that claimed the busy hold can release it.
     */
    private void clearActiveView(@Nullable SimiversePetView view) { if (activeView == view) { activeView = null; interactionBusy = false; } }
    /**
     * Losing focus hides the map hint; focus is also required by updateMapHint.
     */
    private void onWindowFocusChanged(boolean hasFocus) { if (hasFocus && !destroyed) refreshViews(); else binding.mapHintBubble.setVisibility(View.GONE); }

    /**
     * Plays the map pet's fade-up exit when it is visible with a frame, then runs onDone;
     * otherwise runs onDone at once.
     */
    public void waitForMapPetReady(@NonNull Runnable onDone) {
        if (binding.mapPetView.hasFrame() && binding.mapPetContainer.isShown()) {
            binding.mapPetView.setWandering(false);
            binding.mapPetView.playFadeOutUp(onDone);
            return;
        }
        onDone.run();
    }


    /**
     * Throws food at the map sprite when mapPet matches the current map pet, otherwise at
     * selectedPetView. The icon starts 14dp above the left action button. Without a visible target
     * with a frame, the message shows and the callback runs at once.
     */
    public void feedPet(long pet, boolean mapPet, @Nullable Runnable onConsumed) {
        pendingCallback = onConsumed;
        updateFoodText();
        SimiversePetView target = mapPet && pet == state.mapPetId() ? binding.mapPetView : selectedPetView;
        targetView = target;
        View source = binding.leftAction;
        String message = random.nextBoolean() ? "咔嚓，真好吃。" : "谢谢你，我吃饱啦。";
        if (target != null && target.isShown() && target.hasFrame()) {
            int[] rootLocation = new int[2];
            int[] sourceLocation = new int[2];
            binding.getRoot().getLocationOnScreen(rootLocation);
            source.getLocationOnScreen(sourceLocation);
            int foodWidth = binding.foodIcon.getWidth() > 0 ? binding.foodIcon.getWidth() : dp(32f);
            int foodHeight = binding.foodIcon.getHeight() > 0 ? binding.foodIcon.getHeight() : dp(32f);
            float startX = sourceLocation[0] - rootLocation[0] + (source.getWidth() - foodWidth) / 2f;
            float startY = sourceLocation[1] - rootLocation[1] - foodHeight - dp(14f);
            binding.foodIcon.animate().cancel();
            binding.foodIcon.setX(startX);
            binding.foodIcon.setY(startY);
            binding.foodIcon.setAlpha(1f);
            binding.foodIcon.setScaleX(1f);
            binding.foodIcon.setScaleY(1f);
            binding.foodIcon.setRotation(0f);
            binding.foodIcon.setVisibility(View.VISIBLE);
            target.setWandering(false);
            // 粮食先在按钮上方停留一秒，再飞向宠物。
            ValueAnimator hold = ValueAnimator.ofFloat(0f, 1f);
            hold.setInterpolator(new LinearInterpolator());
            startAnimator(hold, 1000L, () -> flyToPet(pet, target, message));
            return;
        }
        showPetMessage(pet, message);
        resetMapTarget();
    }
    /**
     * Aborts, running the callback, when the target was replaced or reset meanwhile. The icon aims
     * at the target's horizontal center and 46% down its height; the lift is 24% of the distance
     * clamped to 48–96dp. Example at density 3: 600 px gives 144, the minimum; 1000 px gives 240.
     */
    private void flyToPet(long pet, @NonNull SimiversePetView target, @Nullable String message) {
        if (destroyed || targetView != target || pendingCallback == null || !target.isShown() || !target.hasFrame()) {
            resetMapTarget();
            return;
        }
        int[] rootLocation = new int[2];
        int[] targetLocation = new int[2];
        binding.getRoot().getLocationOnScreen(rootLocation);
        target.getLocationOnScreen(targetLocation);
        float startX = binding.foodIcon.getX();
        float startY = binding.foodIcon.getY();
        float endX = targetLocation[0] - rootLocation[0] + target.getWidth() / 2f - (binding.foodIcon.getWidth() > 0 ? binding.foodIcon.getWidth() : dp(32f)) / 2f;
        float endY = targetLocation[1] - rootLocation[1] + target.getHeight() * 0.46f - (binding.foodIcon.getHeight() > 0 ? binding.foodIcon.getHeight() : dp(32f)) / 2f;
        float distance = (float) Math.hypot(endX - startX, endY - startY);
        float arc = Math.max(dp(48f), Math.min(dp(96f), distance * 0.24f));
        ValueAnimator fly = ValueAnimator.ofFloat(0f, 1f);
        fly.setInterpolator(new LinearInterpolator());
        fly.addUpdateListener(value -> updateFlyAnimation(startX, endX, startY, endY, arc, value));
        startAnimator(fly, 620L, () -> onFlyToPetEnd(target, pet, message));
    }
    /**
     * The bounce ends in resetMapTarget, which resets the icon and runs the callback; the message
     * shows while the pet bounces.
     */
    private void onFlyToPetEnd(@NonNull SimiversePetView target, long pet, @Nullable String message) {
        if (destroyed || targetView != target || pendingCallback == null) return;
        binding.foodIcon.setVisibility(View.GONE);
        target.playBounce(this::resetMapTarget);
        showPetMessage(pet, message);
    }
    /**
     * Forces container and sprite to 104dp, the size layoutMapView and refreshViews assume.
     */
    private void sizeMapView() { int size = dp(104f); ViewGroup.LayoutParams petCurrent = binding.mapPetContainer.getLayoutParams(); if (petCurrent.width != size || petCurrent.height != size) { petCurrent.width = size; petCurrent.height = size; binding.mapPetContainer.setLayoutParams(petCurrent); } ViewGroup.LayoutParams mapCurrent = binding.mapPetView.getLayoutParams(); if (mapCurrent.width != size || mapCurrent.height != size) { mapCurrent.width = size; mapCurrent.height = size; binding.mapPetView.setLayoutParams(mapCurrent); } binding.mapPetView.setMovementInset(0); binding.mapPetView.setMapSeparationEnabled(true); }
    /**
     * Ends a feed aimed at the map sprite, bumps mapPetGen so pending loads and camera callbacks
     * are dropped, releases the sprite and clears the hint.
     */
    public void clearMapPet() { if (targetView == binding.mapPetView) resetMapTarget(); mapPetGen++; activeMapPetId = 0L; clearActiveView(binding.mapPetView); binding.mapPetView.release(); binding.mapPetView.setMapSeparationEnabled(false); binding.locateThumb.setImageDrawable(null); binding.mapPetContainer.setVisibility(View.INVISIBLE); binding.locateButton.setVisibility(View.GONE); binding.mapHintBubble.removeCallbacks(hideHintRunnable); binding.mapHintBubble.removeCallbacks(positionHintRunnable); clearMapHint(); }

    /**
     * Sets the panel mode and its styling, then hides every section; callers re-show what their
     * panel uses. Leaving loss events releases its list, a real change hides the keyboard and
     * scrolls to the top, and leaving capture success releases its portrait so a later showing
     * reloads and replays.
     */
    private void switchPanel(@NonNull PetState.Panel panel, @NonNull String title) {
        PetState.Panel old = state.panel;
        boolean leavingCapture = old == PetState.Panel.CAPTURE_SUCCESS && panel != PetState.Panel.CAPTURE_SUCCESS;
        if (old == PetState.Panel.LOSS_EVENTS && panel != PetState.Panel.LOSS_EVENTS) clearLossViews();
        if (state.panel != panel) {
            hideKeyboard();
            binding.panelScroll.scrollTo(0, 0);
        }
        state.panel = panel;
        boolean success = panel == PetState.Panel.CAPTURE_SUCCESS;
        int horizontal = dp(success ? 46f : 40f);
        setHorizontalMargin(binding.panelCard, horizontal);
        resizePanel();
        boolean pets = panel == PetState.Panel.CENTER || panel == PetState.Panel.MANAGE;
        boolean loss = panel == PetState.Panel.LOSS_EVENTS;
        binding.panelTitle.setText(title);
        binding.panelTitle.setGravity(success ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        binding.panelTitle.setTextSize(success ? 22f : pets || loss ? 20f : 16f);
        binding.panelTitle.setTypeface(typeface, success || pets || loss ? Typeface.BOLD : Typeface.NORMAL);
        binding.foodText.setTextColor(host.activity.getResources().getColor(pets ? R.color.pet_empty_food_text : R.color.pet_text_secondary));
        binding.panelButtons.setPadding(0, success ? dp(6f) : 0, 0, 0);
        binding.panelInner.setPadding(pets || loss ? dp(18f) : dp(10f), success ? dp(14f) : dp(18f), pets || loss ? dp(18f) : dp(10f), success ? dp(8f) : dp(12f));
        binding.titleDivider.setVisibility(success || pets || loss ? View.GONE : View.VISIBLE);
        binding.captureSuccessSection.setVisibility(View.GONE);
        setHorizontalMargin(binding.panelButtons, dp(success ? 12f : 16f));
        setHorizontalMargin(binding.panelHeader, success ? dp(12f) : 0);
        setHorizontalMargin(binding.panelFooter, success ? dp(12f) : 0);
        binding.foodText.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.selectedPetSection.setVisibility(View.GONE);
        binding.manageSection.setVisibility(View.GONE);
        binding.renameInput.setVisibility(View.GONE);
        binding.renameError.setVisibility(View.GONE);
        binding.petList.setVisibility(panel == PetState.Panel.CENTER ? View.VISIBLE : View.GONE);
        binding.panelPortrait.setVisibility(View.GONE);
        binding.releaseSection.setVisibility(View.GONE);
        setStatusText(null);
        binding.panelInput.setVisibility(View.GONE);
        binding.panelError.setVisibility(View.GONE);
        binding.lossList.setVisibility(View.GONE);
        if (leavingCapture) clearCapturePortrait();
        refreshViews();
    }

    /**
     * Skips setLayoutParams when margins already match, avoiding a needless layout request.
     */
    private void setHorizontalMargin(@NonNull View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.leftMargin == margin && params.rightMargin == margin) return;
        params.leftMargin = margin;
        params.rightMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * Ends a feed aimed at any panel sprite, a card or one of the three portraits, before
     * releasing them; the feed callback still runs. All portrait ids reset so later binds reload.
     */
    private void clearPetViews() {
        if (!panelPetViews.contains(targetView)) {
            SimiversePetView view = targetView;
            if (view == binding.panelPortrait || view == binding.managePortrait || view == binding.captureSuccessPortrait) resetMapTarget();
        } else {
            resetMapTarget();
        }
        for (SimiversePetView view : panelPetViews) { clearActiveView(view); view.release(); }
        panelPetViews.clear();
        petItems.clear();
        binding.petList.removeAllViews();
        selectedPetView = null;
        panelPetId = 0L;
        binding.panelPortrait.release();
        managePetId = 0L;
        binding.managePortrait.release();
        clearCapturePortrait();
    }

    private void clearLossViews() { for (SimiversePetView view : lossPetViews) { clearActiveView(view); view.release(); } lossPetViews.clear(); lossEventIds.clear(); binding.lossList.removeAllViews(); }

    private TextView createTextView(String text, float size) { TextView view = new TextView(host.activity); view.setText(text); view.setGravity(Gravity.CENTER); view.setTextSize(size); view.setLineSpacing(dp(4f), 1f); view.setTextColor(host.activity.getResources().getColor(R.color._515151)); return view; }
    /**
     * Relative time: non-positive or under a minute reads as just now, then whole minutes, then
     * whole hours, and a day or more shows month, day and time in the Asia/Shanghai zone. Future
     * times clamp to 0. Example: 5,400,000 ms ago gives 1 hour through integer division.
     */
    private String timeAgoText(long created) { if (created <= 0) return "刚刚"; long diff = Math.max(0L, state.now() - created); if (diff < 60_000L) return "刚刚"; if (diff < 3_600_000L) return diff / 60_000L + "分钟前"; if (diff < 86_400_000L) return diff / 3_600_000L + "小时前"; SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA); format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); return format.format(new Date(created)); }

    /**
     * Maps known server hunger levels; a blank or unknown level falls back to comparing
     * fullnessUntil with now.
     */
    private String hungerText(PetInfo pet) { if (pet != null && !isBlank(pet.hungerLevel)) { switch (pet.hungerLevel) { case "HUNGRY_UNDER_24H": return "有点饿"; case "HUNGRY_1_TO_3_DAYS": return "很饿"; case "FULL": return "吃饱了"; case "HUNGRY_OVER_3_DAYS": return "非常饿"; default: break; } } return pet == null || pet.fullnessUntil <= state.now() ? "有点饿" : "吃饱了"; }
    /**
     * Before fullnessUntil, shows the end time; after it, whole hours hungry, switching to days at
     * 72 hours. Example: 100 hours gives 4 days.
     */
    private String fullnessText(PetInfo pet) { long diff = pet.fullnessUntil - state.now(); if (diff > 0) { SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA); format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); return "饱腹至 " + format.format(new Date(pet.fullnessUntil)); } long hours = -diff / 3_600_000L; return hours == 0 ? "刚刚饿了" : hours < 72 ? "已经饿了" + hours + "小时" : "已经饿了" + hours / 24 + "天"; }
    private String petDisplayName(PetInfo pet) { return nameOrType(pet.nickname, pet.typeName); }
    /**
     * Nickname first, then type name, then a generic word.
     */
    private String nameOrType(String name, String type) { return isBlank(name) ? isBlank(type) ? "宠物" : type : name; }
    private void setTextOrHide(TextView view, @Nullable String text) { view.setText(text); view.setVisibility(View.GONE); }
    /**
     * Center mode uses its own status label and other panels use panelStatusText; the label not in
     * use is hidden.
     */
    public void setStatusText(@Nullable String text) { if (state.panel == PetState.Panel.CENTER) { binding.centerStatusText.setText(text); binding.centerStatusText.setVisibility(isBlank(text) ? View.GONE : View.VISIBLE); binding.panelStatusText.setVisibility(View.GONE); } else { binding.centerStatusText.setVisibility(View.GONE); binding.panelStatusText.setText(text); binding.panelStatusText.setVisibility(isBlank(text) ? View.GONE : View.VISIBLE); } }

    /**
     * Rounds to whole pixels; at density 2.75, 104dp gives 286.
     */
    private int dp(float dp) { return Math.round(dp * host.activity.getResources().getDisplayMetrics().density); }

    private void startAnimator(@NonNull Animator animator, long duration, @NonNull Runnable onEnd) { animator.setDuration(duration); runAnimator(animator, onEnd); }
    /**
     * The end callback runs once, only after a natural finish; a cancel still fires
     * onAnimationEnd, which removes the animator but skips onEnd. Animators started in the
     * background are paused at once and continue on resumeAnimations.
     */
    private void runAnimator(@NonNull Animator animator, @NonNull Runnable onEnd) {
        runningAnimators.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;
            @Override public void onAnimationCancel(Animator ignored) { cancelled = true; }
            @Override public void onAnimationEnd(Animator ended) { runningAnimators.remove(ended); if (destroyed || cancelled) return; onEnd.run(); }
        });
        animator.start();
        if (!state.foreground) animator.pause();
    }

    /**
     * Whitespace-only text counts as blank.
     */
    private boolean isBlank(@Nullable String value) { return value == null || value.trim().isEmpty(); }

}
