package com.ixrenia.notebook.activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.logic.GetCategoryListParam;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.GetVersionControllerParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.VersionController;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.util.WaveAnimator;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.TopBannerManager;
import com.ixrenia.notebook.util.ViewFadeAnimator;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.StatusBarStyler;
import com.ixrenia.notebook.view.AudioPlayerView;
import com.ixrenia.notebook.view.CalendarSearchView;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.JumpingFishView;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.notebook.view.WaveView;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.FunctionDialog;
import com.ixrenia.notebook.view.MainMenuDialog;
import com.ixrenia.notebook.view.DateRangePickerHelper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.notebook.widget.WidgetEntry;
import com.ixrenia.notebook.widget.WidgetRefreshManager;
import com.ixrenia.notebook.widget.NoteWidgetStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener , ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener{

    private static final int REQUEST_CODE = 10014;

    private static final int STATE_IDLE = 0;

    private static final int STATE_ACTIVE = 1;

    private static final int STATE_DONE = 2;

    private static final int REQUEST_CODE_SETTINGS = 10013;

    private static final int MAX_RETRY_COUNT = 3;

    private static final long HOLD_DELAY_MILLIS = 800L;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long SHORT_DELAY_MILLIS = 250L;
    private static final long NO_DELAY_MILLIS = 0L;
    private static final long FADE_DURATION_MILLIS = 380L;
    private static final long ANIMATION_DURATION_MS = 220L;
    private static final String EXIT_KEY = "KEY_EXIT";
    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    private static final String HISTORY_COUNT_POPUP_DATE_KEY_PREFIX =
            "history_count_vip_popup_last_date_";
    private static final int REQUEST_CODE_IMAGE_PICK = 10001;
    private static final int REQUEST_CODE_CAMERA = 10011;
    private static final int REQUEST_CODE_GALLERY = 10012;
    /**
     * Sorts by setTop descending, so a larger (later) pin value comes first; Long.compare keeps
     * large millisecond values from overflowing the way a subtraction would.
     */
    private static final Comparator<History> HISTORY_TOP_COMPARATOR =
            (o1, o2) -> Long.compare(o2.setTop, o1.setTop);
    private CalendarSearchView calendarSearchView;
    private String lastUpdatedDate;
    public PayCheck payCheck;
    private File apkFile;
    private int deletePosition;
    private String currentDateText;
    private boolean isFirstDayVisible;
    private ConfirmDialog2 freeLimitDialog;
    private boolean hasShownVerifyTip = false;
    private History pendingHistory;

    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    @BindView(R.id.recy_history) public RecyclerView recyclerView;
    private List<History> histories;
    private HistoryAdapter historyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private int pageOffset;
    private boolean animateEnabled = true;
    private ConfirmDialog2 deleteDialog;
    private int historyCount ;

    @BindView(R.id.iv_robot) ImageView ivRobot;
    @BindView(R.id.iv_add_record) ImageView ivAddRecord;
    @BindView(R.id.iv_approval) ImageView ivApproval;
    @BindView(R.id.iv_simiverse) View ivSimiverse;
    @BindView(R.id.iv_warn) ImageView ivWarn;
    @BindView(R.id.tv_day) TextView tvDay;
    @BindView(R.id.tv_monthyear) TextView tvMonthyear;
    @BindView(R.id.lo_top) View loTop;
    @BindView(R.id.iv_calendar_arrow) ImageView ivCalendarArrow;
    @BindView(R.id.iv_recommend) ImageView ivRecommend;
    @BindView(R.id.v_date_click_area) View vDateClickArea;
    @BindView(R.id.iv_search) ImageView ivSearch;
    @BindView(R.id.iv_menu) ImageView ivMenu;
    @BindView(R.id.undersea_view) SeaFishView seaFishView;
    @BindView(R.id.v_jellyfish) JellyFish jellyFishView;
    @BindView(R.id.v_jumping_fish) JumpingFishView jumpingFishView;
    @BindView(R.id.iv_write_for_ripple) ImageView ivWriteForRipple;
    @BindView(R.id.cv_notice) CardView cdNotice;
    @BindView(R.id.tv_notice_title) TextView tvNoticeTitle;
    @BindView(R.id.tv_notice_subtitle) TextView tvNoticeSubTitle;
    private FunctionDialog jellyFishDialog;
    @BindView(R.id.notification_dot) View simiverseDotView;
    @BindView(R.id.cv_new_note_guide) CardView newNoteGuideCard;
    @BindView(R.id.iv_new_note_guide_card_close) ImageView newNoteGuideCloseView;
    @BindView(R.id.tv_new_note_guide_card_action) TextView newNoteGuideActionView;
    @BindView(R.id.cv_weekly_review) CardView weeklyReviewView;
    @BindView(R.id.tv_weekly_review_period) TextView weeklyReviewPeriodView;
    @BindView(R.id.v_wave) public WaveView waveView;
    @BindView(R.id.v_top_menu) TopMenuView vTopMenu;
    private WeeklyReviewCard weeklyReviewCard;
    private boolean weeklyReviewDismissed;
    private boolean fishAnimationPaused = true;
    private boolean guideEnabled = true;
    private boolean isTopMenuOpened = false;

    private final AtomicInteger busyCount = new AtomicInteger();
    private boolean isLoadingHistory;
    private boolean hasPendingLoad;
    private long lastActionTime;

    @BindView(R.id.v_tulkun_preview) NewNoteGuideView tulkunPreviewView;

    private boolean isRefreshPending;
    private boolean isDataDirty;
    private boolean isNoticeRecorded;
    private boolean isLongClickTipsPending;
    private String lastOpenedHistoryId;
    @BindView(R.id.lo_long_click_tips) View longClickTipsView;

    /**
     * Clears the pending flag before showing the guide, so a new refresh can be scheduled while
     * this one runs.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            isRefreshPending = false;
            showNewNoteGuide();
        }
    };
    private BannerLoader guideDialog;
    private String recommendedDate;
    private boolean dialogBlocking;

    /**
     * A user property request is sent only for a logged-in user; the reply comes back through
     * mUiHandler.
     */
    private void fetchUserProperty() {
        User user =  HistoryStore.getInstance().getUser();
        if(user != null) {
            new  LogicManager(mUiHandler, UserProperty.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetUserPropertyParam.class).setParam("userId", user.userId).execute();
        }
    }

    private PayCheck pendingPayCheck;
    private int pendingHistoryCount;
    private boolean hasTransitionActive;

    private void scrollToPendingDate() {
        // The pending date is cleared before scrolling so the same date is scrolled to at most
        // once; postOnAnimation waits until the list has laid out its rows.
        String targetDate = lastUpdatedDate;
        lastUpdatedDate = null;
        if (TextUtils.isEmpty(targetDate)) return;
        recyclerView.postOnAnimation(() -> postScrollToDate(targetDate));
    }

    private LoadingDialog bubbleAnimator;
    private ViewFadeAnimator themeHelper;
    private int pendingCount = 0;
    private boolean isNewNoteGuideShown;
    private boolean guideCardActed;
    private long lastRefreshTime;

    private boolean hasPendingDialog;
    private boolean closeReminderPending;
    private boolean isJellyFishAnimating;
    private boolean homeVipPetHidden;
    @BindView(R.id.v_home_vip_pet) HomeVipPetView homeVipPetView;

    private final Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            loadWeeklyReview();
        }
    };

    private ConfirmDialog2 confirmDialog;
    private TopBannerManager avatarResetHandler;
    private CountDownTimer countDownTimer;
    private AudioPlayerView audioPlayerView;

    private int lastDialogType = 0;
    private boolean isAutoPlaying;
    private boolean hasLoadedHistory;

    private boolean addRecordShowPending;
    private boolean dataLoaded;
    private boolean controllerLoaded;

    private String dismissedReviewId;
    private WaveAnimator dataHelper;
    private boolean hasSyncTask;
    private ConfirmDialog2 ratingDialog;

    private boolean commentShown;
    private String pendingNoteId;
    private ConfirmDialog2 exitConfirmDialog;
    private boolean isGuideHiding;
    private ConfirmDialog2 closeReminderDialog;
    private boolean guideBlocking;
    private ConfirmDialog2 networkErrorDialog;

    private boolean isDataChanged;
    private ConfirmDialog2 illegalDialog;
    private long lastBackPressTime;
    private boolean guideScheduled;
    private int currentPage;
    private boolean isGuideDeferred;
    private ConfirmDialog2 top12Dialog;
    private Notice notice;
    private ConfirmDialog2 noticeDialog;
    private ConfirmDialog2 permissionDialog;
    private String cachedUserId;
    private String lastCategory;
    private List<History> historyList;
    private boolean hasPendingTips;
    private ConfirmDialog2 categoryHintDialog;
    private String lastEmailId;

    private boolean tipsDismissable;

    private boolean isCalendarExpanded;
    private ConfirmDialog2 verifyEmailDialog;
    private ConfirmDialog2 addSuccessDialog;
    private Calendar calendar;
    private ConfirmDialog2 guestBlockDialog;

    private HomeAudioPlaybackCoordinator audioCoordinator;

    private boolean isVipPopupShowing;

    private MainMenuDialog mainMenuDialog;
    /**
     * An almost fully transparent white (alpha 0x04).
     */
    private int nearlyTransparentColor = Color.parseColor("#04FFFFFF");
    private WritingParser.Listener writingListener;
    private HistorySyncManager.Listener historyChangeListener;

    /**
     * Without a logged-in user no category request is made.
     */
    private void fetchCategoryList() {
        User user = HistoryStore.getInstance().getUser();
        if(user == null) {
            return;
        }
        new  LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetCategoryListParam.class).setParam("userId", user.userId).execute();

    }

    private void showRatingDialog() {
        // A comment flag of 1 means the user already went to the store, so the rating prompt is
        // never shown again.
        if(getCommentFlag() == 1) {
            return;
        }
        // The dialog is built once and reused; a random one of three texts is chosen only at
        // creation, so the text stays the same for the activity's lifetime.
        if(ratingDialog == null) {
            int index = new Random().nextInt(3);
            String[] arr = new String[] {"给小简一个好评呗，求求啦，求求～求求啦！", "给小简一个好评呗，求求啦，好不好嘛？", "您的好评是简记事前进动力!"};
            String contentText = arr[index];
            ratingDialog = new ConfirmDialog2(this, "好评一次", contentText, "稍等",
                    "评论", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    ratingDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    // The flag is set before opening the store, so the prompt stays suppressed
                    // even if no store app can handle the link.
                    markCommentShown();
                    ratingDialog.dismiss();
                    try {
                        Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK opens the store in its own task instead of stacking it on this
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast(getString(R.string.can_not_open_market));
                    }
                }

            });
            ratingDialog.setCancelable(false);
            ratingDialog.show();
        }

        // Covers later calls where the dialog already exists but was dismissed.
        if(!ratingDialog.isShowing()) {
            ratingDialog.show();
        }
    }

    private String getVerifyEmailId() {
        return MMKV.defaultMMKV().decodeString("verifyEmailId");
    }

    private void applyTopBanner() {

        // A user choice of the default banner overrides any downloaded banner URL.
        boolean useSystemImage = MMKV.defaultMMKV().decodeBool("TOP_BANNER_USE_DEFAULT", false);
        if (useSystemImage && loTop != null) {
            loTop.setBackground(getResources().getDrawable(R.drawable.top_pic));
            // The lo_top tag records whether a custom image is the background; false means the
            // built-in look, which the header styling reads.
            loTop.setTag(R.id.lo_top, false);
            StatusBarStyler.applyHeaderStyle(this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot,
                    (ImageView) ivSimiverse, ivApproval, ivCalendarArrow,tvDay,tvMonthyear);
            return;
        }

        String topUrl = StatusBarStyler.getBannerUrl();

        // With no banner URL, or no header view to put it on, only the default styling is applied.
        if (TextUtils.isEmpty(topUrl) || loTop == null) {
            if(loTop != null) {
                loTop.setTag(R.id.lo_top, false);
            }
            StatusBarStyler.applyHeaderStyle(this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot,
                    (ImageView) ivSimiverse, ivApproval, ivCalendarArrow,tvDay,tvMonthyear);

            return;
        }

        Glide.with(this).load(StatusBarStyler.getBannerUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On a failed load the tag is set to false and the current background is kept.
                loTop.setTag(R.id.lo_top, false);
            }

            // Left empty, so the last loaded banner stays as the background when Glide clears the
            // target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                loTop.setBackground(resource);
                // Restyling after the image is set lets the icons and date text adapt to the
                // custom banner.
                loTop.setTag(R.id.lo_top, true);
                StatusBarStyler.applyHeaderStyle(MainActivity.this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot, (ImageView)ivSimiverse, ivApproval,ivCalendarArrow,tvDay,tvMonthyear);
            }
        });
    }

    private void showDatePicker(String title) {
        calendar = Calendar.getInstance();

        DateRangePickerHelper picker = new DateRangePickerHelper(this);

        // The earliest date the picker allows is fixed; the latest is now, so future dates can't
        // be chosen.
        picker.setMinMillis(1564588800000L);
        picker.setMaxMillis(System.currentTimeMillis());
        picker.setSelectedDate(calendar.getTime());

        picker.setOnDateSelectedListener((year, month, dayOfMonth) ->
                showTimePicker(title, year, month, dayOfMonth));
        picker.showPicker();
    }

    private void requestVersionController() {
        // The channel name is logged and sent so the server can answer with version rules for that
        // distribution channel.
        LogUtils.info("渠道号:"+AppInfoUtils.getChannelName(this));
        new  LogicManager(mUiHandler, VersionController.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetVersionControllerParam.class).setParam("channel", AppInfoUtils.getChannelName(this)).execute();
    }

    private void markVipPopupShown(PayCheck payCheck) {
        // The daily marker is written only when the server asks for once-per-day popups; it is
        // keyed per user id, so each account gets its own daily limit.
        if (payCheck == null || payCheck.historyCountVipPopupOncePerDay != 1) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        // The value is today's compact date; a later check can compare it to decide whether the
        // popup already showed today.
        MMKV.defaultMMKV().encode(HISTORY_COUNT_POPUP_DATE_KEY_PREFIX + user.userId,
                DateUtils2.getCurrentDateCompact());
    }

    private void showDeleteConfirm(int position) {
        deleteDialog = new ConfirmDialog2(this,"提示",
                "确定删除这个精彩记忆吗？","取消","确定", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // The position is stored before deleting so the result handler can remove that
                // row; it assumes historyList has not shifted while the dialog was open.
                deletePosition = position;
                deleteHistory(historyList.get(position));
            }
        });
        deleteDialog.show();
    }

    /**
     * 把笔记放到桌面小简上
     * */
    private void checkHistoryDeletable(History selectedHistory) {
        if (selectedHistory == null || TextUtils.isEmpty(selectedHistory.date)) {
            ToastHelper.showShortToast(this, "这篇笔记已不存在");
            return;
        }
       User user = HistoryStore.getInstance().getUser();

        if (user == null || TextUtils.isEmpty(user.userId)) {
            // 如果用户未登录，则提示用户重新登录
            ToastHelper.showShortToast(this, "用户信息为空请重新登录！");
            return;
        }
        String userId = user.userId;
        // The note is looked up again in the store, because the list copy may be stale; deleted or
        // empty notes are rejected with the same "no longer exists" toast.
        History metaData = HistoryStore.getInstance().findHistory(selectedHistory.date, null);
        if (metaData == null || metaData.deleted != 0 || !HistoryStore.getInstance().hasContent(metaData)) {
            ToastHelper.showShortToast(this, "这篇笔记已不存在");
            return;
        }
        String date = metaData.date;

        // A first widget id of 0 means no home-screen widget is registered yet, so the note is
        // pinned as a new widget instead of rebinding an existing one.
        int firstWidgetId = NoteWidgetStore.firstWidgetId(this);
        if(firstWidgetId == 0) {
            // 桌面上还没有小简，请求固定一个
            pinWidgetToHome(userId, date);
        } else {
            WidgetEntry e = NoteWidgetStore.loadConfig(firstWidgetId);
            // An existing widget is only rebound when it has no stored config or already belongs
            // to this user; a widget owned by another account is left untouched.
            if(e == null || TextUtils.equals(userId, e.userId)) {
                if(e == null) {
                    // With no saved config, a fresh entry is built for the widget id, reusing or
                    // creating its instance token so later updates can match this widget.
                    e = new WidgetEntry(firstWidgetId, userId, date, NoteWidgetStore.getOrCreateInstanceToken(firstWidgetId));
                } else {
                    // An existing entry keeps its token (created if absent), and only its date is
                    // swapped to point at the chosen note.
                    e = NoteWidgetStore.ensureInstanceToken(e);
                    e.date = date;
                }
                // The config is saved before the async refresh so the widget redraw reads the new
                // date.
                NoteWidgetStore.saveConfig(e);
                int widgetId = firstWidgetId;
                WidgetEntry finalE = e;
                WidgetRefreshManager.updateWidgetAsync(widgetId, () -> postShortcutAdded(finalE, user));
            } else {
                ToastHelper.showShortToast(this, "目前只支持一个桌面小简");
            }
        }
    }

    private void handleVipPopup(PayCheck payCheck) {
        if (payCheck == null || payCheck.showPayDialog != 1) {
            resetVipPet();
            return;
        }
        // In prompt mode 1 the offer goes through the pet view first; if the pet is already on
        // screen the pay check and count are parked and no popup is shown now.
        if (payCheck.historyCountVipPromptMode == 1) {
            if (homeVipPetView.isPetVisible()) {
                pendingPayCheck = payCheck;
                pendingHistoryCount = historyCount;
                return;
            }
            if (shouldShowHistoryCountVip(payCheck)
                    && shouldShowPayDialog()) {
                // The pet is tried first and the pay dialog is only a fallback; the once-per-day
                // date is recorded only when one of them actually showed.
                if (showVipPet(payCheck)) {
                    markVipPopupShown(payCheck);
                } else if (showHistoryCountPay(payCheck)) {
                    markVipPopupShown(payCheck);
                }
            }
            return;
        }
        // In any other mode the pet is cleared so it can't stay on screen next to the pay dialog.
        resetVipPet();
        if (shouldShowHistoryCountVip(payCheck)
                && shouldShowPayDialog()) {
            if (showHistoryCountPay(payCheck)) {
                markVipPopupShown(payCheck);
            }
        }
    }

    final BroadcastReceiver actionReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system may deliver a null intent; it is ignored.
            if(intent == null) {
                return;
            }
            final String action = intent.getAction();
            if ("com.ixrenia.notebook.ACTION_FORMAL_CHIME_STARTED".equals(action)) {
                showFirstBroadcastPrompt();
            } else if ("com.ixrenia.notebook.action.PET_FOOD_REWARD_READY".equals(action)) {
                showPetFoodReward();
            } else if ("com.ixrenia.notebook.action.NOTE_WIDGET_PINNED".equals(action)) {
                showWidgetAddedDialog();
            } else if ("com.ixrenia.notebook.WEEKLY_REVIEW_CHANGED".equals(action)) {
                String reviewId = intent.getStringExtra("weekly_review_changed_id");
                // The review card is reset only when the change is about the review now on screen;
                // changes to other reviews are ignored.
                if (weeklyReviewCard != null
                        && TextUtils.equals(weeklyReviewCard.reviewId, reviewId)) {
                    resetWeeklyReview();
                }
            } else if ("com.ixrenia.notebook.deleted_history".equals(action)) {
                String historyId = intent.getStringExtra("historyId");
                int position = -1;
                // Notes are matched by their date string, which serves as the history id in this
                // broadcast.
                for (int i = 0; i < historyList.size(); i++) {
                    History h = historyList.get(i);
                    if (h.date.equals(historyId)) {
                        position = i;
                        break;
                    }
                }

                // If the deleted note is not in the loaded list, nothing is changed.
                if (position != -1) {
                    removeHistoryAt(position);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
