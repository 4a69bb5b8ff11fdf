package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.PostHistoryParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.service.BackgroundMusicManager;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.FreeRecordManager;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.TopBannerManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.util.HistoryUtils;
import com.ixrenia.notebook.view.AudioPlayerView;
import com.ixrenia.notebook.view.CalendarSearchView;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.FunctionDialog;
import com.ixrenia.notebook.view.MainMenuDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    private static final int REQUEST_CODE_SETTINGS = 10013;
    private static final int MAX_RETRY_COUNT = 3;
    private static final long ANIMATION_DURATION_MS = 220L;
    // 置顶时间越晚越靠前
    private static final Comparator<History> HISTORY_TOP_COMPARATOR = new Comparator<History>() {
        @Override
        public int compare(History o1, History o2) {
            // Sorts by pin time, newest first. Unpinned records have setTop 0, so they fall after
            // every pinned one. For example, 1700 sorts before 1500, and both sort before 0.
            return Long.compare(o2.setTop, o1.setTop);
        }
    };
    @BindView(R.id.recy_history)
    public RecyclerView recyclerView;
    /**
     * 引导卡片
     */
    @BindView(R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;
    @BindView(R.id.cv_new_note_guide)
    CardView newNoteGuideCard;
    @BindView(R.id.v_home_vip_pet)
    HomeVipPetView homeVipPetView;
    @BindView(R.id.iv_approval)
    ImageView ivApproval;
    /**
     * 自定义水母view
     */
    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;
    @BindView(R.id.lo_long_click_tips)
    View longClickTipsView;
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    private List<History> historyList;

    private TopBannerManager topBannerManager;
    private String lastUpdatedDate;
    /**
     * 上次操作的时间戳，用于防重复点击
     */
    private long lastActionTime;
    /**
     * 底部播放控件
     */
    private AudioPlayerView audioPlayerView;
    private CalendarSearchView calendarSearchView;
    private MainMenuDialog cardAnimatorHelper;
    private ConfirmDialog2 categoryHintDialog;
    private ConfirmDialog2 closeReminderDialog;
    private ConfirmDialog2 freeLimitDialog;
    private ConfirmDialog2 illegalDialog;
    private BannerLoader guideDialogHelper;
    private LoadingDialog loadingDialog;
    private FunctionDialog unlockSummaryDialog;
    private CountDownTimer countDownTimer;

    public PayCheck payCheck1;
    private int historyCount;
    private PayCheck payCheck2;
    private int payCheckType;
    private Notice notice;
    private WeeklyReviewCard weeklyReviewCard;

    private boolean hasRequestedNotice;
    private boolean tipsDismissable;
    private boolean isRemindDialogShow;
    private boolean isLongClickTipsPending;
    private boolean jellyFishCheckPending;
    // 是否已上报欢迎记录曝光
    private boolean isDataChanged;
    private boolean isRefreshPending;
    private boolean isReminderPending;
    private boolean isAnimalComplete;
    private boolean tulkunPreviewActive;
    private boolean isInTransition;
    private boolean vipPetRemindConsumed;
    private boolean canCheckedRemind;
    private boolean jellyFishFinished;
    private boolean weeklyReviewDismissed;
    private boolean isLoadingHistory;
    private boolean closeReminderPending;
    private boolean animatorEnder = true;
    private boolean canGuide = true;
    private boolean fishAnimationPaused = true;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the pending flag before refreshing, so a new refresh can be scheduled from
            // inside refreshGuideCard.
            isRefreshPending = false;
            refreshGuideCard();
        }
    };


    private boolean hasHomeOverlay() {
        boolean hasAudioPlayer = audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE;
        // The home screen counts as covered when the weekly-review flag is set, or when a weekly
        // card is marked to show and history is not loading.
        boolean hasWeeklyReview = weeklyReviewDismissed
                || (weeklyReviewCard != null
                && weeklyReviewCard.showCard
                && !isLoadingHistory);
        // A notice blocks only while no tip is on screen, and only if it passed (pass == 1) or the
        // user is privileged.
        boolean hasBlockingNotice = !isAnyTipShowing()
                && notice != null
                && (notice.pass == 1 || PrivilegedUserChecker.isPrivilegedUser());
        return hasBlockingPopup()
                || hasAudioPlayer
                || hasWeeklyReview
                || hasBlockingNotice;
    }


    private boolean showVipPet(PayCheck payCheck) {
        if (payCheck == null || homeVipPetView == null) {
            return false;
        }
        try {
            payCheck2 = payCheck;
            // Records the history count at the moment this pay check is shown, alongside the pay
            // check itself.
            payCheckType = historyCount;

            // While a blocking popup is up, the pet is hidden instead of shown. The call still
            // returns true and marks the reminder as consumed, so the caller treats it as handled.
            if (hasBlockingPopup()) {
                vipPetRemindConsumed = true;
                if (homeVipPetView.getVisibility() == View.VISIBLE) {
                    homeVipPetView.setVisibility(View.INVISIBLE);
                }
                return true;
            }

            return homeVipPetView.showPet();
        } catch (RuntimeException exception) {
            LogUtils.error("MainActivity", "显示首页VIP宠物失败: " + exception);
            // Any runtime failure clears the stored pay check and hides the pet, so no half-shown
            // state remains.
            resetVipPet();
            return false;
        }
    }

    private boolean canShowNewNoteGuide() {
        // 水母仍在展示
        boolean jellyFishShowing;
        // Until the jellyfish finishes, it counts as showing if its animation is paused or its
        // view is visible.
        if (!jellyFishFinished) {
            jellyFishShowing = fishAnimationPaused
                    || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
        } else {
            jellyFishShowing = false;
        }
        // 被弹窗遮挡
        boolean dialogShowing = !canCheckedRemind
                || isRemindDialogShow
                || (illegalDialog != null && illegalDialog.isShowing())
                || (loadingDialog != null && loadingDialog.isShowing())
                || (guideDialogHelper != null && guideDialogHelper.isShowing())
                || (unlockSummaryDialog != null && unlockSummaryDialog.isShowing());

        return newNoteGuideCard != null
                && !tulkunPreviewActive
                && !isInTransition
                && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && HistoryUtils.isEligible(isPayEligible(), canGuide, jellyFishShowing, dialogShowing, HistoryUtils.hasRecentHistory(historyList));

    }


    private void cancelLongClickTips() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE) {
            longClickTipsView.setVisibility(View.GONE);
        }
        tipsDismissable = false;
        isLongClickTipsPending = false;
    }

    private void uploadHistoryList(List<History> historyList) {
        User user = HistoryStore.getInstance().getUser();
        // A stored user whose id is empty or the literal string "null" triggers migration and a
        // reinstall toast, and nothing is uploaded.
        if (user != null && (TextUtils.isEmpty(user.userId) || user.userId.equals("null"))) {
            HistoryStore.getInstance().migrateData(getApplicationContext());
            showToast("你的账号缓存异常请卸载重装");
            return;
        }
        // A null or empty list is never sent.
        if (historyList == null || historyList.isEmpty()) return;
        if (user != null && !user.userId.equals("null")) {
            // Bumps the request counter before the network post starts.
            increaseRequestCount();
            // 上传已修改过的历史
            new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(PostHistoryParam.class)
                    .setParam("userId", user.userId)
                    .setParam("updateHistoryList", new Gson().toJson(historyList))
                    .execute();
        }
    }

    private void showCloseReminder() {
        if (isFinishing() || isDestroyed() || !closeReminderPending) {
            return;
        }
        try {
            closeReminderDialog = new ConfirmDialog2(this, "小简温示", "你可以在设置中重新开启小简报时哦～", "", "知道了",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            closeReminderDialog.setCancelable(false);
            closeReminderDialog.setCanceledOnTouchOutside(false);
            closeReminderDialog.show();
        } catch (RuntimeException exception) {
            LogUtils.error("MainActivity", "显示关闭报时提示失败: " + exception);
        }
    }

    /**
     * 取消已安排但尚未执行的刷新。
     */
    private void cancelPendingGuide() {
        isRefreshPending = false;
        // Removes the queued refresh as well as clearing the flag, so a refresh already posted
        // never runs.
        mUiHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * 清空会员宠物提醒状态并隐藏视图。
     */
    private void resetVipPet() {
        payCheck2 = null;
        payCheckType = 0;
        vipPetRemindConsumed = false;
        if (homeVipPetView != null) {
            homeVipPetView.hide();
        }
    }

    /**
     * 根据当前本地用户状态刷新周报入口是否展示。
     */
    private void refreshWeeklyReview() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            weeklyReviewDismissed = false;
            return;
        }

        UserProperty userProperty = GlobalState.userProperty;
        // Weekly review is off when it is disabled and the property either has no user id or
        // belongs to this user.
        if (userProperty != null && userProperty.weeklyReviewEnabled == 0 && (TextUtils.isEmpty(userProperty.userId) || user.userId.equals(userProperty.userId))) {
            weeklyReviewCard = null;
            weeklyReviewDismissed = false;
            return;
        }
        // The flag is true when last week's review has not been read yet; in that case any loaded
        // card is dropped.
        weeklyReviewDismissed = !WeeklyReviewUtil.isWeekRead(
                user.userId,
                WeeklyReviewUtil.getPreviousWeekStart()
        );
        if (weeklyReviewDismissed) {
            weeklyReviewCard = null;
        }
    }

    /**
     * 满足条件时延迟一秒继续首页流程，避免重复安排。
     */
    private void checkJellyFishShow(boolean containsDate) {
        // The pending flag stops a second delayed call from being queued. It is set before posting
        // and is not cleared here.
        if (!containsDate || jellyFishCheckPending) return;
        if (isLongClickTipsPending) return;
        jellyFishCheckPending = true;
        updateCardVisibility();
        // Waits one second before resuming the main flow.
        recyclerView.postDelayed(() -> resumeMainFlow(), 1000L);
    }

    /**
     * 非会员展示顶部横幅次数达到上限后改为请求付费横幅。
     */
    private void checkTopBanner() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            hideLoading();
            return;
        }
        String key = "top_banner_count_" + user.userId;
        int bannerShowCount = MMKV.defaultMMKV().decodeInt(key, 0);
        // The counter is kept per user. For example, the first three calls by an unverified user
        // store 1, 2 and 3 and load the normal banner, and the fourth call requests the paid
        // banner.
        if (bannerShowCount >= MAX_RETRY_COUNT && user.isverify < 1) {
            requestPayBanner();
            return;
        }
        // Verified users never increase the counter.
        if (user.isverify < 1) {
            MMKV.defaultMMKV().encode(key, bannerShowCount + 1);
        }
        topBannerManager.loadBanner();
    }

    private void hideNewNoteGuide() {
        cancelPendingGuide();
        if (newNoteGuideCard == null) return;
        // While a reminder is pending, the running animation is cancelled and the transition is
        // finished instead of resetting the card.
        if (isReminderPending) {
            boolean redirectBack = isAnimalComplete;
            newNoteGuideCard.animate().cancel();
            finishGuideTransition(redirectBack);
            return;
        }
        resetNewNoteGuide();
        showHomeVipPet();
    }

    private void animateRecommendIcon() {
        // Animates only until the "hasShowRecommend" flag is true. This method does not set the
        // flag.
        boolean showRecommend = MMKV.defaultMMKV().decodeBool("hasShowRecommend", false);
        if (showRecommend) return;
        // Starts the shake animation after a 10-second delay.
        ivRecommend.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shakeAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.cycle_alpha);
                ivRecommend.startAnimation(shakeAnim);
            }
        }, 10000L);
    }

    private void showLongClickTips() {
        // Shows only when the jellyfish is GONE, the tips are due, and there are more than four
        // records.
        if (jellyFishView.getVisibility() != View.GONE || !shouldShowLongClickTips() || historyList == null || historyList.size() <= 4)
            return;
        isLongClickTipsPending = true;
        // Marks the tips as shown before they appear, so they are not offered again.
        GuideStateStore.markLongClickTipsShown();
        bindUserAnalytics();
        longClickTipsView.animate().cancel();
        longClickTipsView.setAlpha(0f);
        longClickTipsView.setVisibility(View.VISIBLE);
        longClickTipsView.animate().alpha(1f).setDuration(250).start();
        updateCardVisibility();
        // 倒计时结束后，“关闭”文案可点状态才真正生效。
        TextView tv = longClickTipsView.findViewById(R.id.tv_close_guide);
        tipsDismissable = false;
        tv.setEnabled(false);
        tv.setText("3s");
        tv.setContentDescription("首页操作引导关闭倒计时");
        tv.setOnClickListener(v -> {
            // Taps before the countdown ends are ignored.
            if (tipsDismissable) {
                resetAndRefresh();
            }
        });
        if (countDownTimer != null) countDownTimer.cancel();
        // Runs for three seconds and ticks once per second.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For example, 2500 ms gives (2500 + 999) / 1000 = 3,
                // so the label reads 3s, 2s, 1s.
                tv.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Clears the field first, so cancelLongClickTips does not cancel a timer that has
                // already finished.
                countDownTimer = null;
                tipsDismissable = true;
                tv.setText("关闭");
                tv.setContentDescription("关闭首页操作引导");
                tv.setEnabled(true);
            }
        }.start();
    }

    //记录修改免费补写次数
    private void tryRecordFreeCount(long time) {
        // 防重复点击
        long now = SystemClock.elapsedRealtime();
        // Calls within 800 ms of the last accepted one are dropped. elapsedRealtime is used, so
        // wall-clock changes do not affect the gap.
        if (now - lastActionTime < 800) return;
        lastActionTime = now;
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("用户信息为空请重新登录！");
            return;
        }
        // Verified users skip the free-count check entirely.
        if (user.isverify > 0) {
            openDetailResult(time);
        } else {
            FreeRecordManager manager = FreeRecordManager.getInstance();
            // A free use is consumed only on this path. If recording failed, a toast asks the user
            // to retry; otherwise the user is sent to payment.
            if (manager.consumeFreeCount(user.userId)) {
                openDetailResult(time);
            } else if (manager.hasRecordFailed(user.userId)) {
                showToast("免费补写次数记录失败，请稍后重试");
            } else {
                requestPayCheck();
            }
        }
    }

    /**
     * 结束引导预览并恢复首页状态。
     */
    private void dismissTulkunPreview() {
        // Does nothing unless a preview or a transition is active.
        if (!tulkunPreviewActive && !isInTransition) return;
        if (tulkunPreviewView != null) {
            tulkunPreviewView.applyAction(NewNoteGuideView.GuideAction.BLOCKED, null);
            tulkunPreviewView.reset();
        }
        tulkunPreviewActive = false;
        isInTransition = false;
        showHomeVipPet();
        // Re-enables the add button only when guiding is allowed and the fish animation is
        // running.
        setAddRecordEnabled(false);
        if (canGuide && !fishAnimationPaused) {
            updateAddRecordVisibility(true);
        }
    }


    private void checkWelcomeExposure(List<History> histories) {
        // Reports the welcome exposure at most once per activity instance, on the first welcome
        // record found.
        if (isDataChanged || histories == null) return;
        for (History history : histories) {
            if (DateDisplayUtils.isWelcomeRecord(this, history)) {
                isDataChanged = true;
                StatService.onEvent(this, "xiaojian_welcome_exposure", "1");
                break;
            }
        }
    }

    /**
     * 弹出记录操作菜单，最后一条不弹出。
     */
    private void showHistoryMenu(int position) {
        // The last item in the list never opens the menu.
        if (position == historyList.size() - 1) return;
        // The menu dialog is created once and reused. The listener is replaced on each call so it
        // uses the current position.
        if (cardAnimatorHelper == null) cardAnimatorHelper = new MainMenuDialog(MainActivity.this);
        cardAnimatorHelper.setMenuListener(new MainMenuDialog.MainMenuListener() {
            @Override
            public void onDelete() {
                showDeleteConfirm(position);
            }

            @Override
            public void onCancelTop() {
                History temp = historyList.get(position);
                // Setting setTop to 0 makes the record sort as unpinned.
                temp.setTop = 0;
                HistoryStore.getInstance().cancelTop(temp);
                loadLocalHistory(false);
                setTopHistory(temp);
            }

            @Override
            public void onCheckDeletable() {
                History history = historyList.get(position);
                checkHistoryDeletable(history);
            }

            @Override
            public void onChangeDate() {
                History history = historyList.get(position);
                changeHistoryDate(history);
            }

            @Override
            public void onSetTop() {
                History history = historyList.get(position);
                // HistoryStore limits the number of pins, and the toast states the limit as 3.
                if (HistoryStore.getInstance().canSetTop()) {
                    // The pin value is the current wall-clock time, so HISTORY_TOP_COMPARATOR puts
                    // the most recently pinned record at the top.
                    history.setTop = System.currentTimeMillis();
                    HistoryStore.getInstance().setTop(history);
                    lastUpdatedDate = history.date;
                    loadLocalHistory(false);
                    setTopHistory(history);
                } else {
                    ToastHelper.showLongToast(MainActivity.this, "最多可置顶3个记录");
                }
            }

            @Override
            public void onMoveCategory() {
                if (CategoryHistoryStore.getInstance().hasCategory()) {
                    History history = historyList.get(position);
                    Intent intent = new Intent(MainActivity.this, MoveLocationActivity.class);
                    intent.putExtra("historyId", history.date);
                    intent.putExtra("title", history.title);
                    intent.putExtra("updateTime", history.updateTime);
                    intent.putExtra("deleted", history.deleted);
                    intent.putExtra("setTop", history.setTop);
                    startActivity(intent);
                } else {
                    // The hint dialog is created lazily and reused, and it is not shown again
                    // while already visible.
                    if (categoryHintDialog == null) {
                        categoryHintDialog = new ConfirmDialog2(MainActivity.this, "小简提醒", "您还没有创建过分类,请先创建分类", "取消", "前往创建",
                                new ConfirmDialog2.OnConfirmButtonListener() {
                                    @Override
                                    public void onCancel() {
                                        categoryHintDialog.dismiss();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        categoryHintDialog.dismiss();
                                        Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        categoryHintDialog.setCancelable(false);
                    }
                    if (!categoryHintDialog.isShowing()) categoryHintDialog.show();
                }
            }
        });
        // The menu shows the unpin option when the record has a nonzero pin time.
        boolean isTop = historyList.get(position).setTop > 0;
        cardAnimatorHelper.showMenu(isTop);
    }

    /**
     * 修改记录的日期，非会员提示升级
     *
     * @param history 记录
     */
    private void changeHistoryDate(History history) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            showToast("用户信息为空请重新登录！");
            return;
        }
        // Only verified users can change the date; everyone else gets an upgrade prompt.
        if (user.isverify > 0) {
            showDatePicker(history.date);
        } else {
            // A new dialog is built on every call.
            freeLimitDialog = new ConfirmDialog2(this, "小简提示", "修改日期功能是VIP功能，请先升级VIP会员！", "下次", "立即升级",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onCancel() {
                            freeLimitDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            freeLimitDialog.dismiss();
                            requestPayModifyTime();
                        }
                    });
            freeLimitDialog.setCancelable(false);
            freeLimitDialog.show();
        }
    }

    private void updateApprovalIcon() {
        if (!PrivilegedUserChecker.isPrivilegedUser()) {
            ivApproval.setVisibility(View.GONE);
            return;
        }
        ivApproval.setVisibility(View.VISIBLE);
    }

    /**
     * 更新日历搜索数据源
     */
    private void updateCalendarSearch(List<History> histories) {
        if (calendarSearchView == null) return;
        // Uses the given list first, then the store, then the global list.
        List<History> source = histories != null ? histories : HistoryStore.getInstance().getAllHistory();
        if (source == null) source = GlobalState.historyList;
        calendarSearchView.setAllHistory(source);
        // Refreshes only while the calendar is visible; otherwise the new source is just stored.
        if (calendarSearchView.getVisibility() == View.VISIBLE) {
            calendarSearchView.refresh();
        }
    }

    private void showDesktopWidgetTip() {
        ToastHelper.showLongToast(this, "请长按桌面空白处，在【安卓小部件】列表中添加“桌面小简”");
    }

    /**
     * 按设置初始化背景音乐并通知进入首页。
     */
    private void initBackgroundMusic() {
        // Music is initialised and told about the home screen only when the background music
        // setting is on.
        if (CommonSettingManager.getInstance().isBackgroundMusicEnabled()) {
            BackgroundMusicManager.getInstance().init(this);
            BackgroundMusicManager.getInstance().notifyHomeEntered();
        }
        // The hourly chime is scheduled independently of the music setting.
        if (CommonSettingManager.getInstance().isHourlyChimeEnabled()) {
            HourlyChimeManager.schedule(this);
        }
    }


}
