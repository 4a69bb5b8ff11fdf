package com.ixrenia.notebook.activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.logic.BackFillNoteParam;
import com.ixrenia.notebook.logic.CheckAndInsertUserInfoParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.MainPageHistory;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.util.WaveAnimator;
import com.ixrenia.notebook.util.WordCountScheduler;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.view.AudioPlayerView;
import com.ixrenia.notebook.view.CalendarSearchView;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.VoicePlaybackBar;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.FunctionDialog;
import com.ixrenia.notebook.view.MainMenuDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.notebook.widget.WidgetUsageReporter;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home screen for the note list. It coordinates the history list, the audio player, the guide
 * card, the VIP pet, and the weekly review and notice cards, which compete for the same space.
 */
public class MainActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    private static final int REQUEST_CODE = 10014;
    private static final long ANIMATION_DURATION_MS = 220L;
    /**
     * Sorts by setTop in descending order, so larger setTop values come first. before and after
     * are swapped in Long.compare, which makes the order descending rather than ascending.
     */
    private static final Comparator<History> HISTORY_TOP_COMPARATOR =
            (before, after) -> Long.compare(after.setTop, before.setTop);
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_monthyear)
    TextView tvMonthyear;
    @BindView(R.id.cv_weekly_review)
    CardView weeklyReviewView;
    @BindView(R.id.cv_notice)
    CardView cdNotice;
    @BindView(R.id.v_home_vip_pet)
    HomeVipPetView homeVipPetView;
    @BindView(R.id.undersea_view)
    SeaFishView seaFishView;
    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;
    @BindView(R.id.lo_long_click_tips)
    View longClickTipsView;
    @BindView(R.id.cv_new_note_guide)
    CardView newNoteGuideCard;
    @BindView(R.id.tv_new_note_guide_card_action)
    TextView newNoteGuideActionView;
    @BindView(R.id.iv_new_note_guide_card_close)
    ImageView newNoteGuideCloseView;
    @BindView(R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;

    private boolean fishAnimationPaused = true;
    private boolean isJellyFishAnimating;
    private boolean isLoadingHistory;
    private MainMenuDialog cardAnimator;
    @BindView(R.id.recy_history)
    public RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private HistoryAdapter historyAdapter;
    private HomeAudioPlaybackCoordinator audioCoordinator;
    private List<History> historyList;
    private ConfirmDialog2 quickTipDialog;
    private boolean controllerLoaded;
    private String cachedUserId;
    private Calendar calendar;
    private boolean hasLoadedHistory;
    private String lastCategory;
    private WritingParser.ParseListener historyChangeListener;
    private HistorySyncManager.SyncListener historyChangeListener2;
    private Notice notice;
    private boolean isNoticeRecorded;
    private boolean isAutoPlaying;

    private WeeklyReviewCard weeklyReviewCard;
    private boolean weeklyReviewDismissed;
    private int payCheckType;
    private PayCheck payCheck2;
    private boolean isLongClickTipsPending;
    private boolean isNewNoteGuideShown;
    private boolean guideCardActed;
    private boolean guideBlocking;
    private boolean hasTransitionActive;
    private ConfirmDialog2 guestBlockDialog;
    private ConfirmDialog2 confirmDialog;
    private ConfirmDialog2 exitConfirmDialog;
    private boolean guideEnabled = true;

    private BannerLoader guideDialog;
    private LoadingDialog bubbleAnimator;
    private FunctionDialog jellyFishDialog;
    private boolean commentShown;
    private boolean hasSyncTask;
    private boolean dialogBlocking;
    private WaveAnimator dataHelper;
    private boolean hasPendingDialog;
    private boolean syncInProgress;
    private ConfirmDialog2 illegalDialog;
    private AudioPlayerView audioPlayerView;
    private CalendarSearchView calendarSearchView;
    private History pendingHistory;

    private void initAudioPlayer() {
        audioPlayerView = findViewById(R.id.audio_player_view);
        if (audioPlayerView == null) return;
        audioPlayerView.setAudioControlListener(new AudioPlayerView.AudioControlListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                updateCardVisibility();
            }

            @Override
            public void onClose() {
                updateCardVisibility();
            }

            @Override
            public void onPlayingChanged(boolean playing) {
            }
        });
        audioPlayerView.syncWithService();
    }

    /**
     * 根据当前弹窗、引导和播放状态，决定首页周报卡片与通知卡片是否显示
     */
    private void updateCardVisibility() {
        if (weeklyReviewView == null || cdNotice == null
                || newNoteGuideCard == null || tulkunPreviewView == null) {
            return;
        }
        // fishAnimationPaused starts true, so the cards stay hidden until the fish animation state
        // is explicitly cleared or the jellyfish view is hidden.
        boolean fishVisible = fishAnimationPaused
                || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
        // The jellyfish counts as blocking only while it is not animating alongside a blocking
        // popup. When both are true, the fish is not treated as the blocker.
        boolean jellyBlockedByTulkun = isJellyFishAnimating && hasBlockingPopup();
        // This local variable shadows the hasBlockingPopup() method. The method call on the line
        // above and the one further down refer to the method, not to this boolean.
        boolean hasBlockingPopup = !guideEnabled || (fishVisible && !jellyBlockedByTulkun)
                || (illegalDialog != null && illegalDialog.isShowing())
                || (bubbleAnimator != null && bubbleAnimator.isShowing())
                || (guideDialog != null && guideDialog.isShowing())
                || (jellyFishDialog != null && jellyFishDialog.isShowing());
        // A blocking popup takes priority over every card. The guide, long-click tips, weekly
        // review and notice are all hidden together.
        if (hasBlockingPopup) {
            hideNewNoteGuide();
            animateRecommendIcon();
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        // During a guide block or an active transition, the guide card is removed immediately
        // without its fade. Add-record is re-enabled so the user is not left without the entry
        // point.
        if (guideBlocking || hasTransitionActive) {
            cancelPendingGuide();
            if (newNoteGuideCard.getVisibility() != View.GONE) {
                newNoteGuideCard.animate().cancel();
                newNoteGuideCard.setVisibility(View.GONE);
            }
            setAddRecordEnabled(true);
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        // If the guide state changes on refresh, this method re-runs once against the new state.
        // The recursion stops as soon as refreshGuideState() returns false.
        if (hasBlockingPopup()) {
            if (refreshGuideState()) {
                updateCardVisibility();
            } else {
                scheduleRefresh();
                cancelLongClickTips();
                weeklyReviewView.setVisibility(View.GONE);
                cdNotice.setVisibility(View.GONE);
            }
            return;
        }
        // Visible long-click tips have priority over the weekly review and the notice. Neither
        // card is shown on top of the tips.
        if (isLongClickTipsPending && longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE) {
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        // A visible audio player hides both cards. The player's listener calls back into this
        // method on visibility change and on close, so the cards return when it goes away.
        boolean audioVisible = audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE;
        if (audioVisible) {
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        // The weekly review wins over the notice. At most one of the two cards is visible at a
        // time.
        if (weeklyReviewCard != null && weeklyReviewCard.showCard && !weeklyReviewDismissed) {
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.VISIBLE);
            cdNotice.setVisibility(View.GONE);
            return;
        } else {
            weeklyReviewView.setVisibility(View.GONE);
        }
        // The notice is shown when its pass flag is 1, or for any user PrivilegedUserChecker
        // accepts, regardless of pass.
        boolean shouldShowNotice = notice != null
                && (notice.pass == 1 || PrivilegedUserChecker.isPrivilegedUser());
        if (!isLoadingHistory && shouldShowNotice && !isAnyTipShowing()) {
            cancelLongClickTips();
            showNoticeCard();
        } else {
            cdNotice.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * The time change is applied only after the user confirms. The dialog cannot be cancelled by
     * back or an outside tap, so it always ends with an explicit choice.
     */
    private void showTimeChangeDialog(String date, long timestamp) {
        String dateString = DateUtils2.formatDateMinute(timestamp);
        quickTipDialog = new ConfirmDialog2(this, "重要提示", "将时间更换成" + dateString + "确定吗？", "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                quickTipDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                quickTipDialog.dismiss();
                modifyHistoryTime(date, timestamp);
            }
        });
        quickTipDialog.setCancelable(false);
        quickTipDialog.show();
    }

    /**
     * Posts the stored user, device model and OS release without waiting for a result model. It
     * does nothing when no user is stored.
     */
    private void uploadUserInfo() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        LogicManager logicManager = new LogicManager(mUiHandler,
                Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(CheckAndInsertUserInfoParam.class).setParam("userInfo",
                new Gson().toJson(user)).setParam("from", "app_notebook").
                setParam("phone", URLEncoder.encode(Build.MODEL)).setParam("phone_vserion",
                Build.VERSION.RELEASE).setParam("deviceId", DeviceUtils.getDeviceId(this)).execute();
    }

    /**
     * The date and updateTime fields hold epoch milliseconds as strings, so the constant is
     * concatenated with "" to build one. Both fields get the same value.
     */
    private void createSampleHistory() {
        pendingHistory = new History();
        pendingHistory.word = "永久底部";
        pendingHistory.title = "写下每一天的潮起潮落";
        pendingHistory.date = 1564185600000L + "";
        pendingHistory.updateTime = pendingHistory.date;
    }

    private void registerEventReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.ixrenia.notebook.deleted_history");
        intent.addAction("com.ixrenia.notebook.ACTION_FORMAL_CHIME_STARTED");
        intent.addAction("com.ixrenia.notebook.WEEKLY_REVIEW_CHANGED");
        intent.addAction("com.ixrenia.notebook.action.NOTE_WIDGET_PINNED");
        intent.addAction("com.ixrenia.notebook.action.PET_FOOD_REWARD_READY");
        try {
            // On API 33 and above, registering a runtime receiver requires an export flag.
            // NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(eventReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(eventReceiver, intent);
            }
            // isAutoPlaying records whether registration succeeded. It stays false if
            // registerReceiver throws, and the exception is logged instead of crashing the screen.
            isAutoPlaying = true;
        } catch (RuntimeException e) {
            isAutoPlaying = false;
            LogUtils.error("MainActivity", "注册首页报时事件失败: " + e);
        }
    }

    /**
     * Dismisses the other two confirm dialogs first, so only this prompt is on screen. The dialog
     * is created once and reused, and it is not shown again while already showing.
     */
    private void showVipSyncDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (guestBlockDialog != null && guestBlockDialog.isShowing()) {
            guestBlockDialog.dismiss();
        }
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new ConfirmDialog2(
                    this, "重要", "幸亏您的记录数据还在，但你未开通VIP同步功能无法同步过来，请开通并下载数据！", null, "开通",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            if (!isDestroyed() && !isFinishing()) {
                                exitConfirmDialog.isShowing();
                            }
                        }
                        @Override
                        public void onRightClick() {
                            if (!isDestroyed() && !isFinishing()
                                    && exitConfirmDialog.isShowing()) {
                                exitConfirmDialog.dismiss();
                            }
                            checkPaySyncDevice();
                        }
                    });
        }
        // Showing a dialog on a finishing or destroyed activity throws a window token error, so
        // this returns early in those cases.
        if (isDestroyed() || isFinishing() || exitConfirmDialog.isShowing()) {
            return;
        }
        exitConfirmDialog.setCancelable(false);
        exitConfirmDialog.show();
    }

    /**
     * Clears the sync and dialog blocking flags and closes the loading dialog, then recomputes
     * which cards may appear.
     */
    private void resetDialogsAndRefresh() {
        hasSyncTask = false;
        dialogBlocking = false;
        if (bubbleAnimator != null && bubbleAnimator.isShowing()) {
            bubbleAnimator.dismiss();
        }
        updateCardVisibility();
    }

    private void registerNoteChangeListener() {
        // Updates an already shown row when its note finishes parsing. Rows are matched by date
        // string.
        historyChangeListener = new WritingParser.ParseListener() {
            @Override
            public void onParsed(String date, String mainText, List<String> tags,
                                 List<String> images) {
                if (isFinishing() || isDestroyed() || historyList == null
                        || historyList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < historyList.size(); i++) {
                    if (date.equals(historyList.get(i).date)) {
                        if (historyAdapter != null) {
                            String snapshot = mainText;
                            // The cached preview is capped at 200 characters. For example, a
                            // 350-character body is stored as its first 200 characters.
                            if (snapshot.length() > 200) {
                                snapshot = snapshot.substring(0, 200);
                            }
                            MainPageHistory page = new MainPageHistory();
                            page.tagList = tags;
                            page.wordMainText = snapshot;
                            page.imageList = images;
                            page.updateTime = historyList.get(i).updateTime;
                            historyAdapter.cacheHistory(historyList.get(i).date, page);
                            // Every row whose date matches is refreshed, so duplicate dates each
                            // get the same cached page.
                            historyAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public void onParseFailed(String errorHint) {
            }

            @Override
            public void onQueueEmpty() {
            }
        };
        WritingParser.getInstance().addListener(historyChangeListener);
    }

    private void reportAddResult(String localDate, String status) {
        WidgetUsageReporter.reportEvent(this,
                WidgetUsageReporter.newEvent("add_result")
                        .withStableId(WidgetUsageReporter.buildStableId(
                                lastCategory, "add_result", localDate))
                        .withUserId(cachedUserId)
                        .withCategory(lastCategory)
                        .withSource("note_menu")
                        .withResult(localDate)
                        .withDetail(status));
    }

    /**
     * Returns early to the normal card logic when the guide cannot be shown or the user has
     * already acted on it.
     */
    private void showNewNoteGuide() {
        if (!canShowNewNoteGuide() || guideCardActed) {
            updateCardVisibility();
            return;
        }
        hideVipPet();
        cancelLongClickTips();
        weeklyReviewView.setVisibility(View.GONE);
        cdNotice.setVisibility(View.GONE);
        isNewNoteGuideShown = true;
        setAddRecordEnabled(true);
        // Any running animation is cancelled before the start values are reset. Without this, an
        // old fade could overwrite alpha 0 and the 24dp offset.
        newNoteGuideCard.animate().cancel();
        newNoteGuideCard.setAlpha(0f);
        newNoteGuideCard.setTranslationY(DisplayUtil.dip2px(this, 24));
        newNoteGuideCard.setScaleX(0.96f);
        newNoteGuideCard.setScaleY(0.96f);
        newNoteGuideCard.setVisibility(View.VISIBLE);
        newNoteGuideActionView.animate().cancel();
        newNoteGuideActionView.setAlpha(0f);
        newNoteGuideActionView.setTranslationY(DisplayUtil.dip2px(this, 4));
        // The action text starts 120 ms after the card and lasts 240 ms, so it finishes at 360 ms,
        // just before the 380 ms card animation ends.
        newNoteGuideActionView.animate().alpha(1f).translationY(0f)
                .setStartDelay(120).setDuration(240).start();
        // Exposure is tracked only when the entrance animation ends, so a cancelled animation
        // records no exposure.
        newNoteGuideCard.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
                .setDuration(380).setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(this::trackNewNoteGuideExposure)
                .start();
    }

    private void bindUserAnalytics() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            GuideStateStore.clearHomeGuidePending(user.userId);
        }
    }

    private void registerHistoryChangeListener() {
        historyChangeListener2 = new HistorySyncManager.SyncListener() {
            @Override
            public void onSyncStart() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Sync start marks history as loaded and then starts word counting, but only when
                // there are rows to count.
                if (!hasLoadedHistory) {
                    hasLoadedHistory = true;
                }
                showJellyfishTip(false);
                syncInProgress = false;
                if (historyList != null && !historyList.isEmpty()) {
                    WordCountScheduler.getInstance().startCount(historyList);
                }
            }

            @Override
            public void onSyncSucceeded(String localDate) {
                if (isFinishing() || isDestroyed() || historyList == null
                        || historyList.isEmpty()) {
                    return;
                }
                // A successful sync refreshes every row with a matching date and queues that
                // history for parsing. The parsed result reaches the adapter through the parse
                // listener.
                for (int i = 0; i < historyList.size(); i++) {
                    if (localDate.equals(historyList.get(i).date)) {
                        if (historyAdapter != null) {
                            historyAdapter.notifyItemChanged(i);
                        }
                        WritingParser.getInstance().loadOrParse(historyList.get(i));
                    }
                }
            }

            @Override
            public void onSyncFailed(String date) {
            }
        };
        HistorySyncManager.getInstance().addListener(historyChangeListener2);
    }

    /**
     * Assumes a stored user. getUser() returning null here causes a NullPointerException on
     * user.userId.
     */
    private void requestPayCheck() {
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        LogicManager logicManager = new LogicManager(mUiHandler, PayCheck.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(BackFillNoteParam.class).setParam(
                "userId", user.userId).setParam("payLocation", "main_page_back_fill_func").execute();
    }

    private void showNoticeCard() {
        // The slide-in runs only on the transition from GONE, so repeated calls while visible do
        // not replay it.
        if (cdNotice.getVisibility() == View.GONE) {
            // The notice slides down from 150 px above its final position to 0 over 300 ms.
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -150,
                    0);
            translateAnimation.setDuration(300);
            animationSet.addAnimation(translateAnimation);
            cdNotice.startAnimation(animationSet);
            cdNotice.setVisibility(View.VISIBLE);
        }
        // The notice is added to the store at most once per activity instance, even if the card is
        // shown many times.
        if (!isNoticeRecorded && notice != null) {
            HistoryStore.getInstance().addNotice(notice);
            isNoticeRecorded = true;
        }
    }

    private void setupStatusBar() {
        try {
            AppInfoUtils.isHuawei(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvDay.setText(com.ixrenia.notebook.util.DateUtils2.formatDay(System.currentTimeMillis()));
        tvMonthyear.setText(com.ixrenia.notebook.util.DateUtils2.formatChineseMonth(System.currentTimeMillis()));
        newNoteGuideActionView.setOnClickListener(this::onGuideActionClick);
        newNoteGuideCloseView.setOnClickListener(this::onGuideCloseClick);
        tulkunPreviewView.setListener(new NewNoteGuideView.PreviewListener() {
            @Override
            public void onPreviewShown() {
                showTulkunPreview();
            }

            @Override
            public void onPreviewClick() {
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(newNoteGuideCard, this::applyBottomInset);
        ViewCompat.setOnApplyWindowInsetsListener(tulkunPreviewView, this::applyPreviewInset);
        ViewCompat.requestApplyInsets(newNoteGuideCard);
        ViewCompat.requestApplyInsets(tulkunPreviewView);
        // The list is synchronized because listeners may touch it while the adapter reads it.
        // Iteration still needs external locking.
        historyList = Collections.synchronizedList(new ArrayList<History>());
        homeVipPetView.setListener(new HomeVipPetView.PetListener() {
            @Override
            public void onPetClick() {
                if (payCheck2 != null) {
                    showPayFragment(payCheck2, payCheckType);
                }
            }

            @Override
            public void onCloseClick() {
                resetVipPet();
            }
        });
        seaFishView.setOnFishPositionListener(this::movePet);
        seaFishView.setOnFishStartledListener(this::moveVipPet);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        historyAdapter = new HistoryAdapter(this, historyList, this);
        historyAdapter.setItemLongClickListener(this);
        historyAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
        audioCoordinator = new HomeAudioPlaybackCoordinator(
                this, (VoicePlaybackBar) findViewById(R.id.voice_playback_bar), seaFishView, historyAdapter);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleAnimator = (SimpleItemAnimator) itemAnimator;
            // Change animations are turned off so that the notifyItemChanged calls from parsing
            // and sync update rows in place without a cross-fade flicker.
            simpleAnimator.setSupportsChangeAnimations(false);
            // Moves take 360 ms, and adds use ANIMATION_DURATION_MS, which is 220 ms.
            itemAnimator.setMoveDuration(360);
            itemAnimator.setAddDuration(ANIMATION_DURATION_MS);
        }
        initHomeCards();
        cardAnimator = new MainMenuDialog(this);
        calendar = Calendar.getInstance();
    }

}
