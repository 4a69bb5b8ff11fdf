package com.ixrenia.notebook.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReview;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.util.ApkDownloader;
import com.ixrenia.notebook.util.ClientVersionReporter;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.HistoryTimeProvider;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.TopBannerManager;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.view.CalendarSearchView;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.JumpingFishView;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {
    private static final long SHORT_DELAY_MS = 250L;
    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    private static final String HISTORY_COUNT_POPUP_DATE_KEY_PREFIX = "history_count_vip_popup_last_date_";
    private static final int REQUEST_CODE = 10014;

    private long lastBackPressTime;
    private File apkFile;
    private String lastEmailId;
    private String cachedUserId;
    private String lastCategory;
    private String lastOpenedHistoryId;
    private boolean isCalendarExpanded;
    private long lastActionTime;
    private long lastRefreshTime;
    private Notice notice;
    private boolean isNoticeRecorded;
    private boolean tipsDismissable;
    private boolean isVipPopupShowing;
    private boolean isLoadingHistory;
    private boolean weeklyReviewDismissed;
    private String dismissedReviewId;
    private boolean isAutoPlaying;
    private int pageOffset;
    private boolean fishAnimationPaused = true;
    private boolean closeReminderPending;
    private boolean guideEnabled = true;
    private boolean animateEnabled = true;
    private boolean pendingRefresh;
    private boolean pendingGuide;
    public PayCheck payCheck;
    private String currentDateText;
    private boolean addRecordShowPending;
    private boolean isGuideDeferred;
    private WeeklyReviewCard weeklyReviewCard;
    private List<History> historyList;
    private HistoryAdapter historyAdapter;

    private ConfirmDialog2 permissionDialog;
    private ConfirmDialog2 addSuccessDialog;
    private ConfirmDialog2 noticeDialog;
    private ConfirmDialog2 exitConfirmDialog;
    private ConfirmDialog2 confirmDialog;
    private ConfirmDialog2 tipsDialog;

    private CalendarSearchView calendarSearchView;
    private WritingParser.ParseListener historyChangeListener;
    private HistorySyncManager.SyncListener historyChangeListener2;
    private HomeAudioPlaybackCoordinator audioCoordinator;
    private CountDownTimer countDownTimer;
    private TopBannerManager avatarResetHandler;

    private final Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            MainActivity.this.runDeferredTask();
        }
    };

    @BindView(R.id.cv_notice)
    CardView cdNotice;
    @BindView(R.id.iv_add_record)
    ImageView ivAddRecord;
    @BindView(R.id.iv_calendar_arrow)
    ImageView ivCalendarArrow;
    @BindView(R.id.iv_warn)
    ImageView ivWarn;
    @BindView(R.id.v_jumping_fish)
    JumpingFishView jumpingFishView;
    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    @BindView(R.id.lo_top)
    View loTop;
    @BindView(R.id.lo_long_click_tips)
    View longClickTipsView;
    @BindView(R.id.undersea_view)
    SeaFishView seaFishView;
    @BindView(R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;
    @BindView(R.id.v_top_menu)
    TopMenuView vTopMenu;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The top banner handler gets first claim on every result; if it consumes one, none of the
        // request-code branches below run for it.
        if (avatarResetHandler != null && avatarResetHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Dropping the cached weekly card and clearing the loading flag lets updateCardVisibility
        // rebuild the card from fresh data after an edit.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 周记编辑完成，清除缓存并强制刷新
            weeklyReviewCard = null;
            isLoadingHistory = false;
            updateCardVisibility();
        }
        // A cancelled or failed 10013 result still has to clear the VIP popup flag, because the
        // RESULT_OK branch below is the only other place that resets it.
        if (requestCode == 10013 && resultCode != RESULT_OK) {
            isVipPopupShowing = false;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                Toast.makeText(this, "安装应用", Toast.LENGTH_SHORT).show();
                ApkDownloader.getInstance().installApk(this, apkFile);
            }
            // 处理修改完成返回结果：局部更新受影响历史项
            if (requestCode == 10012 && data != null) {
                // The extra holds a JSON array of history ids, which are the same strings stored
                // in History.date and are matched against that field below.
                String ids = data.getStringExtra("modifyHistoryIdList");
                if (!TextUtils.isEmpty(ids)) {
                    try {
                        // Malformed JSON throws here and is swallowed by the catch, which leaves
                        // the list and caches exactly as they were.
                        List<String> modifiedIds = new Gson().fromJson(ids, new TypeToken<List<String>>() {
                        }.getType());
                        if (modifiedIds != null && !modifiedIds.isEmpty()) {
                            // 建立最新结果映射
                            List<History> newest = HistoryStore.getInstance().getHistoryList();
                            Map<String, History> newestMap = new HashMap<>();
                            if (newest != null) {
                                for (History h : newest) {
                                    // Entries with no date cannot be matched to a modified id, so
                                    // they are left out of the map.
                                    if (h != null && !TextUtils.isEmpty(h.date)) {
                                        newestMap.put(h.date, h);
                                    }
                                }
                            }
                            // The adapter cache entry is dropped even when the store no longer has
                            // a fresh copy of the id, so the next bind cannot reuse stale content.
                            for (String id : modifiedIds) {
                                if (historyAdapter != null) {
                                    historyAdapter.removeCachedHistory(id);
                                }
                                // 同步更新主页列表项：updateTime使用newest，word字段清空
                                if (historyList != null) {
                                    for (History h : historyList) {
                                        // Dates are expected to be unique, so the scan stops at
                                        // the first match; a duplicate date further down the list
                                        // would keep its old fields.
                                        if (h != null && id.equals(h.date)) {
                                            History fresh = newestMap.get(id);
                                            if (fresh != null) {
                                                h.updateTime = fresh.updateTime;
                                                h.title = fresh.title;
                                                // The word field is cleared rather than copied from
                                                // the fresh entry, so the item no longer shows the
                                                // old text.
                                                h.word = "";
                                            }
                                            break;
                                        }
                                    }
                                }
                                // 同步更新全局缓存：updateTime使用newest，word字段清空
                                if (GlobalState.historyList != null) {
                                    // GlobalState.historyList is updated as a separate pass
                                    // because it may be a different list from historyList;
                                    // calendar search reads from it.
                                    for (History h : GlobalState.historyList) {
                                        if (h != null && id.equals(h.date)) {
                                            History fresh = newestMap.get(id);
                                            if (fresh != null) {
                                                h.updateTime = fresh.updateTime;
                                                h.title = fresh.title;
                                                h.word = "";
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // 刷新列表显示（不局部移除）
                            if (historyAdapter != null) {
                                historyAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 10013 returns from the note editor. Setting the flag here lets the add button be
            // shown again on the following onResume.
            if (requestCode == 10013) {
                addRecordShowPending = true;
                // The popup flag is read before it is cleared, because it decides below whether
                // the word count goes to a past day or to today.
                boolean wasVipPopup = isVipPopupShowing;
                isVipPopupShowing = false;
                if (data != null) {
                    String dateStr = data.getStringExtra("historyId");
                    // A returned date that is not yet in the loaded list is kept as the current
                    // date and the calendar is marked expanded, so the new entry can be found
                    // there.
                    if (!TextUtils.isEmpty(dateStr) && indexOfDate(historyList, dateStr) < 0) {
                        currentDateText = dateStr;
                        lastOpenedHistoryId = dateStr;
                        isCalendarExpanded = true;
                    }
                    if (historyAdapter != null && !TextUtils.isEmpty(dateStr)) {
                        historyAdapter.removeCachedHistory(dateStr);
                    }
                    if (wasVipPopup && !TextUtils.isEmpty(dateStr)) {
                        lastOpenedHistoryId = dateStr;
                    }
                    // A missing extra reads as 0 and skips the word count update. Negative values
                    // pass through as reductions.
                    int wordChange = data.getIntExtra("wordCountChange", 0);
                    if (wordChange != 0) {
                        if (wasVipPopup && !TextUtils.isEmpty(dateStr)) {
                            WordCountManager.getInstance().updateWordCountForDay(dateStr, wordChange);
                        } else {
                            WordCountManager.getInstance().addWordCount(wordChange);
                            WordCountManager.getInstance().addTodayWordCount(wordChange);
                        }
                    }
                }
                // After an edit the calendar is fed the store's latest list. Every other
                // successful result reuses the global cache.
                updateCalendarSearch(HistoryStore.getInstance().getHistoryList());
            } else {
                updateCalendarSearch(GlobalState.historyList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the long-click tips overlay is visible, back never leaves the screen; it only
        // closes the tips, and only when they can be dismissed.
        if (longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE) {
            if (tipsDismissable) {
                resetAndRefresh();
            }
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 两秒内再次按返回键才退出
        if ((currentTime - lastBackPressTime) > 2000) {
            if (isBusy()) {
                showToast(R.string.back_to_home);
            } else {
                showToast(R.string.back_to_exit);
            }
            lastBackPressTime = currentTime;
            MMKV mmkv = MMKV.defaultMMKV();
            // KEY_EXIT tells a later onResume to request the version controller once and then
            // clear the flag.
            mmkv.encode("KEY_EXIT", true);
        } else {
            if (isBusy()) {
                // When busy, the task is moved to the back instead of being ended, so work in
                // progress survives.
                moveTaskToBack(false);
            } else {
                exitApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        OnboardingTracker.trackEvent(this, "home_enter");
        setupStatusBar2();
        HistoryTimeProvider.init();
        loSr.setOnRefreshListener(this);
        initWaveView();
        initViews();
        initTopMenu();
        createSampleHistory();
        registerHistoryChangeListener();
        registerNoteChangeListener();
        refreshWeeklyReview();
        fetchUserInfo();
        ClientVersionReporter.reportClientVersion(this);
        fetchUserProperty();
        fetchTxMapKey();
        // true asks for a full load at startup. onResume passes false for its lighter reload.
        loadLocalHistory(true);
        scheduleDelayedInit();
        setupStatusBar();
        preloadOssCredential();
        fetchInnerController();
        scheduleDelayedLoad();
        initAudioPlayer();
        registerEventReceiver();
        // The banner manager is created after binding because it needs loTop. Until then
        // onActivityResult skips it through its null check.
        avatarResetHandler = new TopBannerManager(this, loTop);
        applyTopBanner();
        setupHomeFishAnimation();
        initBackgroundMusic();
    }

    @Override
    protected void onDestroy() {
        // Pending handler posts, including deferredTask, are dropped so nothing runs against views
        // that are being torn down.
        mUiHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (tulkunPreviewView != null) {
            tulkunPreviewView.release();
        }
        if (seaFishView != null) {
            seaFishView.setOnFishPositionListener(null);
            seaFishView.setOnFishStartledListener(null);
        }
        lastEmailId = null;
        cachedUserId = null;
        lastCategory = null;
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (addSuccessDialog != null && addSuccessDialog.isShowing()) {
            addSuccessDialog.dismiss();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
            exitConfirmDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        resetDialogsAndRefresh();
        closeReminderPending = false;
        dismissDialog();
        // Listeners are removed so the singletons WritingParser and HistorySyncManager no longer
        // reference this activity.
        WritingParser.getInstance().removeListener(historyChangeListener);
        HistorySyncManager.getInstance().removeListener(historyChangeListener2);
        // isAutoPlaying marks that eventReceiver was registered. unregisterReceiver throws if the
        // receiver is not registered, and the flag is cleared whatever happens.
        if (isAutoPlaying) {
            try {
                unregisterReceiver(eventReceiver);
            } catch (RuntimeException e) {
                LogUtils.error("MainActivity", "解除首页报时事件失败: " + e);
            } finally {
                isAutoPlaying = false;
            }
        }
    }

    @Override
    protected void onPause() {
        lastBackPressTime = 0;
        guideEnabled = false;
        // The deferred task is cancelled so it cannot run while the activity is in the background.
        mUiHandler.removeCallbacks(deferredTask);
        // pageOffset grows by one on every pause.
        pageOffset = pageOffset + 1;
        isLoadingHistory = false;
        if (tulkunPreviewView != null) {
            tulkunPreviewView.hideGuide();
        }
        updateCardVisibility();
        closeReminderPending = false;
        try {
            // No start() is called, so the ViewPropertyAnimator begins on the next frame. The
            // scale-to-zero hides the add button while in the background.
            ivAddRecord.animate().scaleX(0).scaleY(0).setDuration(200L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            }).setStartDelay(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes DataCoverSaver initialise again after a pull-to-refresh.
        if (DataCoverSaver.initialized) {
            DataCoverSaver.initialized = false;
        }
        fetchUserInfo();
        fetchUserProperty();
        loadLocalHistory(true);
        fetchInnerController();
        scheduleDelayedLoad();
        requestMiDeepLink();
        fetchMapNoteMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        guideEnabled = true;
        closeReminderPending = true;
        HourlyChimeManager.onAppForeground(this);
        showFirstBroadcastPrompt();
        showCloudCheckDialog();
        // fishAnimationPaused starts as true, so the fish views are only changed here once it has
        // been cleared.
        if (!fishAnimationPaused) {
            if (CommonSettingManager.getInstance().isHomeFishShown()) {
                seaFishView.setVisibility(View.VISIBLE);
                jumpingFishView.setVisibility(View.VISIBLE);
                seaFishView.start();
            } else {
                seaFishView.setVisibility(View.GONE);
                jumpingFishView.setVisibility(View.GONE);
            }
        }
        // 首次 onResume 紧跟 onCreate，不重复刷新
        if (!animateEnabled) {
            refreshWeeklyReview();
            fetchUserInfo();
            updateAddRecordVisibility(addRecordShowPending);
            loadLocalHistory(false);
            preloadOssCredential();
            fetchNotices(); // 获取公告信息
            fetchInnerController();
            fetchUserProperty();
            fetchMapNoteMessages();
            fetchTxMapKey();
            initTopMenu();
            vTopMenu.refreshAvatar();
            MMKV mmkv = MMKV.defaultMMKV();
            // Reading KEY_EXIT and then resetting it to false makes the version request happen
            // once per "press back to exit" hint.
            boolean exit = mmkv.decodeBool("KEY_EXIT", false);
            if (exit) {
                requestVersionController();
                mmkv.encode("KEY_EXIT", false);
            }
        } else {
            animateEnabled = false;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            WeeklyReviewUtil.consumeRefreshRequired(user.userId);
        }
        updateCardVisibility();
        // A deferred guide wins over the new-note guide. The flag is cleared first so the detail
        // result opens only once.
        if (isGuideDeferred && !isFinishing()) {
            isGuideDeferred = false;
            openDetailResult();
        } else {
            maybeShowNewNoteGuide();
        }
        updateApprovalIcon();
        fetchAccountIllegal();
        // The warning icon only shakes when the pay dialog will not be shown at the same time.
        if (ivWarn.getVisibility() == View.VISIBLE && !shouldShowPayDialog()) {
            shakeWarnIcon();
        }
        addPendingWidget();
        showWidgetAddedDialog();
        showPetFoodReward();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.iv_robot, R.id.iv_recommend, R.id.iv_simiverse, R.id.iv_warn, R.id.iv_search, R.id.iv_approval, R.id.cv_notice, R.id.iv_add_record,
            R.id.iv_notice_cancel, R.id.cv_weekly_review, R.id.iv_weekly_review_cancel, R.id.v_date_click_area, R.id.lo_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_robot:
                Intent intent = new Intent(this, CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_recommend:
                clearRecommendAnimation();
                Intent recommendIntent = new Intent(this, RecommendActivity.class);
                startActivity(recommendIntent);
                break;
            case R.id.iv_simiverse:
                openSimiverse(false);
                break;
            case R.id.iv_search:
                Intent intent2 = new Intent(this, SearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_approval:
                startActivity(new Intent(this, ApprovalArticleActivity.class));
                break;
            case R.id.cv_notice:
                cdNotice.setVisibility(View.GONE);
                clickNotice();
                if (notice != null) {
                    handleNotice(notice);
                }
                notice = null;
                isNoticeRecorded = false;
                updateCardVisibility();
                break;
            case R.id.iv_warn:
                showPayFragment(payCheck);
                break;
            case R.id.iv_add_record:
                onNewNoteClicked();
                break;
            case R.id.iv_notice_cancel:
                cdNotice.setVisibility(View.GONE);
                dismissNotice();
                notice = null;
                isNoticeRecorded = false;
                updateCardVisibility();
                break;
            case R.id.cv_weekly_review:
                if (weeklyReviewCard != null) {
                    WeeklyReview review = new WeeklyReview();
                    review.reviewId = weeklyReviewCard.reviewId;
                    review.weekStart = weeklyReviewCard.weekStart;
                    review.weekEndExclusive = weeklyReviewCard.weekEndExclusive;
                    Intent weeklyIntent = WeeklyReviewDetailActivity.createIntent(this, review);
                    // Opened with REQUEST_CODE so that a successful return clears weeklyReviewCard
                    // in onActivityResult.
                    startActivityForResult(weeklyIntent, REQUEST_CODE);
                }
                break;
            case R.id.iv_weekly_review_cancel:
                WeeklyReviewCard currentCard = weeklyReviewCard;
                if (currentCard != null) {
                    weeklyReviewDismissed = true;
                    // The dismissed review id is recorded so the same card stays hidden. A newer
                    // review with a different id can still appear.
                    dismissedReviewId = currentCard.reviewId;
                }
                updateCardVisibility();
                break;
            case R.id.lo_top:
                // 两秒内双击顶部栏滚动到顶部
                long now = System.currentTimeMillis();
                // Two taps on the top bar less than 2000 ms apart scroll the list to the top. Each
                // tap restarts the window, so a third tap soon after scrolls again.
                if (now - lastRefreshTime < 2000L) {
                    scrollToTop();
                }
                lastRefreshTime = now;
                break;
            case R.id.v_date_click_area:
                // 若顶部菜单浮层已展开，则日历不可点击
                if (vTopMenu != null && vTopMenu.getVisibility() == View.VISIBLE) {
                    break;
                }
                // The calendar is inflated from its ViewStub on first use. inflate can only be
                // called once, and after that findViewById no longer returns the stub, hence the
                // null checks.
                if (calendarSearchView == null) {
                    ViewStub viewStub = findViewById(R.id.vs_calendar_search);
                    if (viewStub != null) {
                        calendarSearchView = (CalendarSearchView) viewStub.inflate();
                        calendarSearchView.setVisibility(View.GONE);
                        calendarSearchView.setAllHistory(GlobalState.historyList);
                        calendarSearchView.setOnImageOnclickListener(this);
                        calendarSearchView.setAudioPlaybackCoordinator(audioCoordinator);
                        calendarSearchView.setOnCloseListener(new CalendarSearchView.CloseListener() {
                            @Override
                            public void onClose() {
                                ivCalendarArrow.animate().rotation(0).setDuration(200L).start();
                            }
                        });
                        calendarSearchView.setOnBackfillClickListener(new CalendarSearchView.BackfillClickListener() {
                            @Override
                            public void onBackfill(long dateMillis) {
                                // Backfilling a past date goes through the free-count check before
                                // anything is recorded.
                                tryRecordFreeCount(dateMillis);
                            }
                        });
                    }
                }
                if (calendarSearchView != null) {
                    if (calendarSearchView.getVisibility() == View.VISIBLE) {
                        calendarSearchView.animateHide();
                        ivCalendarArrow.animate().rotation(0).setDuration(200L).start();
                    } else {
                        // 每次打开前刷新历史数据，确保显示最新数据
                        calendarSearchView.setAllHistory(GlobalState.historyList);
                        calendarSearchView.animateShow();
                        // 旋转180度（向下箭头变向上箭头）
                        ivCalendarArrow.animate().rotation(180).setDuration(200L).start();
                    }
                }
                break;
        }
    }

    @OnLongClick({R.id.lo_top, R.id.iv_add_record, R.id.iv_simiverse})
    public boolean onViewLongClick(View view) {
        switch (view.getId()) {
            case R.id.lo_top:
                checkTopBanner();
                break;
            case R.id.iv_add_record:
                showTulkunPreview2();
                break;
            case R.id.iv_simiverse:
                openSimiverse(true);
                break;
        }
        // Returning true consumes the long click, so a click event does not follow it for these
        // views.
        return true;
    }
}
