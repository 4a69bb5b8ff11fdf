package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.util.ConfigUtils;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HistoryThresholdChecker;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.HourlyChimeUsageReporter;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.PetFoodRewardNotice;
import com.ixrenia.notebook.util.WaveAnimator;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.FunctionDialog;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {
    private static final int MAX_RETRY_COUNT = 3;
    private static final long DELAY_SHORT_MS = 800L;
    private static final long DELAY_LONG_MS = 1000L;
    private static final long DELAY_NONE_MS = 0L;
    private static final long ANIMATION_DURATION_MS = 380L;

    /**
     * 置顶时间大的排在前面
     */
    private static final Comparator<History> TOP_FIRST_COMPARATOR = new Comparator<History>() {
        @Override
        public int compare(History history, History history1) {
            // Compares the second argument's setTop against the first, so larger setTop values
            // sort first. With setTop 200 and 100, the 200 entry comes before the 100 entry, and
            // entries with equal setTop keep their relative order under a stable sort.
            return Long.compare(history1.setTop, history.setTop);
        }
    };

    @BindView(com.ixrenia.notebook.R.id.iv_write_for_ripple)
    ImageView ivWriteForRipple;

    private List<History> histories;

    private WaveAnimator dataHelper;

    private RecyclerView.LayoutManager layoutManager;

    private ConfirmDialog2 promptDialog;

    /**
     * 无法同步时的提醒框
     */
    private ConfirmDialog2 confirmDialog;

    private int lastDialogType = 0;

    private ConfirmDialog2 exitConfirmDialog;

    /**
     * 检测云数据时的加载框
     */
    private LoadingDialog bubbleAnimator;

    private BannerLoader guideDialog;

    private ConfirmDialog2 guestBlockDialog;

    private int dimColor = Color.parseColor("#04FFFFFF");

    @BindView(com.ixrenia.notebook.R.id.tv_new_note_guide_card_action)
    TextView newNoteGuideActionView;

    private int pendingCount = 0;
    private boolean isLoadingHistory;
    private boolean isFirstDayVisible;
    private boolean weeklyReviewDismissed;

    /**
     * 宠物粮食奖励的提示框
     */
    private ConfirmDialog2 noticeDialog;

    private int pageOffset;

    /**
     * 周回顾轮询的次数
     */
    private int currentPage;

    private boolean animateEnabled = true;

    @BindView(com.ixrenia.notebook.R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;

    @BindView(com.ixrenia.notebook.R.id.v_jellyfish)
    JellyFish jellyFishView;
    private boolean dataLoaded;
    private boolean controllerLoaded;
    private boolean dialogBlocking;
    private boolean guideCardActed;
    private boolean resumed;
    private boolean guideEnabled = true;
    private WeeklyReviewCard weeklyReviewCard;

    @BindView(com.ixrenia.notebook.R.id.lo_long_click_tips)
    View longClickTipsView;
    private boolean isTopMenuOpened = false;

    private String dismissedReviewId;
    private String pendingNoteId;

    private boolean isDataDirty;
    private FunctionDialog jellyFishDialog;
    private boolean tulkunPreviewReady;
    private boolean tulkunPreviewTriggered;
    private boolean hasSyncTask;
    private boolean commentShown;

    private long lastActionTime;

    private final AtomicInteger busyCount = new AtomicInteger();

    private int historyCount;

    private boolean closeReminderPending;
    private ConfirmDialog2 closeReminderDialog;

    private boolean isNewNoteGuideShown;

    @BindView(com.ixrenia.notebook.R.id.tv_weekly_review_period)
    TextView weeklyReviewPeriodView;

    private HomeAudioPlaybackCoordinator audioCoordinator;

    private final Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            MainActivity.this.fetchWeeklyReviewCard();
        }
    };

    private void showSyncReminder(int type) {
        // Types other than 1 and 2 go to the VIP sync dialog instead of the task dialog.
        if (type != 1 && type != 2) {
            showVipSyncDialog();
            return;
        }
        // Dismisses the exit confirmation first so two modal dialogs are not stacked.
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
            exitConfirmDialog.dismiss();
        }
        // If the cached dialog was built for a different type, it is dropped so its text and left
        // button target match the requested type. A dialog of the same type is reused as it is.
        if (confirmDialog != null && lastDialogType != type) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (confirmDialog == null) {
            String content = type == 1
                    ? "幸好您的记录还在，但当前无法同步。你可以完成简阅读任务，或直接开通同步功能。"
                    : "幸好您的记录还在，但当前无法同步。你可以邀请好友完成任务，或直接开通同步功能。";
            lastDialogType = type;
            confirmDialog = new ConfirmDialog2(this, "小简提醒", content,
                    "做任务", "直接开通",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            // This listener reads the confirmDialog field rather than a captured
                            // dialog, so it acts on whatever dialog is current when the click
                            // happens.
                            if (!MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing() && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            Class<?> target = (type == 1)
                                    ? DoTaskActivity.class
                                    : InviteSyncTaskActivity.class;
                            startActivity(new Intent(MainActivity.this, target));
                        }

                        @Override
                        public void onRightClick() {
                            if (!MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing() && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            checkPaySyncDevice();
                        }
                    });
        }
        // Only shows the dialog while the activity is alive. The dialog is not cancelable, so the
        // user has to choose one of the two buttons.
        if (!isDestroyed() && !isFinishing() && !confirmDialog.isShowing()) {
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }
    }

    private void increaseRequestCount() {
        busyCount.incrementAndGet();
    }

    private void onNewNoteClicked() {
        OnboardingTracker.trackEvent(this, "new_note_click");
        User user = HistoryStore.getInstance().getUser();
        // Guest accounts are blocked before any other path.
        if (user != null && user.isGuestAccount()) {
            showGuestBlockedDialog();
            return;
        }
        // Users who are not pay-eligible and have not seen the new-note guide go straight to the
        // editor. Everyone else dismisses the guide card instead.
        if (!isPayEligible() && !isNewNoteGuideShown) {
            openDetailResult();
            return;
        }
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
        hideNewNoteGuide(true, false);
    }

    private void showCloudCheckDialog() {
        if (!canShowSyncDialog()) {
            return;
        }
        if (bubbleAnimator == null) {
            bubbleAnimator = new LoadingDialog(this, "检测云数据中...");
            bubbleAnimator.setCancelable(false);
        }
        if (!bubbleAnimator.isShowing()) {
            bubbleAnimator.show();
        }
        // Opening the cloud check clears the pending sync task flag before the card visibility is
        // recalculated.
        hasSyncTask = false;
        updateCardVisibility();
    }

    /**
     * 延迟3秒弹出功能提示框，有其他弹窗或提示时不弹
     *
     * @param markShown 是否记录为已显示过
     */
    private void showJellyfishTip(boolean markShown) {
        // Writes the shown flag before the blocking check, so the flag is stored even when the tip
        // is deferred.
        if (markShown) {
            MMKV.defaultMMKV().encode("jellyfish_has_show", true);
        }
        // When another popup is blocking, isDataDirty is set to mark the tip as pending, and the
        // tip is not shown now.
        if (hasBlockingPopup()) {
            isDataDirty = true;
            return;
        }
        boolean hasShow = MMKV.defaultMMKV().decodeBool("jellyfish_has_show", false);
        if (!hasShow) {
            return;
        }
        // The 3-second delay means popup state can change in the meantime, so every blocking
        // condition is checked again inside the runnable.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasBlockingPopup()) {
                    isDataDirty = true;
                    return;
                }

                if (CommonSettingManager.getInstance().isShowFunction() && guideEnabled) {
                    if (guideDialog != null && guideDialog.isShowing()) {
                        return;
                    }
                    if (longClickTipsView.getVisibility() == View.VISIBLE) {
                        //长按提示显示，先不进行弹框
                        return;
                    }

                    if (isTopMenuOpened) {
                        return;
                    }
                    if (jellyFishDialog == null) {
                        jellyFishDialog = new FunctionDialog(MainActivity.this,
                                new FunctionDialog.FunctionDialogListener() {
                                    @Override
                                    public void onNeverShow() {
                                        CommonSettingManager.getInstance().setShowFunction(false);
                                        if (!isFinishing() && !isDestroyed() && jellyFishDialog.isShowing()) {
                                            jellyFishDialog.dismiss();
                                        }
                                        updateCardVisibility();
                                    }

                                    @Override
                                    public void onClose() {
                                        if (!isFinishing() && !isDestroyed() && jellyFishDialog.isShowing()) {
                                            jellyFishDialog.dismiss();
                                        }
                                        updateCardVisibility();
                                    }

                                    @Override
                                    public void onOpenSetting() {
                                        if (!isFinishing() && !isDestroyed() && jellyFishDialog.isShowing()) {
                                            jellyFishDialog.dismiss();
                                        }
                                        updateCardVisibility();
                                        startActivity(new Intent(MainActivity.this, CommonSettingActivity.class));
                                    }
                                });
                        jellyFishDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!isFinishing() && !isDestroyed() && !jellyFishDialog.isShowing()) {

                        // Clears the pending flag once the tip is actually shown.
                        isDataDirty = false;
                        jellyFishDialog.show();
                    }
                }
            }
        }, 3000);
    }


    private void loadWeeklyReview() {
        // Cancels any queued poll before starting a new load, so that polls from an earlier load
        // do not overlap with this one.
        mUiHandler.removeCallbacks(deferredTask);
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            resetWeeklyReview();
            return;
        }
        UserProperty userProperty = GlobalState.userProperty;

        // 用户关闭了周回顾
        if (userProperty != null && userProperty.weeklyReviewEnabled == 0 && (TextUtils.isEmpty(userProperty.userId) || user.userId.equals(userProperty.userId))) {
            isFirstDayVisible = true;
            resetWeeklyReview();
        } else {
            isFirstDayVisible = false;
            String oldWeekStart = WeeklyReviewUtil.getPreviousWeekStart();
            boolean isRead = WeeklyReviewUtil.isWeekRead(user.userId, oldWeekStart);
            if (isRead) {
                resetWeeklyReview();
            } else {
                // Resets the poll counter for this load, and pageOffset is advanced on every fresh
                // load.
                currentPage = 0;
                pageOffset++;
                isLoadingHistory = true;
                fetchWeeklyReviewCard();
                updateCardVisibility();
            }
        }
    }

    private void onGuideCardClick() {
        // A guide card can be acted on only once, and guideCardActed also blocks the close
        // handler.
        if (!isPayEligible() || guideCardActed) return;

        StatService.onEvent(this, "new_note_guide_card_click", "1");
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
        // Cancels any running animation so the end action that resets home state is not queued
        // twice.
        newNoteGuideActionView.animate().cancel();

        // 按钮轻微缩小，动画结束后重置首页状态
        newNoteGuideActionView.animate()
                .scaleX(0.98f).scaleY(0.98f)
                .setDuration(80L)
                .withEndAction(() -> {
                    resetHomeState();
                })
                .start();
    }

    private void maybeShowComment() {
        // The comment dialog only runs once both data and controller have loaded. commentShown is
        // set before the eligibility checks, so the decision is made at most once per activity
        // instance, even when the checks end up rejecting it.
        if (dataLoaded && controllerLoaded && !commentShown) {
            commentShown = true;
            InnerController innerController = GlobalState.innerController;
            if (innerController != null && innerController.showComment == 1) {
                if (histories != null && !histories.isEmpty()) {
                    // History count must fall within the controller's min and max range. An empty
                    // or null history list never shows the dialog.
                    if(!HistoryThresholdChecker.isEligibleForHistory(histories, innerController.showCommentHistoryCountMin,
                            innerController.showCommentHistoryCountMax)) {
                        return;
                    }
                    boolean shouldShow = CommonSettingManager.getInstance().shouldShowComment();
                    if (shouldShow) {
                        showRatingDialog();
                    }
                }
            }
        }
    }

    private void showFutureEmailDialog() {
        if (longClickTipsView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (jellyFishView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isTopMenuOpened) {
            return;
        }
        if (!guideEnabled) {
            return;
        }
        if (hasHomeOverlay()) {
            return;
        }
        SimiverseCommonDialog.showDialog(getSupportFragmentManager(), 1,
                "小简轻告", "写一封给未来的自己的信，埋下一颗希望的种子！", "去写信", "稍后",
                false, new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Both buttons record the future-email prompt as handled.
                        MMKV.defaultMMKV().encode("note_send_future_email", true);
                        startActivity(new Intent(MainActivity.this, FutureEmailActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        MMKV.defaultMMKV().encode("note_send_future_email", true);
                    }
                });
    }

    /**
     * Keeps the calendar day of dayTimestamp and puts the current time of day on it, down to the
     * millisecond. For example, a timestamp on day D at 00:00 and a current time of 14:05:09.123
     * give day D at 14:05:09.123. The calculation uses the default time zone.
     */
    private long combineDateWithNow(long dayTimestamp) {
        java.util.Calendar dateCal = java.util.Calendar.getInstance();
        dateCal.setTimeInMillis(dayTimestamp);
        java.util.Calendar nowCal = java.util.Calendar.getInstance();
        java.util.Calendar resultCal = java.util.Calendar.getInstance();
        // The fields are set on a calendar that already holds the current instant. Year, month and
        // day are overwritten before the time fields, and each field is copied from its matching
        // source.
        resultCal.set(java.util.Calendar.YEAR, dateCal.get(java.util.Calendar.YEAR));
        resultCal.set(java.util.Calendar.MONTH, dateCal.get(java.util.Calendar.MONTH));
        resultCal.set(java.util.Calendar.DAY_OF_MONTH, dateCal.get(java.util.Calendar.DAY_OF_MONTH));
        resultCal.set(java.util.Calendar.HOUR_OF_DAY, nowCal.get(java.util.Calendar.HOUR_OF_DAY));
        resultCal.set(java.util.Calendar.MINUTE, nowCal.get(java.util.Calendar.MINUTE));
        resultCal.set(java.util.Calendar.SECOND, nowCal.get(java.util.Calendar.SECOND));
        resultCal.set(java.util.Calendar.MILLISECOND, nowCal.get(java.util.Calendar.MILLISECOND));
        return resultCal.getTimeInMillis();
    }

    private void onGuideCardClosed() {
        // Shares the guideCardActed flag with the click handler, so a close after a click, or the
        // other way round, is ignored.
        if (!isPayEligible() || guideCardActed) {
            return;
        }
        StatService.onEvent(this, "new_note_guide_card_close", "1");
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
        hideNewNoteGuide(false, true);
    }

    /**
     * 首次整点播报后，询问是否继续播报
     */
    private void showFirstBroadcastPrompt() {
        final CommonSettingManager settingManager = CommonSettingManager.getInstance();
        // Runs only while a close reminder is pending, the activity is alive, and the first-prompt
        // state equals 1.
        if (!closeReminderPending || isFinishing() || isDestroyed()) {
            return;
        }
        if (settingManager.getFirstPromptState() != 1) {
            return;
        }
        if (isReminderDialogShowing()) {
            return;
        }
        try {
            closeReminderDialog = new ConfirmDialog2(this,
                    "小简温示", "小简刚刚给你的整点播报喜欢吗，往后整点为你继续播报哦！",
                    "关闭播报", "知道了",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            dismissDialog();
                            // Both buttons confirm the first prompt so it is not asked again. Only
                            // the left button turns chimes off and cancels the ones already
                            // scheduled.
                            settingManager.confirmFirstPrompt();
                            settingManager.setHourlyChimeEnabled(false);
                            HourlyChimeUsageReporter.reportSwitchChanged(MainActivity.this, false, "first_prompt_close");
                            HourlyChimeManager.cancelAllChimes(MainActivity.this);
                            showCloseReminder();
                        }

                        @Override
                        public void onRightClick() {
                            dismissDialog();
                            settingManager.confirmFirstPrompt();
                            settingManager.setHourlyChimeEnabled(true);
                            HourlyChimeUsageReporter.reportSwitchChanged(MainActivity.this, true, "first_prompt_continue");
                            HourlyChimeManager.scheduleNextChime(MainActivity.this);
                        }
                    });
            closeReminderDialog.setCancelable(false);
            closeReminderDialog.setCanceledOnTouchOutside(false);
            closeReminderDialog.show();
        } catch (RuntimeException error) {
            LogUtils.error("MainActivity", "显示首次整点报时确认失败: " + error);
        }
    }

    private void showGuestBlockedDialog() {
        // Does not rebuild the dialog while one is already visible. An existing dialog that is not
        // visible is replaced.
        if (guestBlockDialog != null && guestBlockDialog.isShowing()) {
            return;
        }
        StatService.onEvent(this, "guest_new_note_blocked", "home_add");
        guestBlockDialog = new ConfirmDialog2(this,
                "游客模式",
                "您处于游客状态，不能新建笔记。请切换正式账号后使用！",
                "稍后",
                "立即注册",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        guestBlockDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        guestBlockDialog.dismiss();
                        logoutAccount();
                    }
                });
        guestBlockDialog.show();
    }

    private void showTulkunPreview() {
        if (!tulkunPreviewReady) {
            return;
        }
        // The listener is wired only once per instance.
        if (tulkunPreviewTriggered) {
            return;
        }
        if (tulkunPreviewView == null) {
            return;
        }
        tulkunPreviewTriggered = true;

        tulkunPreviewView.setActionListener(NewNoteGuideView.GuideAction.ACTION, () -> {
            dismissTulkunPreview();
        });
    }

    private void showPetFoodReward() {
        if (!guideEnabled || isFinishing() || isDestroyed()) {
            return;
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        // Shows the dialog only when a notice is pending for this user.
        if (!PetFoodRewardNotice.hasNotice(user.userId)) {
            return;
        }
        final String userId = user.userId;
        noticeDialog = new ConfirmDialog2(this,
                "小简温示",
                "恭喜你获得一份宠物粮食",
                "今天不提醒", "知道了",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        PetFoodRewardNotice.suppressForToday(userId);
                        if (noticeDialog != null && noticeDialog.isShowing()) {
                            noticeDialog.dismiss();
                        }
                        noticeDialog = null;
                    }

                    @Override
                    public void onRightClick() {
                        if (noticeDialog != null && noticeDialog.isShowing()) {
                            noticeDialog.dismiss();
                        }
                        noticeDialog = null;
                    }
                });
        noticeDialog.centerMessage();
        noticeDialog.setMessageImage(com.ixrenia.notebook.R.drawable.pet_food_star_dew_biscuit);
        noticeDialog.setCanceledOnTouchOutside(false);
        try {
            noticeDialog.show();
            // The notice is consumed only after show() succeeds. If show() throws, the notice is
            // kept for the next attempt.
            PetFoodRewardNotice.consumeNotice(userId);
        } catch (RuntimeException error) {
            // Clears the field on failure so later calls do not see a stale dialog.
            noticeDialog = null;
        }
    }

    private boolean showHistoryCountPay(PayCheck payCheck) {
        return showPayFragment(payCheck, historyCount);
    }

    private boolean canShowSyncDialog() {
        // Every condition must hold: blocking is allowed, the activity is resumed and alive, the
        // guide is enabled, and no jellyfish or banner dialog is showing.
        return dialogBlocking
                && resumed
                && guideEnabled
                && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && !isJellyFishShowing()
                && (guideDialog == null || !guideDialog.isShowing());
    }

    private void handleWeeklyReviewCard(WeeklyReviewCard card) {
        // Skips the result when isWeeklyReviewOwner fails, so a response that no longer belongs to
        // the current owner cannot touch the card state.
        if (!isWeeklyReviewOwner()) {
            return;
        }
        // Removes any pending poll before handling the result, so that a late response and an
        // already queued re-fetch cannot both run.
        mUiHandler.removeCallbacks(deferredTask);
        if (card == null) {
            isLoadingHistory = false;
            updateCardVisibility();
            return;
        }
        // A null checkState is treated as an empty string, which matches none of the known states
        // and ends in the "no card" branch.
        String state = card.checkState == null ? "" : card.checkState;
        if ("ready".equals(state) && card.showCard && !TextUtils.isEmpty(card.reviewId) && WeeklyReviewUtil.isCurrentWeek(card.weekStart)) {
            // Clears the dismissed flag only for a review id that differs from the one the user
            // dismissed, so a dismissed card stays hidden when the same review comes back.
            if (!card.reviewId.equals(dismissedReviewId)) {
                weeklyReviewDismissed = false;
            }
            weeklyReviewCard = card;
            String range = WeeklyReviewUtil.formatWeekRange(
                    card.weekStart,
                    card.weekEndExclusive,
                    false).replace("—", "-");
            weeklyReviewPeriodView.setText("小简整理好" + range + "的笔记了！");
            isLoadingHistory = false;
        }else if ("read".equals(state)) {
            // When the card has no weekStart, it falls back to the previous week's start, which is
            // the same week that loadWeeklyReview checks with isWeekRead.
            String weekStart = TextUtils.isEmpty(card.weekStart) ?
                    WeeklyReviewUtil.getPreviousWeekStart() : card.weekStart;
            WeeklyReviewUtil.markWeekRead(pendingNoteId, weekStart, card.reviewId);
            resetWeeklyReview();
            return;
        } else if (("queued".equals(state) || "processing".equals(state))
                && currentPage < MAX_RETRY_COUNT
                && guideEnabled) {
            weeklyReviewCard = null;
            isLoadingHistory = true;
            currentPage += 1;
            // Treats any pollAfterSeconds of zero or less as one second, so polling never goes
            // tighter than a one-second delay. A value of 5 gives 5000 ms, and a value of 0 gives
            // 1000 ms.
            long delay = Math.max(1, card.pollAfterSeconds) * 1000L;
            mUiHandler.postDelayed(deferredTask, delay);
        } else {
            weeklyReviewCard = null;
            isLoadingHistory = false;
        }
        updateCardVisibility();
    }

    private void openDetailResult() {
        markUserLogin();
        startActivityForResult(new Intent(this, DetailResultActivity.class), 10013,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivWriteForRipple, "write_ripple_transition").toBundle());
    }

    private boolean showPayFragment(PayCheck payCheck, int historyCount) {
        if (payCheck == null) {
            return false;
        }
        // Negative history counts are clamped to 0 before they are passed on.
        return PayFragment.showPayDialogWithExposure(getSupportFragmentManager(), payCheck, "home_auto_history_count",
                ConfigUtils.getSourceTag(), Math.max(0, historyCount));
    }

    /**
     * VIP 弹窗限定每天一次时，判断今天是否还没弹过
     */
    private boolean shouldShowHistoryCountVip(PayCheck payCheck) {
        // Returns true when there is no pay check, when the once-per-day rule is off, or when
        // there is no user. Only a logged-in user with the rule turned on is limited.
        if (payCheck == null || payCheck.historyCountVipPopupOncePerDay != 1) {
            return true;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return true;
        }
        // The key is per user. An empty stored date never equals today's compact date, so the
        // first check returns true.
        String lastDateKey = "history_count_vip_popup_last_date_" + user.userId;
        String lastDate = MMKV.defaultMMKV().decodeString(lastDateKey, "");
        return !DateUtils2.getCurrentDateCompact().equals(lastDate);
    }
}
