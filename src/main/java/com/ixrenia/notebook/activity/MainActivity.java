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
import android.os.Build;
import androidx.core.app.ActivityOptionsCompat;
import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.util.ConfigUtils;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryThresholdChecker;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.HourlyChimeUsageReporter;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.PetFoodRewardNotice;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.google.gson.Gson;
import com.ixrenia.notebook.logic.PostHistoryParam;
import com.ixrenia.notebook.service.BackgroundMusicManager;
import com.ixrenia.notebook.util.FreeRecordManager;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.util.HistoryUtils;
import android.content.IntentFilter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.ixrenia.notebook.logic.BackFillNoteParam;
import com.ixrenia.notebook.logic.CheckAndInsertUserInfoParam;
import com.ixrenia.notebook.model.MainPageHistory;
import com.ixrenia.notebook.util.WordCountScheduler;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.view.VoicePlaybackBar;
import com.ixrenia.notebook.widget.WidgetUsageReporter;
import com.ixrenia.pluto.util.DisplayUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Message;
import com.ixrenia.notebook.logic.ClickNoticeParam;
import com.ixrenia.notebook.logic.DeletedHistoryParam;
import com.ixrenia.notebook.logic.GetMiDeepLinkParam;
import com.ixrenia.notebook.logic.ModifyHistoryTimeParam;
import com.ixrenia.notebook.logic.PayBannerParam;
import com.ixrenia.notebook.logic.PayCheckParam;
import com.ixrenia.notebook.logic.PayModifyTimeParam;
import com.ixrenia.notebook.model.CheckSyncList;
import com.ixrenia.notebook.model.MiDeepLink;
import com.ixrenia.notebook.model.ModifyHistoryTime;
import com.ixrenia.notebook.util.BackgroundPermissionUtil;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.widget.NoteWidgetPinnedReceiver;
import com.ixrenia.notebook.widget.NoteWidgetProvider;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.DisplayMetrics;
import com.ixrenia.notebook.common.AsyncTaskManager;
import com.ixrenia.notebook.common.NoteBookApplication;
import com.ixrenia.notebook.logic.GetTXMapKeyParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.GetWeeklyReviewCardParam;
import com.ixrenia.notebook.logic.IsVerifyEmailParam;
import com.ixrenia.notebook.logic.PaySynDeviceParam;
import com.ixrenia.notebook.logic.SetTopHistoryParam;
import com.ixrenia.notebook.logic.SynCheckAllParam;
import com.ixrenia.notebook.simiverse.activity.SimiverseActivity;
import com.ixrenia.notebook.simiverse.activity.SimiverseTipsActivity;
import com.ixrenia.notebook.util.ImageCountCache;
import com.ixrenia.notebook.util.HistoryCache;
import com.ixrenia.notebook.util.CacheCleaner;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearSmoothScroller;
import com.ixrenia.notebook.logic.DismissNoticeParam;
import android.view.animation.OvershootInterpolator;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.logic.GetIllegalParam;
import com.ixrenia.notebook.logic.GetInnerControllerParam;
import com.ixrenia.notebook.logic.GetNoticeParam;
import com.ixrenia.notebook.model.AccountIllegal;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.simiverse.logic.GetMapNoteMessagesParam;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.util.ImageUrlParser;
import com.ixrenia.notebook.util.OssCredentialProvider;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.view.TimePickerHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.widget.Toast;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.logic.UpdateHasCommentParam;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.util.MapPointStore;
import com.ixrenia.notebook.util.PreviewHistorySaver;
import android.os.Bundle;
import android.view.ViewStub;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.ixrenia.notebook.model.WeeklyReview;
import com.ixrenia.notebook.util.ApkDownloader;
import com.ixrenia.notebook.util.ClientVersionReporter;
import com.ixrenia.notebook.util.HistoryTimeProvider;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own pull-to-refresh listener and its own item click, long-click and
 * image-click listener. initViews hands it to HistoryAdapter and the date area hands it to the
 * calendar search view, so row taps, long presses and image taps arrive at onItemClick,
 * onItemLongClick and onImageClick below, and the swipe layout calls onRefresh.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener , ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener{

    /**
     * Request code for the weekly review detail screen opened from the weekly review card. When
     * that screen returns RESULT_OK, onActivityResult drops the cached card and re-evaluates the
     * overlays, so an edited review is not shown with stale data.
     */
    private static final int REQUEST_CODE = 10014;

    private static final int STATE_IDLE = 0;

    private static final int STATE_ACTIVE = 1;

    private static final int STATE_DONE = 2;

    /**
     * Has the same value as the literal 10013 that openDetailResult() passes. Both ways of opening
     * DetailResultActivity, the add button and a calendar backfill, therefore end in the same
     * requestCode == 10013 branch of onActivityResult, which tells them apart through
     * isVipPopupShowing.
     */
    private static final int REQUEST_CODE_SETTINGS = 10013;

    /**
     * A limit with two uses. handleWeeklyReviewCard polls a queued or processing review only while
     * currentPage is below it, and checkTopBanner lets an unverified user pick a custom header
     * image this many times before it requests the pay banner instead.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static final long HOLD_DELAY_MILLIS = 800L;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long SHORT_DELAY_MILLIS = 250L;
    private static final long NO_DELAY_MILLIS = 0L;
    private static final long FADE_DURATION_MILLIS = 380L;
    private static final long ANIMATION_DURATION_MS = 220L;
    /**
     * Name of the MMKV flag that onBackPressed sets on the first press. exitApp clears it, and
     * onResume re-requests the version controller when it finds the flag still set. The code
     * writes the literal string rather than this constant, so the two must stay equal.
     */
    private static final String EXIT_KEY = "KEY_EXIT";
    /**
     * Public MMKV key under which the inner controller branch of handleUiMessage stores
     * InnerController.maxFreeImageCount. The key is public, so it can be shared outside this
     * class, and the stored value outlives the activity.
     */
    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    /**
     * Prefix of the per-user MMKV key that holds the compact date of the last history-count VIP
     * popup. markVipPopupShown writes it, and shouldShowHistoryCountVip builds the same key from a
     * literal string, so both strings must match for the once-per-day rule to hold.
     */
    private static final String HISTORY_COUNT_POPUP_DATE_KEY_PREFIX =
            "history_count_vip_popup_last_date_";
    private static final int REQUEST_CODE_IMAGE_PICK = 10001;
    private static final int REQUEST_CODE_CAMERA = 10011;
    private static final int REQUEST_CODE_GALLERY = 10012;
    /**
     * Sorts by setTop in descending order. setTop holds the pin time, so pinned rows come first
     * with the most recent pin on top, and unpinned rows (setTop 0) follow. Collections.sort is
     * stable, so rows with equal setTop keep the order HistoryStore returned. Example: setTop
     * values 300, 0, 500 sort to 500, 300, 0.
     */
    private static final Comparator<History> HISTORY_TOP_COMPARATOR =
            (o1, o2) -> Long.compare(o2.setTop, o1.setTop);
    /**
     * Inflated lazily from a ViewStub on the first tap of the date area and null until then, so
     * every use first checks it for null.
     */
    private CalendarSearchView calendarSearchView;
    /**
     * Date of the note that was just pinned. scrollToPendingDate reads it and clears it after the
     * next load, so the list scrolls to that row once.
     */
    private String lastUpdatedDate;
    /**
     * Last reply of the history-count pay check, and null when that request failed.
     * shouldShowPayDialog reads its timeInterval, the warn icon opens a pay dialog with it, and
     * the upload-success toast for unverified users is held back while it asks for the pay dialog.
     */
    public PayCheck payCheck;
    private File apkFile;
    /**
     * Row index that a pending delete applies to. It is set on long press and again when the
     * delete is confirmed, and the delete-success branch of handleUiMessage uses it to remove that
     * row locally and notify the adapter.
     */
    private int deletePosition;
    /**
     * Date of a note that DetailResultActivity just created and that the list does not hold yet.
     * updateHistoryList consumes it on the next load to animate that single insertion instead of
     * rebinding the whole list.
     */
    private String currentDateText;
    /**
     * True while the user property has the weekly review switched off. When a later property reply
     * switches it back on, this flag makes the 10080 branch reload the weekly review once.
     */
    private boolean isFirstDayVisible;
    private ConfirmDialog2 freeLimitDialog;
    /**
     * Limits the email verification dialog to one showing per activity instance. It is set only
     * when the dialog actually appears.
     */
    private boolean hasShownVerifyTip = false;
    /**
     * Fixed bottom row built by createSampleHistory. buildHistoryList appends it when the saved
     * list is unusable, and onItemClick and showHistoryMenu both ignore the last row of the list.
     */
    private History pendingHistory;

    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    @BindView(R.id.recy_history) public RecyclerView recyclerView;
    /**
     * Raw list from the last 10001 message, and null while a load is running. tryRefreshData,
     * restoreSelectedHistories and the scroll helpers read it, while the adapter shows
     * historyList.
     */
    private List<History> histories;
    private HistoryAdapter historyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Generation number for weekly review requests. loadWeeklyReviewCard sends it as arg1, and the
     * 10120 branch accepts only a reply whose arg1 still equals it. loadWeeklyReview,
     * resetWeeklyReview and onPause each increment it, which voids replies and polls started
     * earlier.
     */
    private int pageOffset;
    /**
     * True only from construction until the first onResume clears it. onResume uses it to skip the
     * re-fetch that would follow straight after onCreate, and updateAddRecordVisibility uses it to
     * pick the longer 1500 ms button delay on the first launch.
     */
    private boolean animateEnabled = true;
    private ConfirmDialog2 deleteDialog;
    /**
     * History count most recently sent with the pay check. requestPayByHistoryCount clamps it at
     * 0, and showHistoryCountPay passes it on to the pay dialog.
     */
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
    /**
     * Hides the weekly review card while true. It is set when the user closes the card, with the
     * review id kept in dismissedReviewId, and it is recomputed by refreshWeeklyReview.
     * handleWeeklyReviewCard clears it only when a ready card carries a different review id.
     */
    private boolean weeklyReviewDismissed;
    /**
     * True from creation until the jellyfish intro ends, or until setupHomeFishAnimation takes the
     * path without the intro. While it is true the intro counts as showing, which blocks the
     * cards, the guide card, the add button and the cloud check dialog.
     */
    private boolean fishAnimationPaused = true;
    /**
     * True between onResume and onPause. Delayed runnables and dialog builders check it again when
     * they run, so no prompt opens while the activity is in the background.
     */
    private boolean guideEnabled = true;
    private boolean isTopMenuOpened = false;

    /**
     * Count of outstanding local loads, background tasks and uploads. increaseRequestCount raises
     * it before work starts and decrementBusyCount lowers it when the work reports back, never
     * below zero. isBusy combines it with HistorySyncManager to choose the back-press toast and
     * the exit behaviour.
     */
    private final AtomicInteger busyCount = new AtomicInteger();
    /**
     * True while a weekly review card request or poll is pending, and cleared when the reply
     * settles, on reset and on pause. updateCardVisibility keeps the notice card hidden while it
     * is true, so the notice cannot appear before the review card has arrived.
     */
    private boolean isLoadingHistory;
    private boolean hasPendingLoad;
    /**
     * Elapsed-realtime stamp of the last accepted backfill tap. tryRecordFreeCount drops any tap
     * that comes less than 800 ms after it.
     */
    private long lastActionTime;

    @BindView(R.id.v_tulkun_preview) NewNoteGuideView tulkunPreviewView;

    /**
     * True while refreshRunnable is posted and has not run yet. scheduleRefresh checks it so the
     * guide is posted only once, hasBlockingPopup counts it as blocking, and cancelPendingGuide
     * clears it together with the removal.
     */
    private boolean isRefreshPending;
    /**
     * Marks a deferred function tip. It is set when the tip was skipped because the guide flow
     * blocked it, and it is reloaded from the show-function setting when a guide transition ends.
     * maybeShowNewNoteGuide retries the tip while it is true and clears it.
     */
    private boolean isDataDirty;
    /**
     * Whether the current notice has been passed to HistoryStore.addNotice. It is reset whenever
     * the notice changes or the card is closed, so each notice is recorded once.
     */
    private boolean isNoticeRecorded;
    /**
     * True from the moment the long-press tips appear until cancelLongClickTips runs.
     * checkJellyFishShow and updateCardVisibility hold the other cards back while it is set.
     */
    private boolean isLongClickTipsPending;
    /**
     * Date of the note to scroll to after the next load. It is set after a time change or a new
     * note, and scrollToPendingDate2 clears it when it finds the row.
     */
    private String lastOpenedHistoryId;
    @BindView(R.id.lo_long_click_tips) View longClickTipsView;

    /**
     * Posted by scheduleRefresh. isRefreshPending is cleared first because hasBlockingPopup counts
     * a pending refresh as blocking, and showNewNoteGuide must see the post as finished.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            isRefreshPending = false;
            showNewNoteGuide();
        }
    };
    /**
     * Update dialog built from the version controller reply. While it shows, the cards, the cloud
     * check dialog and the function tip stay hidden.
     */
    private BannerLoader guideDialog;
    private String recommendedDate;
    /**
     * Allows the cloud check dialog to appear. syncLocalData sets it only when a sync is queued,
     * and resetDialogsAndRefresh clears it when the sync reply arrives.
     */
    private boolean dialogBlocking;

    /**
     * Pay check and history count saved when a VIP prompt arrived while the home pet was already
     * on screen, so the visible pet is not replaced.
     */
    private PayCheck pendingPayCheck;
    private int pendingHistoryCount;
    /**
     * While true, updateCardVisibility hides the guide card and the other cards and keeps the add
     * button disabled; dismissTulkunPreview2 clears it.
     */
    private boolean hasTransitionActive;

    /**
     * Loading dialog shown while the cloud data check runs. It is dismissed when the sync reply
     * arrives in resetDialogsAndRefresh or when the device-sync pay reply arrives.
     */
    private LoadingDialog bubbleAnimator;
    /**
     * Fades the header icons out when the top menu opens and back in when it closes. Its callbacks
     * keep isTopMenuOpened and the clickability of the date area in step with the menu.
     */
    private ViewFadeAnimator themeHelper;
    private int pendingCount = 0;
    /**
     * True while the new-note guide card is on screen. resetNewNoteGuide clears it, and
     * hasBlockingPopup treats it as blocking.
     */
    private boolean isNewNoteGuideShown;
    /**
     * Set once the user taps, closes or bypasses the guide card. After that the card is not shown
     * again in this activity, and hasBlockingPopup keeps the other prompts back.
     */
    private boolean guideCardActed;
    /**
     * Time of the previous tap on the header. A second tap within two seconds scrolls the list to
     * the top.
     */
    private long lastRefreshTime;

    /**
     * Set after each handled list load. showTulkunPreview2 starts the long-press preview only
     * while it is still false.
     */
    private boolean hasPendingDialog;
    /**
     * True between onResume and onPause. The hourly chime dialogs only open while it is true, and
     * canShowNewNoteGuide treats false as a blocking dialog.
     */
    private boolean closeReminderPending;
    /**
     * True between the jellyfish intro reporting ready and its start or end callback. In
     * updateCardVisibility it lets a pending guide override the blocking of the intro.
     */
    private boolean isJellyFishAnimating;
    /**
     * Set only when hideVipPet made the pet invisible, so showHomeVipPet restores exactly the pet
     * it hid and leaves alone a pet the user closed.
     */
    private boolean homeVipPetHidden;
    @BindView(R.id.v_home_vip_pet) HomeVipPetView homeVipPetView;

    /**
     * Poll step for the weekly review. handleWeeklyReviewCard posts it after the delay the server
     * asks for, and every reset removes it so a stale poll cannot run.
     */
    private final Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            loadWeeklyReviewCard();
        }
    };

    private ConfirmDialog2 confirmDialog;
    /**
     * Helper for picking and resetting the header image. It gets the first chance at
     * onActivityResult, and it resets the header when the user confirms the reset dialog.
     */
    private TopBannerManager avatarResetHandler;
    /**
     * Three-second countdown of the long-press tips. cancelLongClickTips and onDestroy cancel it
     * and null it, so it cannot touch a hidden view.
     */
    private CountDownTimer countDownTimer;
    private AudioPlayerView audioPlayerView;

    /**
     * Reminder type the cached confirmDialog was built for. A different type forces a rebuild,
     * because the text and the task screen are fixed inside the listener of that dialog.
     */
    private int lastDialogType = 0;
    /**
     * True only after registerReceiver succeeded. onDestroy unregisters actionReceiver only while
     * it is set.
     */
    private boolean isAutoPlaying;
    /**
     * Set on the first sync finish reported by HistorySyncManager.
     */
    private boolean hasLoadedHistory;

    /**
     * Set when a new note was saved. The next updateAddRecordVisibility shows the add button at
     * once instead of hiding it before the pop-in.
     */
    private boolean addRecordShowPending;
    /**
     * Both flags must be true before maybeShowComment checks the rating conditions. dataLoaded is
     * set by the local list reply and controllerLoaded by the inner controller reply, and each is
     * cleared when its own request starts again.
     */
    private boolean dataLoaded;
    private boolean controllerLoaded;

    /**
     * Review id of the card the user closed. A ready card with the same id stays dismissed, while
     * a new id brings the card back.
     */
    private String dismissedReviewId;
    private WaveAnimator dataHelper;
    /**
     * True when the cloud check dialog was wanted but the jellyfish intro was showing.
     * showCloudCheckDialog clears it once the dialog can show.
     */
    private boolean hasSyncTask;
    private ConfirmDialog2 ratingDialog;

    /**
     * Makes the rating check run once per load cycle. It is set before the remaining checks, and
     * loadLocalHistory and fetchInnerController clear it.
     */
    private boolean commentShown;
    /**
     * User id the latest weekly review request was made for. checkIsOwner compares it with the
     * current user, and a review reported as read is recorded under it.
     */
    private String pendingNoteId;
    /**
     * Dialog telling the user to open VIP sync; it is built once and then reused.
     */
    private ConfirmDialog2 exitConfirmDialog;
    private boolean isGuideHiding;
    /**
     * Shared by both hourly chime dialogs. dismissDialog nulls it, which is what lets
     * showCloseReminder follow straight after the first prompt.
     */
    private ConfirmDialog2 closeReminderDialog;
    /**
     * True while the long-press preview covers the home screen. The guide card, the cards and the
     * add button stay hidden while it is set.
     */
    private boolean guideBlocking;
    /**
     * Confirm dialog for restoring the default header image; built once and reused.
     */
    private ConfirmDialog2 networkErrorDialog;

    /**
     * Makes the welcome exposure event fire once per activity instance.
     */
    private boolean isDataChanged;
    private ConfirmDialog2 illegalDialog;
    private long lastBackPressTime;
    private boolean guideScheduled;
    /**
     * Number of weekly review polls made for the current request. Each new load and each reset
     * sets it back to 0.
     */
    private int currentPage;
    /**
     * Set when a guide transition wanted to open the editor while the activity was not in front.
     * onResume then opens the editor and clears the flag.
     */
    private boolean isGuideDeferred;
    private ConfirmDialog2 top12Dialog;
    /**
     * Newest notice bound to the notice card. It is cleared when the card is clicked or closed.
     */
    private Notice notice;
    /**
     * Pet food reward dialog. It is nulled after either button and when show() throws.
     */
    private ConfirmDialog2 noticeDialog;
    private ConfirmDialog2 permissionDialog;
    /**
     * Widget usage flow id created on the first pin request and reused on a retry. It is cleared
     * when the permission dialog is cancelled and on destroy.
     */
    private String cachedUserId;
    /**
     * Random widget instance token for the current pin flow, paired with cachedUserId in the usage
     * reports.
     */
    private String lastCategory;
    /**
     * Rows shown on the home list. initViews creates it as a synchronized list and hands it to
     * HistoryAdapter; after that it is only changed in place through clear, addAll and remove, and
     * it is never reassigned.
     */
    private List<History> historyList;
    private boolean hasPendingTips;
    private ConfirmDialog2 categoryHintDialog;
    /**
     * History id waiting for a widget pin retry. It is set when the permission dialog opens and
     * consumed by addPendingWidget on the next resume.
     */
    private String lastEmailId;

    /**
     * Becomes true when the tips countdown ends. Until then neither the close text nor the back
     * key dismisses the tips.
     */
    private boolean tipsDismissable;

    /**
     * Set when a newly created note was not yet in the list. It is passed to scrollToPosition,
     * where it makes the scroll require full visibility and limits the flash.
     */
    private boolean isCalendarExpanded;
    private ConfirmDialog2 verifyEmailDialog;
    private ConfirmDialog2 addSuccessDialog;
    /**
     * Set to now when the date picker opens. showTimePicker takes its hour and minute as the
     * starting time.
     */
    private Calendar calendar;
    private ConfirmDialog2 guestBlockDialog;

    private HomeAudioPlaybackCoordinator audioCoordinator;

    /**
     * True while DetailResultActivity was opened for a backfill date. onActivityResult then counts
     * the word change against that day instead of today.
     */
    private boolean isVipPopupShowing;

    private int nearlyTransparentColor = Color.parseColor("#04FFFFFF");
    private WritingParser.ParseListener historyChangeListener;

    /**
     * Handles the app broadcasts that registerEventReceiver subscribes to. Each action only
     * triggers the matching home prompt. A deleted note is removed locally by its date without
     * another delete request, and a weekly review change resets the card only when it concerns the
     * card on screen.
     */
    final BroadcastReceiver actionReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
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
                if (weeklyReviewCard != null
                        && TextUtils.equals(weeklyReviewCard.reviewId, reviewId)) {
                    resetWeeklyReview();
                }
            } else if ("com.ixrenia.notebook.deleted_history".equals(action)) {
                // Rows are matched by date, which serves as the note id throughout this class; a
                // date that is not in the list leaves the list untouched.
                String historyId = intent.getStringExtra("historyId");
                int position = -1;
                for (int i = 0; i < historyList.size(); i++) {
                    History h = historyList.get(i);
                    if (h.date.equals(historyId)) {
                        position = i;
                        break;
                    }
                }

                if (position != -1) {
                    deleteHistory(position);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    private static final long DELAY_SHORT_MS = 800L;
    private static final long DELAY_LONG_MS = 1000L;
    private static final long DELAY_NONE_MS = 0L;

    /**
     * 置顶时间大的排在前面
     */
    private static final Comparator<History> TOP_FIRST_COMPARATOR = new Comparator<History>() {
        @Override
        public int compare(History history, History history1) {
            return Long.compare(history1.setTop, history.setTop);
        }
    };

    private ConfirmDialog2 promptDialog;

    private int dimColor = Color.parseColor("#04FFFFFF");
    /**
     * True between onResume and onPause; canShowSyncDialog requires it.
     */
    private boolean resumed;
    /**
     * Limits showTulkunPreview to a single run per activity instance.
     */
    private boolean tulkunPreviewTriggered;

    /**
     * Record menu reused across long presses. initViews creates it, and showHistoryMenu replaces
     * its listener on each press.
     */
    private MainMenuDialog cardAnimatorHelper;

    public PayCheck payCheck1;
    /**
     * Pay check and history count behind the visible VIP pet. A tap on the pet opens the pay
     * dialog with them, and resetVipPet clears both.
     */
    private PayCheck payCheck2;
    private int payCheckType;

    private boolean hasRequestedNotice;
    private boolean jellyFishCheckPending;
    private boolean isReminderPending;
    private boolean isAnimalComplete;
    private boolean isInTransition;
    private boolean vipPetRemindConsumed;
    private boolean jellyFishFinished;
    private boolean animatorEnder = true;
    private boolean canGuide = true;
    private ConfirmDialog2 quickTipDialog;
    private HistorySyncManager.SyncListener historyChangeListener2;
    private boolean syncInProgress;
    private String currentWeekTitle;
    private boolean syncQueued;
    private List<History> pendingHistories;// 当前付费状态
    private boolean pendingReload;
    private boolean refreshPending;
    private long lastTime;

    private static final String HISTORY_COUNT_VIP_POPUP_LAST_DATE_PREFIX = "history_count_vip_popup_last_date_";
    private boolean refreshRequired;
    private File imageFile;
    private static final long SHORT_DELAY_MS = 250L;
    private boolean pendingRefresh;
    private boolean pendingGuide;
    private ConfirmDialog2 tipsDialog;

    /**
     * Asks the server for the user's properties, including the weekly review switch and the
     * comment flag, and does nothing without a stored user. The 10080 branch of handleUiMessage
     * applies the UserProperty reply.
     */
    private void fetchUserProperty() {
        User user =  HistoryStore.getInstance().getUser();
        if(user != null) {
            new  LogicManager(mUiHandler, UserProperty.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetUserPropertyParam.class).setParam("userId", user.userId).execute();
        }
    }

    /**
     * Reads lastUpdatedDate and clears it, so a pin scrolls only once. The scroll is posted on an
     * animation frame and postScrollToDate posts once more, so it runs after the list has laid out
     * the new order.
     */
    private void scrollToPendingDate() {
        String targetDate = lastUpdatedDate;
        lastUpdatedDate = null;
        if (TextUtils.isEmpty(targetDate)) return;
        recyclerView.postOnAnimation(() -> postScrollToDate(targetDate));
    }

    /**
     * Fetches the category list for the stored user; the 10098 branch saves the reply to
     * CategoryHistoryStore.
     */
    private void fetchCategoryList() {
        User user = HistoryStore.getInstance().getUser();
        if(user == null) {
            return;
        }
        new  LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetCategoryListParam.class).setParam("userId", user.userId).execute();

    }

    /**
     * Shows the store rating prompt unless the iscomment flag shows the user already went to the
     * store from it. The dialog is built once with one of three messages picked by
     * Random.nextInt(3), which returns 0, 1 or 2.
     */
    private void showRatingDialog() {
        if(getCommentFlag() == 1) {
            return;
        }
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
                    // The flag is written before the store opens, so the prompt stays away even
                    // when no store app handles the intent and the toast appears instead.
                    markCommentShown();
                    ratingDialog.dismiss();
                    try {
                        Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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

        // A newly built dialog is already showing at this point, so this only re-shows a cached
        // dialog that was dismissed earlier.
        if(!ratingDialog.isShowing()) {
            ratingDialog.show();
        }
    }

    /**
     * User id stored by saveVerifyEmailId after the server confirmed the email. The load branch
     * skips the verification request when it equals the current user.
     */
    private String getVerifyEmailId() {
        return MMKV.defaultMMKV().decodeString("verifyEmailId");
    }

    /**
     * Applies the header background in one of three ways: the bundled picture when the use-default
     * flag is set, no image when there is no banner URL, or the URL loaded with Glide. The
     * R.id.lo_top tag records whether a custom image is showing; scrollToTop reads it to decide
     * whether to offer the reset dialog.
     */
    private void applyTopBanner() {

        boolean useSystemImage = MMKV.defaultMMKV().decodeBool("TOP_BANNER_USE_DEFAULT", false);
        if (useSystemImage && loTop != null) {
            loTop.setBackground(getResources().getDrawable(R.drawable.top_pic));
            loTop.setTag(R.id.lo_top, false);
            StatusBarStyler.applyHeaderStyle(this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot,
                    (ImageView) ivSimiverse, ivApproval, ivCalendarArrow,tvDay,tvMonthyear);
            return;
        }

        String topUrl = StatusBarStyler.getBannerUrl();

        if (TextUtils.isEmpty(topUrl) || loTop == null) {
            if(loTop != null) {
                loTop.setTag(R.id.lo_top, false);
            }
            StatusBarStyler.applyHeaderStyle(this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot,
                    (ImageView) ivSimiverse, ivApproval, ivCalendarArrow,tvDay,tvMonthyear);

            return;
        }

        // StatusBarStyler restyles the header icons only after the image is set, so their colours
        // match the new background. A failed load only resets the tag and leaves the previous
        // background.
        Glide.with(this).load(StatusBarStyler.getBannerUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                loTop.setTag(R.id.lo_top, false);
            }

            // Nothing is released on clear, so the drawable already set as background stays in
            // place.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                loTop.setBackground(resource);
                loTop.setTag(R.id.lo_top, true);
                StatusBarStyler.applyHeaderStyle(MainActivity.this, loTop, ivMenu, ivSearch,ivRecommend, ivRobot, (ImageView)ivSimiverse, ivApproval,ivCalendarArrow,tvDay,tvMonthyear);
            }
        });
    }

    /**
     * Starts the two-step date change: a date picker limited above by now, followed by the time
     * picker. The title parameter carries the note's date and is passed through as the history id.
     */
    private void showDatePicker(String title) {
        calendar = Calendar.getInstance();

        DateRangePickerHelper picker = new DateRangePickerHelper(this);

        picker.setMinMillis(1564588800000L);
        picker.setMaxMillis(System.currentTimeMillis());
        picker.setSelectedDate(calendar.getTime());

        // showTimePicker treats this month as 1-based, since it compares it with Calendar.MONTH +
        // 1.
        picker.setOnDateSelectedListener((year, month, dayOfMonth) ->
                showTimePicker(title, year, month, dayOfMonth));
        picker.showPicker();
    }

    /**
     * Logs the channel name and requests the version controller for it; the 10069 branch may then
     * open the update dialog.
     */
    private void requestVersionController() {
        LogUtils.info("渠道号:"+AppInfoUtils.getChannelName(this));
        new  LogicManager(mUiHandler, VersionController.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetVersionControllerParam.class).setParam("channel", AppInfoUtils.getChannelName(this)).execute();
    }

    /**
     * Writes today's compact date under the per-user key, but only when the pay check limits the
     * VIP popup to once a day and a user id exists. shouldShowHistoryCountVip compares against
     * this stored value.
     */
    private void markVipPopupShown(PayCheck payCheck) {
        if (payCheck == null || payCheck.historyCountVipPopupOncePerDay != 1) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        MMKV.defaultMMKV().encode(HISTORY_COUNT_POPUP_DATE_KEY_PREFIX + user.userId,
                DateUtils2.getCurrentDateCompact());
    }

    /**
     * Builds a new confirm dialog for each delete. Confirming only sends the server delete; the
     * row leaves the list in the 10022 branch once the server reports success, using the position
     * stored here.
     */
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
                deletePosition = position;
                // The record is taken from the position when the user confirms, and
                // deleteHistory(History) sends its date as createTime.
                deleteHistory(historyList.get(position));
            }
        });
        deleteDialog.show();
    }

    /**
     * 把笔记放到桌面小简上
     * */
    private void checkHistoryDeletable(History selectedHistory) {
        // Pins the note to the single desktop widget. The note must still exist: its stored
        // metadata must be found, not deleted and have content. With no widget yet a pin request
        // starts. A widget that is unconfigured or belongs to the same user is pointed at this
        // note and refreshed. A widget owned by another user is left alone and a toast explains
        // the limit.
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
        History metaData = HistoryStore.getInstance().findMetaData(selectedHistory.date, null);
        if (metaData == null || metaData.deleted != 0 || !HistoryStore.getInstance().hasContent(metaData)) {
            ToastHelper.showShortToast(this, "这篇笔记已不存在");
            return;
        }
        String date = metaData.date;

        // A first widget id of 0 is treated as no widget on the desktop.
        int firstWidgetId = NoteWidgetStore.firstWidgetId(this);
        if(firstWidgetId == 0) {
            // 桌面上还没有小简，请求固定一个
            pinWidgetToHome(userId, date);
        } else {
            WidgetEntry e = NoteWidgetStore.loadConfig(firstWidgetId);
            // A missing entry or the same owner lets this user reuse the widget. A new entry gets
            // its instance token; an existing entry keeps or gains one before its content is set
            // to the note's date.
            if(e == null || TextUtils.equals(userId, e.userId)) {
                if(e == null) {
                    e = new WidgetEntry(firstWidgetId, userId, date, NoteWidgetStore.getOrCreateInstanceToken(firstWidgetId));
                } else {
                    e = NoteWidgetStore.ensureInstanceToken(e);
                    e.content = date;
                }
                NoteWidgetStore.saveConfig(e);
                int widgetId = firstWidgetId;
                WidgetEntry finalE = e;
                // The refresh callback may run off the main thread, so postShortcutAdded moves to
                // the main thread before the toast and the usage reports.
                WidgetRefreshManager.updateWidgetAsync(widgetId, () -> postShortcutAdded(finalE, user));
            } else {
                ToastHelper.showShortToast(this, "目前只支持一个桌面小简");
            }
        }
    }

    /**
     * Decides how a pay check reply prompts for VIP. Without showPayDialog == 1 the pet is
     * cleared. In prompt mode 1 the pet is tried first and the pay dialog is the fallback; in the
     * other modes only the pay dialog is used. A popup shows only when the once-per-day gate and
     * the time-interval gate both pass, and it is marked only when it did show.
     */
    private void handleVipPopup(PayCheck payCheck) {
        if (payCheck == null || payCheck.showPayDialog != 1) {
            resetVipPet();
            return;
        }
        if (payCheck.historyCountVipPromptMode == 1) {
            // A pet already on screen is not replaced; the reply is kept in pendingPayCheck
            // instead.
            if (homeVipPetView.isPetVisible()) {
                pendingPayCheck = payCheck;
                pendingHistoryCount = historyCount;
                return;
            }
            // The order matters: shouldShowPayDialog stamps the current time when it returns true,
            // so it is evaluated only after the daily gate has passed.
            if (shouldShowHistoryCountVip(payCheck)
                    && shouldShowPayDialog()) {
                if (showVipPet(payCheck)) {
                    markVipPopupShown(payCheck);
                } else if (showHistoryCountPay(payCheck)) {
                    markVipPopupShown(payCheck);
                }
            }
            return;
        }
        resetVipPet();
        if (shouldShowHistoryCountVip(payCheck)
                && shouldShowPayDialog()) {
            if (showHistoryCountPay(payCheck)) {
                markVipPopupShown(payCheck);
            }
        }
    }

    /**
     * Shows the task-or-pay reminder when a device sync needs payment. Type 1 leads to the reading
     * task screen and type 2 to the invite task screen, matching the showSynTask and
     * showSyncInviteTask switches in handleSyncResult; any other type falls back to the plain VIP
     * dialog.
     */
    private void showSyncReminder(int type) {
        if (type != 1 && type != 2) {
            showVipSyncDialog();
            return;
        }
        // Only one sync dialog is on screen at a time, so the VIP variant is closed first.
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
            exitConfirmDialog.dismiss();
        }
        // A dialog built for the other type is discarded, because its text and target class are
        // fixed inside its listener.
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
        if (!isDestroyed() && !isFinishing() && !confirmDialog.isShowing()) {
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }
    }

    /**
     * Pairs with decrementBusyCount; callers raise the count before they start work whose reply
     * lowers it.
     */
    private void increaseRequestCount() {
        busyCount.incrementAndGet();
    }

    /**
     * Handles the add button. Guests get the blocking dialog. When the new-note guide is neither
     * pending nor showing, the editor opens directly. Otherwise the guide is consumed and the card
     * animates out with hidePet true, which makes finishGuideTransition open the editor
     * afterwards.
     */
    private void onNewNoteClicked() {
        OnboardingTracker.trackEvent(this, "new_note_click");
        User user = HistoryStore.getInstance().getUser();
        if (user != null && user.isGuestAccount()) {
            showGuestBlockedDialog();
            return;
        }
        if (!isPayEligible() && !isNewNoteGuideShown) {
            openDetailResult();
            return;
        }
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
        animateGuideCardOut(true, false);
    }

    /**
     * Shows the cloud check loading dialog when canShowSyncDialog allows it. The dialog is built
     * once and cannot be cancelled by the user. hasSyncTask is cleared because the deferred
     * request is handled now.
     */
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
        hasSyncTask = false;
        updateCardVisibility();
    }

    /**
     * 延迟3秒弹出功能提示框，有其他弹窗或提示时不弹
     *
     * @param markShown 是否记录为已显示过
     */
    private void showJellyfishTip(boolean markShown) {
        // markShown stores the flag that enables the tip; until the jellyfish intro end sets it,
        // the call returns. A blocked attempt sets isDataDirty so maybeShowNewNoteGuide can retry
        // later. The conditions are checked again after the three-second delay, because a dialog,
        // the tips or the top menu may have appeared in the meantime.
        if (markShown) {
            MMKV.defaultMMKV().encode("jellyfish_has_show", true);
        }
        if (hasBlockingPopup()) {
            isDataDirty = true;
            return;
        }
        boolean hasShow = MMKV.defaultMMKV().decodeBool("jellyfish_has_show", false);
        if (!hasShow) {
            return;
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasBlockingPopup()) {
                    isDataDirty = true;
                    return;
                }

                // The function dialog follows the user's show-function setting, and its never-show
                // button turns that setting off.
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
                    // Built once and reused. Each button dismisses the dialog only while the
                    // activity is alive and then re-evaluates the cards, because the dialog blocks
                    // them while it shows.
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

                        // Showing the tip fulfils the pending retry.
                        isDataDirty = false;
                        jellyFishDialog.show();
                    }
                }
            }
        }, 3000);
    }


    /**
     * Starts loading the weekly review card for the stored user. If the user property switches the
     * review off for this user (a property without a user id counts as this user), it resets and
     * remembers the state in isFirstDayVisible. If last week is already read it resets; otherwise
     * it starts a fresh request.
     */
    private void loadWeeklyReview() {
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
                // A fresh request restarts the poll count and bumps pageOffset, so any reply or
                // poll from an earlier request is ignored.
                currentPage = 0;
                pageOffset++;
                isLoadingHistory = true;
                loadWeeklyReviewCard();
                updateCardVisibility();
            }
        }
    }

    /**
     * Handles the action button of the guide card, only while the guide is pending and not yet
     * acted on. After the analytics event and clearing the pending state, the button shrinks for
     * 80 ms, and resetHomeState then animates the card out with hidePet true, which opens the
     * editor.
     */
    private void onGuideCardClick() {
        if (!isPayEligible() || guideCardActed) return;

        StatService.onEvent(this, "new_note_guide_card_click", "1");
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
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

    /**
     * Shows the rating prompt once both the local list and the inner controller have loaded.
     * commentShown is set before the other checks, so a failed check is not retried until a new
     * load or controller request clears it. The list size must lie within the controller's minimum
     * and maximum, as judged by HistoryThresholdChecker, and the setting manager must allow it.
     */
    private void maybeShowComment() {
        if (dataLoaded && controllerLoaded && !commentShown) {
            commentShown = true;
            InnerController innerController = GlobalState.innerController;
            if (innerController != null && innerController.showComment == 1) {
                if (histories != null && !histories.isEmpty()) {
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

    /**
     * Offers writing a letter to the future self, unless the tips, the jellyfish, the top menu or
     * another home overlay is showing, or the activity is paused. Either button sets
     * note_send_future_email, and the load branch uses that flag to offer the letter only until
     * the user has answered.
     */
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
        SimiverseCommonDialog.showInternal(getSupportFragmentManager(), 1,
                "小简轻告", "写一封给未来的自己的信，埋下一颗希望的种子！", "去写信", "稍后",
                false, new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        MMKV.defaultMMKV().encode("note_send_future_email", true);
                        startActivity(new Intent(MainActivity.this, FutureEmailActivity.class));
                    }

                    @Override
                    public void onSecondButtonClick() {
                        MMKV.defaultMMKV().encode("note_send_future_email", true);
                    }
                });
    }

    /**
     * Keeps the year, month and day of dayTimestamp and takes the hour, minute, second and
     * millisecond from now, in the default time zone. Example: a timestamp at midnight of some
     * day, called at 14:25:07.123, returns that day at 14:25:07.123.
     */
    private long combineDateWithNow(long dayTimestamp) {
        java.util.Calendar dateCal = java.util.Calendar.getInstance();
        dateCal.setTimeInMillis(dayTimestamp);
        java.util.Calendar nowCal = java.util.Calendar.getInstance();
        java.util.Calendar resultCal = java.util.Calendar.getInstance();
        resultCal.set(java.util.Calendar.YEAR, dateCal.get(java.util.Calendar.YEAR));
        resultCal.set(java.util.Calendar.MONTH, dateCal.get(java.util.Calendar.MONTH));
        resultCal.set(java.util.Calendar.DAY_OF_MONTH, dateCal.get(java.util.Calendar.DAY_OF_MONTH));
        resultCal.set(java.util.Calendar.HOUR_OF_DAY, nowCal.get(java.util.Calendar.HOUR_OF_DAY));
        resultCal.set(java.util.Calendar.MINUTE, nowCal.get(java.util.Calendar.MINUTE));
        resultCal.set(java.util.Calendar.SECOND, nowCal.get(java.util.Calendar.SECOND));
        resultCal.set(java.util.Calendar.MILLISECOND, nowCal.get(java.util.Calendar.MILLISECOND));
        return resultCal.getTimeInMillis();
    }

    /**
     * Handles the close button of the guide card under the same conditions as onGuideCardClick. It
     * passes hidePet false, so the editor does not open and the add button returns. openDetail
     * true only changes the exit animation to a 16 dp drop without shrinking.
     */
    private void onGuideCardClosed() {
        if (!isPayEligible() || guideCardActed) {
            return;
        }
        StatService.onEvent(this, "new_note_guide_card_close", "1");
        guideCardActed = true;
        markUserLogin();
        cancelPendingGuide();
        animateGuideCardOut(false, true);
    }

    /**
     * 首次整点播报后，询问是否继续播报
     */
    private void showFirstBroadcastPrompt() {
        // Asks the first hourly chime question while the activity is in front, the first-prompt
        // state is 1 and no chime dialog is already up. Both buttons confirm the prompt. Closing
        // also turns the chime off, cancels the scheduled chimes and shows where to turn it back
        // on; continuing schedules the next chime.
        final CommonSettingManager settingManager = CommonSettingManager.getInstance();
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
                            // dismissDialog nulls closeReminderDialog, so showCloseReminder below
                            // can store its own dialog in the same field.
                            dismissDialog();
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
            // A failure to show the dialog is logged and otherwise ignored, so the chime state
            // stays as it was.
            LogUtils.error("MainActivity", "显示首次整点报时确认失败: " + error);
        }
    }

    /**
     * Blocks note creation for guest accounts. The register button logs the account out and
     * returns to the login screen.
     */
    private void showGuestBlockedDialog() {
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
        // Runs when the preview view reports that it was shown, only while the long-press preview
        // is active and only once per activity; its action button then ends the preview.
        if (!guideBlocking) {
            return;
        }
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
        // Shows the pet food reward for a pending notice. It needs the activity in front, no
        // reward dialog already showing and a notice for this user.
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
        // The notice is consumed only after show() succeeds. If show() throws, the field is
        // cleared and the notice stays for the next attempt.
        try {
            noticeDialog.show();
            PetFoodRewardNotice.consumeNotice(userId);
        } catch (RuntimeException error) {
            noticeDialog = null;
        }
    }

    /**
     * Shows the pay dialog with the history count last sent to the server and returns whether
     * PayFragment reports it shown.
     */
    private boolean showHistoryCountPay(PayCheck payCheck) {
        return showPayFragment(payCheck, historyCount);
    }

    private boolean canShowSyncDialog() {
        // The cloud check dialog needs the sync to have asked for it, the activity resumed and in
        // front, no jellyfish intro and no update dialog. Activity.isDestroyed exists only from
        // API 17, so older releases skip that test.
        return dialogBlocking
                && resumed
                && guideEnabled
                && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && !isJellyFishShowing()
                && (guideDialog == null || !guideDialog.isShowing());
    }

    /**
     * Applies a weekly review reply according to checkState: ready shows the card, read records
     * the week as read and resets, queued or processing polls again, and anything else clears the
     * card. A ready card is accepted only with showCard set, a review id and a week start in the
     * current week.
     */
    private void handleWeeklyReviewCard(WeeklyReviewCard card) {
        // Skips the result when checkIsOwner fails, so a response that no longer belongs to
        // the current owner cannot touch the card state.
        if (!checkIsOwner()) {
            return;
        }
        mUiHandler.removeCallbacks(deferredTask);
        if (card == null) {
            isLoadingHistory = false;
            updateCardVisibility();
            return;
        }
        // A null state becomes an empty string, so the comparisons below fall through to the
        // clearing branch.
        String state = card.checkState == null ? "" : card.checkState;
        if ("ready".equals(state) && card.showCard && !TextUtils.isEmpty(card.reviewId) && WeeklyReviewUtil.isCurrentWeek(card.weekStart)) {
            if (!card.reviewId.equals(dismissedReviewId)) {
                weeklyReviewDismissed = false;
            }
            weeklyReviewCard = card;
            String range = WeeklyReviewUtil.formatWeekRange(
                    card.weekStart,
                    card.weekEndExclusive,
                    false).replace("—", "-");
            // The range uses a plain hyphen in place of any em dash from formatWeekRange.
            weeklyReviewPeriodView.setText("小简整理好" + range + "的笔记了！");
            isLoadingHistory = false;
        }else if ("read".equals(state)) {
            // Without a week start in the reply, the previous week is the one recorded as read.
            String weekStart = TextUtils.isEmpty(card.weekStart) ?
                    WeeklyReviewUtil.getPreviousWeekStart() : card.weekStart;
            WeeklyReviewUtil.markWeekRead(pendingNoteId, weekStart, card.reviewId);
            resetWeeklyReview();
            return;
        } else if (("queued".equals(state) || "processing".equals(state))
                && currentPage < MAX_RETRY_COUNT
                && guideEnabled) {
            // Polls at most MAX_RETRY_COUNT times per request and only while the activity is in
            // front. The delay is the server's pollAfterSeconds with a floor of one second: 0
            // gives 1000 ms and 5 gives 5000 ms.
            weeklyReviewCard = null;
            isLoadingHistory = true;
            currentPage += 1;
            long delay = Math.max(1, card.pollAfterSeconds) * 1000L;
            mUiHandler.postDelayed(deferredTask, delay);
        } else {
            weeklyReviewCard = null;
            isLoadingHistory = false;
        }
        updateCardVisibility();
    }

    /**
     * Opens the editor for a new note with a shared-element transition from the ripple image. The
     * literal 10013 equals REQUEST_CODE_SETTINGS, so the result is handled in the same branch as a
     * backfill.
     */
    private void openDetailResult() {
        markUserLogin();
        startActivityForResult(new Intent(this, DetailResultActivity.class), 10013,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivWriteForRipple, "write_ripple_transition").toBundle());
    }

    /**
     * Shows the pay dialog with exposure tracking for the history-count location. A null pay check
     * shows nothing, and a negative count is clamped to 0.
     */
    private boolean showPayFragment(PayCheck payCheck, int historyCount) {
        if (payCheck == null) {
            return false;
        }
        return PayFragment.showPayDialogWithExposure(getSupportFragmentManager(), payCheck, "home_auto_history_count",
                ConfigUtils.getSourceTag(), Math.max(0, historyCount));
    }

    /**
     * VIP 弹窗限定每天一次时，判断今天是否还没弹过
     */
    private boolean shouldShowHistoryCountVip(PayCheck payCheck) {
        // Returns true, allowing the popup, when the once-a-day rule is off or there is no user
        // id; otherwise it returns true only if the stored date differs from today's compact date.
        if (payCheck == null || payCheck.historyCountVipPopupOncePerDay != 1) {
            return true;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return true;
        }
        String lastDateKey = "history_count_vip_popup_last_date_" + user.userId;
        String lastDate = MMKV.defaultMMKV().decodeString(lastDateKey, "");
        return !DateUtils2.getCurrentDateCompact().equals(lastDate);
    }


    /**
     * True when any home overlay is showing or pending: a guide state from hasBlockingPopup, the
     * visible audio player, a weekly review card that is loaded or dismissed, or a notice that
     * would be shown.
     */
    private boolean hasHomeOverlay() {
        boolean hasAudioPlayer = audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE;
        boolean hasWeeklyReview = weeklyReviewDismissed
                || (weeklyReviewCard != null
                && weeklyReviewCard.showCard
                && !isLoadingHistory);
        boolean hasBlockingNotice = !isAnyTipShowing()
                && notice != null
                && (notice.pass == 1 || PrivilegedUserChecker.isPrivilegedUser());
        return hasBlockingPopup()
                || hasAudioPlayer
                || hasWeeklyReview
                || hasBlockingNotice;
    }


    /**
     * Tries to show the VIP pet for a pay check and returns whether the prompt counts as shown.
     * While the new-note guide blocks popups the prompt is kept but the pet stays invisible, and
     * true is returned so the daily mark is still written. An exception clears the pet and returns
     * false, so handleVipPopup falls back to the pay dialog.
     */
    private boolean showVipPet(PayCheck payCheck) {
        if (payCheck == null || homeVipPetView == null) {
            return false;
        }
        try {
            payCheck2 = payCheck;
            payCheckType = historyCount;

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
            resetVipPet();
            return false;
        }
    }

    /**
     * Combines the blockers into HistoryUtils.isEligible. Unless jellyFishFinished is set, the
     * intro counts as showing while it is paused or visible. dialogShowing is true when the
     * activity is not in front (closeReminderPending false) or when a chime, illegal account,
     * loading, update or function dialog is showing.
     */
    private boolean canShowNewNoteGuide() {
        // 水母仍在展示
        boolean jellyFishShowing;
        if (!jellyFishFinished) {
            jellyFishShowing = fishAnimationPaused
                    || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
        } else {
            jellyFishShowing = false;
        }
        // 被弹窗遮挡
        boolean dialogShowing = !closeReminderPending
                || isReminderDialogShowing()
                || (illegalDialog != null && illegalDialog.isShowing())
                || (loadingDialog != null && loadingDialog.isShowing())
                || (guideDialog != null && guideDialog.isShowing())
                || (jellyFishDialog != null && jellyFishDialog.isShowing());

        return newNoteGuideCard != null
                && !guideBlocking
                && !isInTransition
                && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && HistoryUtils.isEligible(isPayEligible(), canGuide, jellyFishShowing, dialogShowing, HistoryUtils.hasRecentHistory(historyList));

    }


    /**
     * Stops the countdown, hides the tips and resets both tip flags. It also works when the tips
     * are not showing, so callers use it freely.
     */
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

    /**
     * Uploads the given changed records as JSON. A stored user whose id is empty or the string
     * "null" makes the method migrate local data and ask the user to reinstall instead of
     * uploading, and an empty list sends nothing. The busy count is raised here and lowered when
     * handleUiMessage handles the reply.
     */
    private void uploadHistoryList(List<History> historyList) {
        User user = HistoryStore.getInstance().getUser();
        if (user != null && (TextUtils.isEmpty(user.userId) || user.userId.equals("null"))) {
            HistoryStore.getInstance().migrateData(getApplicationContext());
            showToast("你的账号缓存异常请卸载重装");
            return;
        }
        if (historyList == null || historyList.isEmpty()) return;
        if (user != null && !user.userId.equals("null")) {
            increaseRequestCount();
            // 上传已修改过的历史
            new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(PostHistoryParam.class)
                    .setParam("userId", user.userId)
                    .setParam("updateHistoryList", new Gson().toJson(historyList))
                    .execute();
        }
    }

    /**
     * Tells the user where to turn the chime back on. Its left label is empty, so it acts as a
     * single-button dialog, and it shows only while the activity is in front.
     */
    private void showCloseReminder() {
        if (isFinishing() || isDestroyed() || !closeReminderPending) {
            return;
        }
        try {
            closeReminderDialog = new ConfirmDialog2(this, "小简温示", "你可以在设置中重新开启小简报时哦～", "", "知道了",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onRightClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onLeftClick() {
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
        // The flag and the posted runnable are cleared together, so scheduleRefresh can post the
        // guide again later.
        isRefreshPending = false;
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
        // Recomputes weeklyReviewDismissed from local state only. It is false without a user or
        // when the review is switched off for this user; otherwise it is true while last week is
        // unread, in which case the cached card is dropped.
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            weeklyReviewDismissed = false;
            return;
        }

        UserProperty userProperty = GlobalState.userProperty;
        if (userProperty != null && userProperty.weeklyReviewEnabled == 0 && (TextUtils.isEmpty(userProperty.userId) || user.userId.equals(userProperty.userId))) {
            weeklyReviewCard = null;
            weeklyReviewDismissed = false;
            return;
        }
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
        // containsDate receives the caller's should-animate result. Once jellyFishCheckPending is
        // set, later calls return early, so the delayed resumeMainFlow is posted a single time
        // while the flag stays set.
        if (!containsDate || jellyFishCheckPending) return;
        if (isLongClickTipsPending) return;
        jellyFishCheckPending = true;
        updateCardVisibility();
        recyclerView.postDelayed(() -> resumeMainFlow(), 1000L);
    }

    /**
     * 非会员展示顶部横幅次数达到上限后改为请求付费横幅。
     */
    private void checkTopBanner() {
        // An unverified user may pick a custom header image MAX_RETRY_COUNT times, counted per
        // user in MMKV; after that the pay banner is requested. Example: counts 0, 1 and 2 open
        // the picker and store 1, 2 and 3, and at 3 the pay request is made. Verified users are
        // not counted.
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            hideLoading();
            return;
        }
        String key = "top_banner_count_" + user.userId;
        int bannerShowCount = MMKV.defaultMMKV().decodeInt(key, 0);
        if (bannerShowCount >= MAX_RETRY_COUNT && user.isverify < 1) {
            requestPayBanner();
            return;
        }
        if (user.isverify < 1) {
            MMKV.defaultMMKV().encode(key, bannerShowCount + 1);
        }
        avatarResetHandler.openPictureSelector();
    }

    /**
     * Hides the guide card. With a reminder pending, the card's animation is cancelled and the
     * transition finishes; otherwise the card resets and a pet hidden for the card comes back.
     */
    private void hideNewNoteGuide() {
        cancelPendingGuide();
        if (newNoteGuideCard == null) return;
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
        // Makes the recommend icon blink ten seconds later, until the user has opened the
        // recommend screen once and clearRecommendAnimation has set the flag.
        boolean showRecommend = MMKV.defaultMMKV().decodeBool("hasShowRecommend", false);
        if (showRecommend) return;
        ivRecommend.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shakeAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.cycle_alpha);
                ivRecommend.startAnimation(shakeAnim);
            }
        }, 10000L);
    }

    private void showLongClickTips() {
        // Shows the long-press guide once the jellyfish is gone, the guide has not been shown
        // before and the list has more than four rows. It marks the guide shown and clears the
        // home guide flag first, so the guide does not come back.
        if (jellyFishView.getVisibility() != View.GONE || GuideStateStore.shouldSkipLongClickGuide() || historyList == null || historyList.size() <= 4)
            return;
        isLongClickTipsPending = true;
        GuideStateStore.markLongClickGuideShown();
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
            if (tipsDismissable) {
                resetAndRefresh();
            }
        });
        if (countDownTimer != null) countDownTimer.cancel();
        // Counts down three seconds in one-second ticks. The label rounds up: 2999 ms left shows
        // 3s and 1999 ms shows 2s. Only onFinish enables the close text and sets tipsDismissable.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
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
        // Entry point for a backfill from the calendar. elapsedRealtime is monotonic, so a clock
        // change cannot defeat the 800 ms debounce. Verified users go straight to the editor.
        // Others spend one free backfill, see an error toast if recording the free count failed,
        // or get the pay check.
        if (now - lastActionTime < 800) return;
        lastActionTime = now;
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("用户信息为空请重新登录！");
            return;
        }
        if (user.isverify > 0) {
            openDetailResult(time);
        } else {
            FreeRecordManager manager = FreeRecordManager.getInstance();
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
        // Does nothing unless the preview or a transition is active. Afterwards the pet returns
        // and the add button is re-enabled; once the intro is over and guiding is allowed, the
        // button pops back in.
        if (!guideBlocking && !isInTransition) return;
        if (tulkunPreviewView != null) {
            tulkunPreviewView.applyAction(NewNoteGuideView.GuideAction.BLOCKED, null);
            tulkunPreviewView.reset();
        }
        guideBlocking = false;
        isInTransition = false;
        showHomeVipPet();
        setAddRecordEnabled(false);
        if (canGuide && !fishAnimationPaused) {
            updateAddRecordVisibility(true);
        }
    }


    private void checkWelcomeExposure(List<History> histories) {
        // Sends the welcome exposure event for the first welcome record found, once per activity
        // instance; a null list is ignored.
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
        // Opens the long-press menu for a row and skips the last row, as onItemClick does. Whether
        // the menu offers pin or unpin comes from the row's setTop at the moment of the press.
        if (position == historyList.size() - 1) return;
        // The record is taken when the menu opens, so a list refresh while it is open still acts
        // on the record that was pressed.
        final History menuHistory = historyList.get(position);
        // The menu dialog is created once and reused. The listener is replaced on each call so it
        // uses the current record.
        if (cardAnimatorHelper == null) cardAnimatorHelper = new MainMenuDialog(MainActivity.this);
        cardAnimatorHelper.setMenuListener(new MainMenuDialog.MainMenuListener() {
            @Override
            public void onDelete() {
                // The index is looked up again by date because rows can move between opening the
                // menu and choosing delete; a record that is no longer listed is ignored.
                int current = indexOfDate(historyList, menuHistory.date);
                if (current >= 0) {
                    showDeleteConfirm(current);
                }
            }

            @Override
            public void onCancelTop() {
                // The record is changed in place and in the store first, then the list reloads and
                // the server is told, so the local order updates without waiting for the reply.
                History temp = menuHistory;
                temp.setTop = 0;
                HistoryStore.getInstance().clearHistoryTop(temp);
                loadLocalHistory(false);
                setTopHistory(temp);
            }

            @Override
            public void onCheckDeletable() {
                History history = menuHistory;
                checkHistoryDeletable(history);
            }

            @Override
            public void onChangeDate() {
                History history = menuHistory;
                changeHistoryDate(history);
            }

            @Override
            public void onSetTop() {
                History history = menuHistory;
                // The pin time becomes setTop, so HISTORY_TOP_COMPARATOR puts the newest pin
                // first, and lastUpdatedDate makes the reload scroll to it. HistoryStore decides
                // whether another pin is allowed; the toast names the limit of three.
                if (HistoryStore.getInstance().canAddTopHistory()) {
                    history.setTop = System.currentTimeMillis();
                    HistoryStore.getInstance().setHistoryTop(history);
                    lastUpdatedDate = history.date;
                    loadLocalHistory(false);
                    setTopHistory(history);
                } else {
                    ToastHelper.showLongToast(MainActivity.this, "最多可置顶3个记录");
                }
            }

            @Override
            public void onMoveCategory() {
                // Moving a record needs at least one category; otherwise a hint dialog, built
                // once, offers to create one.
                if (CategoryHistoryStore.getInstance().hasCategories()) {
                    History history = menuHistory;
                    Intent intent = new Intent(MainActivity.this, MoveLocationActivity.class);
                    intent.putExtra("historyId", history.date);
                    intent.putExtra("title", history.title);
                    intent.putExtra("updateTime", history.updateTime);
                    intent.putExtra("deleted", history.deleted);
                    intent.putExtra("setTop", history.setTop);
                    startActivity(intent);
                } else {
                    if (categoryHintDialog == null) {
                        categoryHintDialog = new ConfirmDialog2(MainActivity.this, "小简提醒", "您还没有创建过分类,请先创建分类", "取消", "前往创建",
                                new ConfirmDialog2.OnConfirmButtonListener() {
                                    @Override
                                    public void onLeftClick() {
                                        categoryHintDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick() {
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
        boolean isTop = historyList.get(position).setTop > 0;
        cardAnimatorHelper.showMenu(isTop);
    }

    /**
     * 修改记录的日期，非会员提示升级
     *
     * @param history 记录
     */
    private void changeHistoryDate(History history) {
        // Changing the date is for verified users. Others get the upgrade dialog, whose confirm
        // button requests the pay check for this feature.
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            showToast("用户信息为空请重新登录！");
            return;
        }
        if (user.isverify > 0) {
            showDatePicker(history.date);
        } else {
            freeLimitDialog = new ConfirmDialog2(this, "小简提示", "修改日期功能是VIP功能，请先升级VIP会员！", "下次", "立即升级",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            freeLimitDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            freeLimitDialog.dismiss();
                            requestPayModifyTime();
                        }
                    });
            freeLimitDialog.setCancelable(false);
            freeLimitDialog.show();
        }
    }

    private void updateApprovalIcon() {
        // The approval icon is shown only to privileged users.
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
        // Feeds the calendar search from the given list, falling back to HistoryStore and then to
        // GlobalState when it is null. The calendar refreshes only when it is open.
        if (calendarSearchView == null) return;
        List<History> source = histories != null ? histories : HistoryStore.getInstance().getHistoryList();
        if (source == null) source = GlobalState.historyList;
        calendarSearchView.setAllHistory(source);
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
        // Background music and the hourly chime start only when their settings are on.
        if (CommonSettingManager.getInstance().isBackgroundMusicOpen()) {
            BackgroundMusicManager.getInstance().init(this);
            BackgroundMusicManager.getInstance().notifyHomeEntered();
        }
        if (CommonSettingManager.getInstance().isHourlyChimeEnabled()) {
            HourlyChimeManager.scheduleNextChime(this);
        }
    }

    private void initAudioPlayer() {
        // The audio bar may be missing from the layout, in which case nothing is wired. Its
        // visibility changes re-run updateCardVisibility, because the player hides the cards while
        // it is visible.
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
        // Decides in priority order which home overlay shows. Hard blockers (paused activity,
        // jellyfish intro, illegal account, cloud check, update or function dialog) hide
        // everything. An active preview or transition hides the cards. A pending guide may take
        // over next, then come the long-press tips, the audio player, the weekly review card and
        // finally the notice card.
        if (weeklyReviewView == null || cdNotice == null
                || newNoteGuideCard == null || tulkunPreviewView == null) {
            return;
        }
        // The intro stops blocking once it is ready to animate while the guide is pending
        // (jellyBlockedByTulkun), so the guide can take over. The local hasBlockingPopup is
        // separate from the method of the same name used further down.
        boolean fishVisible = fishAnimationPaused
                || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
        boolean jellyBlockedByTulkun = isJellyFishAnimating && hasBlockingPopup();
        boolean hasBlockingPopup = !guideEnabled || (fishVisible && !jellyBlockedByTulkun)
                || (illegalDialog != null && illegalDialog.isShowing())
                || (bubbleAnimator != null && bubbleAnimator.isShowing())
                || (guideDialog != null && guideDialog.isShowing())
                || (jellyFishDialog != null && jellyFishDialog.isShowing());
        if (hasBlockingPopup) {
            hideNewNoteGuide();
            animateRecommendIcon();
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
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
        // The recursion stops as soon as tryRefreshData() returns false.
        if (hasBlockingPopup()) {
            if (tryRefreshData()) {
                updateCardVisibility();
            } else {
                scheduleRefresh();
                cancelLongClickTips();
                weeklyReviewView.setVisibility(View.GONE);
                cdNotice.setVisibility(View.GONE);
            }
            return;
        }
        // Visible long-press tips keep the cards hidden but are left on screen.
        if (isLongClickTipsPending && longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE) {
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        boolean audioVisible = audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE;
        if (audioVisible) {
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            return;
        }
        if (weeklyReviewCard != null && weeklyReviewCard.showCard && !weeklyReviewDismissed) {
            cancelLongClickTips();
            weeklyReviewView.setVisibility(View.VISIBLE);
            cdNotice.setVisibility(View.GONE);
            return;
        } else {
            weeklyReviewView.setVisibility(View.GONE);
        }
        // A notice shows when it passed review or the user is privileged, and only after the
        // weekly review request has settled and no tip or guide is showing.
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
     * Asks for confirmation before changing the note's time; the note is identified by its date.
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
     * Sends the user record together with the URL-encoded device model, the OS release and the
     * device id; the 10107 branch only logs the reply.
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

    private void createSampleHistory() {
        // Builds the fixed bottom row. Its date string is a constant, and updateTime starts equal
        // to it.
        pendingHistory = new History();
        pendingHistory.word = "永久底部";
        pendingHistory.title = "写下每一天的潮起潮落";
        pendingHistory.date = 1564185600000L + "";
        pendingHistory.updateTime = pendingHistory.date;
    }

    private void registerEventReceiver() {
        // Listens for the app's own home events. From Android 13 the receiver is registered as not
        // exported. isAutoPlaying records a successful registration, so onDestroy unregisters only
        // in that case.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.ixrenia.notebook.deleted_history");
        intent.addAction("com.ixrenia.notebook.ACTION_FORMAL_CHIME_STARTED");
        intent.addAction("com.ixrenia.notebook.WEEKLY_REVIEW_CHANGED");
        intent.addAction("com.ixrenia.notebook.action.NOTE_WIDGET_PINNED");
        intent.addAction("com.ixrenia.notebook.action.PET_FOOD_REWARD_READY");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, intent);
            }
            isAutoPlaying = true;
        } catch (RuntimeException e) {
            isAutoPlaying = false;
            LogUtils.error("MainActivity", "注册首页报时事件失败: " + e);
        }
    }

    private void showVipSyncDialog() {
        // Closes the other sync and guest dialogs first, so only one prompt shows. The dialog is
        // built once with no left button and cannot be cancelled; its open button leads to the
        // device sync pay check.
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
        if (isDestroyed() || isFinishing() || exitConfirmDialog.isShowing()) {
            return;
        }
        exitConfirmDialog.setCancelable(false);
        exitConfirmDialog.show();
    }

    private void resetDialogsAndRefresh() {
        // Ends the cloud check: it clears both flags, closes the loading dialog and lets the cards
        // show again.
        hasSyncTask = false;
        dialogBlocking = false;
        if (bubbleAnimator != null && bubbleAnimator.isShowing()) {
            bubbleAnimator.dismiss();
        }
        updateCardVisibility();
    }

    private void registerNoteChangeListener() {
        // Updates rows when WritingParser finishes a note. Every row with the parsed date gets a
        // cached preview of at most 200 characters (a 350-character text keeps its first 200)
        // along with its tags and images, and only that row is rebound.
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
                            if (snapshot.length() > 200) {
                                snapshot = snapshot.substring(0, 200);
                            }
                            MainPageHistory page = new MainPageHistory();
                            page.tagList = tags;
                            page.wordMainText = snapshot;
                            page.imageList = images;
                            page.updateTime = historyList.get(i).updateTime;
                            historyAdapter.cacheHistory(historyList.get(i).date, page);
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
        // Reports the outcome of a pin request. The event id is built from the widget token, the
        // action name and the result.
        WidgetUsageReporter.report(this,
                WidgetUsageReporter.newEvent("add_result")
                        .setEventId(WidgetUsageReporter.buildStableId(
                                lastCategory, "add_result", localDate))
                        .setFlowId(cachedUserId)
                        .setWidgetInstanceId(lastCategory)
                        .setSource("note_menu")
                        .setResult(localDate)
                        .setReason(status));
    }

    private void showNewNoteGuide() {
        // Shows the guide card when allowed and not yet acted on, hiding the pet, the tips and the
        // other cards first. The card starts transparent, 24 dp lower and at 96% size and settles
        // in 380 ms, and the button fades in 120 ms later. The exposure is tracked when the
        // entrance ends.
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
        newNoteGuideCard.animate().cancel();
        newNoteGuideCard.setAlpha(0f);
        newNoteGuideCard.setTranslationY(DisplayUtil.dip2px(this, 24));
        newNoteGuideCard.setScaleX(0.96f);
        newNoteGuideCard.setScaleY(0.96f);
        newNoteGuideCard.setVisibility(View.VISIBLE);
        newNoteGuideActionView.animate().cancel();
        newNoteGuideActionView.setAlpha(0f);
        newNoteGuideActionView.setTranslationY(DisplayUtil.dip2px(this, 4));
        newNoteGuideActionView.animate().alpha(1f).translationY(0f)
                .setStartDelay(120).setDuration(240).start();
        newNoteGuideCard.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
                .setDuration(380).setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(this::trackNewNoteGuideExposure)
                .start();
    }

    private void bindUserAnalytics() {
        // Clears the per-user home guide flag that isUserFlagged reads, so the load branch stops
        // asking for the long-press tips.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            GuideStateStore.clearHomeGuidePending(user.userId);
        }
    }

    private void registerHistoryChangeListener() {
        // Reacts to HistorySyncManager. On finish it marks history as loaded, retries the function
        // tip and starts word counting when rows exist. On a per-note success it rebinds each row
        // with that date and has WritingParser load or parse it.
        historyChangeListener2 = new HistorySyncManager.SyncListener() {
            @Override
            public void onSyncFinished() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Sync finish marks history as loaded and then starts word counting, but only when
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

    private void requestPayCheck() {
        // Requests the pay check for the backfill feature behind a loading dialog; the caller has
        // already checked that a user exists.
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        LogicManager logicManager = new LogicManager(mUiHandler, PayCheck.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(BackFillNoteParam.class).setParam(
                "userId", user.userId).setParam("payLocation", "main_page_back_fill_func").execute();
    }

    private void showNoticeCard() {
        // Slides the notice card in from 150 px above only when it was hidden, so repeated calls
        // do not restart the animation. The notice is recorded once per notice.
        if (cdNotice.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -150,
                    0);
            translateAnimation.setDuration(300);
            animationSet.addAnimation(translateAnimation);
            cdNotice.startAnimation(animationSet);
            cdNotice.setVisibility(View.VISIBLE);
        }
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
        // Prepares the views before any data arrives; historyList and the adapter are created
        // here, so loadLocalHistory runs after this in onCreate. Change animations are switched
        // off so rows rebound with notifyItemChanged do not cross-fade, and moves take 360 ms
        // against 220 ms for adds.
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
        // Window insets move the guide card above the navigation bar and tell the preview its safe
        // bottom.
        ViewCompat.setOnApplyWindowInsetsListener(newNoteGuideCard, this::applyBottomInset);
        ViewCompat.setOnApplyWindowInsetsListener(tulkunPreviewView, this::applyPreviewInset);
        ViewCompat.requestApplyInsets(newNoteGuideCard);
        ViewCompat.requestApplyInsets(tulkunPreviewView);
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
            simpleAnimator.setSupportsChangeAnimations(false);
            itemAnimator.setMoveDuration(360);
            itemAnimator.setAddDuration(ANIMATION_DURATION_MS);
        }
        updateCardVisibility();
        cardAnimatorHelper = new MainMenuDialog(this);
        calendar = Calendar.getInstance();
    }

    private void requestPayBanner() {
        // Requests the pay banner after the free header changes are used up and shows loading
        // until the reply arrives.
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayBannerParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "banner")
                .execute();
    }

    /**
     * Shows the pay dialog for a reply from one of the feature requests; a null check shows
     * nothing.
     */
    private void showPayFragment(PayCheck payCheck) {
        if (payCheck != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(), payCheck);
        }
    }

    /**
     * Removing the deferred task and bumping pageOffset stops a queued poll from
     * running against reset state; pageOffset changes each reset, so a later response can be
     * compared against it.
     */
    private void resetWeeklyReview() {
        // Also clears the loading flag and the poll count, hides the card and re-evaluates the
        // overlays.
        mUiHandler.removeCallbacks(deferredTask);
        pageOffset++;
        weeklyReviewCard = null;
        isLoadingHistory = false;
        currentPage = 0;
        if (weeklyReviewView != null) {
            weeklyReviewView.setVisibility(View.GONE);
        }
        updateCardVisibility();
    }

    private void initWaveView() {
        // Starts the header wave at level 40 with the configured colours when the view exists.
        if (waveView != null) {
            waveView.setShapeType(WaveView.ShapeType.SQUARE);
            waveView.setColors(pendingCount, dimColor);
            dataHelper = new WaveAnimator(waveView);
            dataHelper.startWithLevel(40);
        }
    }

    // 在后台读取本地历史记录，按置顶排序后交给主线程显示
    private void loadLocalHistory(final boolean needShowRefresh) {
        // Reading and sorting run on AsyncTaskManager, and the result goes back through mUiHandler
        // as 10001, or 10011 when anything throws. GlobalState.historyList is replaced only by a
        // non-empty list, and dealOtherData starts the slower cache and sync work for the same
        // list. dataLoaded and commentShown are cleared so the rating check runs again after this
        // load.
        if (needShowRefresh) {
            loSr.setRefreshing(true);
        }
        dataLoaded = false;
        commentShown = false;
        histories = null;
        increaseRequestCount();
        com.ixrenia.notebook.common.AsyncTaskManager.getInstance().enqueue("index_local_load_" + System.currentTimeMillis(), new com.ixrenia.notebook.common.AsyncTaskManager.Task() {
            @Override
            public void run2() {
                try {
                    List<History> desList = HistoryStore.getInstance().getHistoryList();
                    if (desList != null && !desList.isEmpty()) {
                        Collections.sort(desList, HISTORY_TOP_COMPARATOR);
                    }
                    if (desList != null && !desList.isEmpty()) {
                        com.ixrenia.notebook.common.GlobalState.historyList = desList;
                    }
                    dealOtherData(desList);
                    Message msg = mUiHandler.obtainMessage(10001, desList);
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mUiHandler.obtainMessage(10011, null).sendToTarget();
                }
            }
        });
    }

    private void showResetAvatarDialog() {
        // The reset dialog is built once; confirming restores the default header image through the
        // header helper.
        if (networkErrorDialog == null) {
            networkErrorDialog = new ConfirmDialog2(MainActivity.this, "小简提醒", "确定要恢复默认头图吗？", "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onRightClick() {
                    networkErrorDialog.dismiss();
                    if (avatarResetHandler != null) {
                        avatarResetHandler.resetBanner();
                    }
                }

                @Override
                public void onLeftClick() {
                    networkErrorDialog.dismiss();
                }
            });
        }
        if (!networkErrorDialog.isShowing()) {
            networkErrorDialog.show();
        }
    }

    private void clickNotice() {
        // Tells the server that the current notice was clicked.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ClickNoticeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("noticeId", notice.noticeId)
                .execute();
    }

    private boolean isBusy() {
        // Busy while local work or uploads are outstanding or HistorySyncManager still has tasks;
        // onBackPressed then keeps the process alive instead of exiting.
        return busyCount.get() > 0 || com.ixrenia.notebook.util.HistorySyncManager.getInstance().hasPendingTasks();
    }

    private void deleteHistory(final History history) {
        // Sends the server delete for a record, keyed by its date as createTime; nothing is
        // removed locally here.
        if (HistoryStore.getInstance().getUser() != null) {
            showLoading();
            new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(DeletedHistoryParam.class)
                    .setParam("userId", HistoryStore.getInstance().getUser().userId)
                    .setParam("createTime", history.date)
                    .execute();
        }
    }

    private void showTulkunPreview2() {
        // A long press on the add button starts the preview when no guide is pending or showing,
        // the activity is in front and no list load has been handled yet. It cancels a scheduled
        // guide, pauses the home animations and hides the pet and the cards.
        if (tulkunPreviewView != null && !guideBlocking && !hasPendingDialog && !isNewNoteGuideShown && !guideCardActed
                && guideEnabled && !isFinishing()) {
            cancelPendingGuide();
            guideBlocking = true;
            pauseHomeAnimations();
            hideVipPet();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            setAddRecordEnabled(true);
            tulkunPreviewView.setVisible(true);
        }
    }

    /**
     * Stops the guide card and recommend-icon animations while the preview covers the home screen.
     */
    private void pauseHomeAnimations() {
        newNoteGuideCard.animate().cancel();
        newNoteGuideActionView.animate().cancel();
        ivRecommend.clearAnimation();
    }

    private void markUserLogin() {
        // Clears the per-user new-note guide flag, which makes isPayEligible return false from
        // then on.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            com.ixrenia.notebook.util.GuideStateStore.clearNewNoteGuidePending(user.userId);
        }
    }

    private boolean isUserFlagged() {
        // True while the per-user home guide flag asks for the long-press tips.
        User user = HistoryStore.getInstance().getUser();
        return user != null && com.ixrenia.notebook.util.GuideStateStore.shouldShowHomeGuide(user.userId);
    }

    private void requestMiDeepLink() {
        // Requests a deep link to the companion reader package, only on devices that AppInfoUtils
        // identifies by brand; the 10070 branch stores the reply in GlobalState.
        if (AppInfoUtils.isXiaomi(this)) {
            new LogicManager(mUiHandler, MiDeepLink.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetMiDeepLinkParam.class)
                    .setParam("toPackage", "com.ixrenia.reader")
                    .setParam("fromPackage", "com.ixrenia.notebook")
                    .execute();
        }
    }

    private void showEmailVerifyDialog() {
        // Shown at most once per activity instance and built once; hasShownVerifyTip is set only
        // when the dialog actually appears.
        if (hasShownVerifyTip) return;
        if (verifyEmailDialog == null) {
            verifyEmailDialog = new ConfirmDialog2(this, "非常重要", "您还未验证邮箱，邮箱作为找回账号数据重要方式，请马上绑定和验证。", "稍等", "前往验证", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onRightClick() {
                    verifyEmailDialog.dismiss();
                    startActivity(new Intent(MainActivity.this, VerifyEmailActivity.class));
                }

                @Override
                public void onLeftClick() {
                    verifyEmailDialog.dismiss();
                }
            });
            verifyEmailDialog.setCancelable(false);
        }
        if (!verifyEmailDialog.isShowing()) {
            verifyEmailDialog.show();
            hasShownVerifyTip = true;
        }
    }

    private void addPendingWidget() {
        // Retries a widget pin that the missing permission had stopped, once per stored id: the id
        // is cleared before the check, and without the permission only a toast shows.
        if (TextUtils.isEmpty(lastEmailId)) {
            return;
        }
        String pendingId = lastEmailId;
        lastEmailId = null;
        if (!BackgroundPermissionUtil.isBackgroundAllowed(this)) {
            ToastHelper.showShortToast(this, "权限未开启，暂时无法添加");
            return;
        }
        History meta = HistoryStore.getInstance().findMetaData(pendingId, null);
        checkHistoryDeletable(meta);
    }

    private boolean isReminderDialogShowing() {
        // An isShowing call that throws is logged and treated as not showing.
        if (closeReminderDialog == null) {
            return false;
        }
        try {
            return closeReminderDialog.isShowing();
        } catch (RuntimeException e) {
            LogUtils.error("MainActivity", "读取报时弹窗状态失败: " + e);
            return false;
        }
    }

    private void modifyHistoryTime(String createTime, long modiTime) {
        // Sends the new time for a note and keeps it as a string in currentWeekTitle; the 10061
        // branch then updates the store and reloads the list.
        showLoading();
        currentWeekTitle = modiTime + "";
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, ModifyHistoryTime.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ModifyHistoryTimeParam.class)
                .setParam("userId", user.userId)
                .setParam("createTime", createTime)
                .setParam("modifyTime", currentWeekTitle)
                .execute();
    }

    private void showWidgetAddedDialog() {
        // Shows the success dialog after the desktop confirmed a pin. takePinSuccessId hands over
        // the stored id; an invalid id or a widget without config shows nothing.
        if (!guideEnabled || isFinishing() || isDestroyed()) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        int pendingWidgetId = com.ixrenia.notebook.widget.NoteWidgetStore.takePinSuccessId(user.userId);
        if (pendingWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        if (com.ixrenia.notebook.widget.NoteWidgetStore.loadConfig(pendingWidgetId) == null) {
            return;
        }
        if (addSuccessDialog != null && addSuccessDialog.isShowing()) {
            return;
        }
        addSuccessDialog = new ConfirmDialog2(
                MainActivity.this,
                "添加成功",
                "内容已添加到桌面小简，请返回手机桌面查看。如果当前页面没有显示，请查看其他桌面页面。",
                "",
                "我知道了",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onRightClick() {
                        addSuccessDialog.dismiss();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
        addSuccessDialog.show();
    }

    private List<History> buildHistoryList() {
        // Builds the fallback list: the display histories in front of the fixed bottom row, saved
        // to HistoryStore. Save errors are logged and the list is returned anyway.
        List<History> dailyHistoryList = new ArrayList<History>();
        dailyHistoryList.add(pendingHistory);
        dailyHistoryList.addAll(0, DateDisplayUtils.getDisplayHistories(this));
        try {
            HistoryStore.getInstance().saveHistoryList(dailyHistoryList);
            HistoryStore.getInstance().splitLongHistories(dailyHistoryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dailyHistoryList;
    }

    private boolean isPayEligible() {
        // True for a logged-in non-guest user whose new-note guide is still pending; it gates the
        // guide card and feeds hasBlockingPopup.
        User user = HistoryStore.getInstance().getUser();
        return user != null
                && !user.isGuestAccount()
                && com.ixrenia.notebook.util.GuideStateStore.isNewNoteGuidePending(user.userId);
    }

    private void requestPayModifyTime() {
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayModifyTimeParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "main_page_modify_time_func")
                .execute();
    }

    private void showWidgetPermissionDialog(String sourceEntryId) {
        // Remembers the note so onResume can retry after the user visits the settings. Cancelling
        // forgets the note and both flow ids, so a later attempt is reported as a new flow.
        lastEmailId = sourceEntryId;
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new ConfirmDialog2(
                MainActivity.this,
                "权限提示",
                "添加桌面小简需要【桌面快捷方式】权限，请在设置中开启后重试。",
                "取消",
                "去开启",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onRightClick() {
                        permissionDialog.dismiss();
                        com.ixrenia.notebook.util.BackgroundPermissionUtil.openAutoStartSettings(MainActivity.this);
                    }

                    @Override
                    public void onLeftClick() {
                        lastEmailId = null;
                        cachedUserId = null;
                        lastCategory = null;
                        permissionDialog.dismiss();
                    }
                });
        permissionDialog.show();
    }

    private History mergeWithLocal(History raw) {
        // Combines the list row with its stored content so the upload carries the full record.
        String localData = HistoryStore.getInstance().getContent(raw.date);
        return com.ixrenia.notebook.util.HistoryConverter.merge(raw, localData);
    }

    private boolean hasBlockingPopup() {
        // True while the new-note guide is pending, scheduled, showing or was acted on; several
        // prompts wait while it holds.
        return isPayEligible() || isRefreshPending || isNewNoteGuideShown || guideCardActed;
    }

    private void requestPayByHistoryCount(int count) {
        // Stores the count, clamped at 0, for the pay dialog and asks the server whether to prompt
        // at this count; the raw count is what the server receives.
        historyCount = Math.max(0, count);
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCheckParam.class)
                .setParam("userId", user.userId)
                .setParam("historyCount", count)
                .setParam("payLocation", "main_page_history_count_func")
                .execute();
    }

    private void openDetailResult(long selectedTime) {
        // Opens the editor for a backfill. The chosen day combined with the current time of day is
        // passed as createTimeMillis, and isVipPopupShowing marks the request as a backfill for
        // onActivityResult.
        long targetTime = combineDateWithNow(selectedTime);
        Intent intent = new Intent(MainActivity.this, DetailResultActivity.class);
        intent.putExtra("createTimeMillis", targetTime);
        isVipPopupShowing = true;
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    private void handleSyncResult(CheckSyncList datas) {
        // Applies the server's sync check. If device sync needs payment, the inner controller
        // picks the invite task, the reading task or the VIP dialog, and nothing else happens.
        // Otherwise server changes are merged into historyList, the records the server asks for
        // are uploaded, and when both lists are empty a verified user gets a toast.
        // DataCoverSaver.initialized is set at the end, so syncLocalData does not run again until
        // a refresh clears it.
        if (datas != null) {
            if (datas.isNeedSynDevicePay) {
                InnerController innerController = com.ixrenia.notebook.common.GlobalState.innerController;
                if (innerController == null) {
                    showVipSyncDialog();
                } else if (innerController.showSyncInviteTask == 1) {
                    showSyncReminder(2);
                } else if (innerController.showSynTask == 1) {
                    showSyncReminder(1);
                } else {
                    showVipSyncDialog();
                }
                return;
            }
            if (datas.syncHistoryList != null && !datas.syncHistoryList.isEmpty()) {
                // Dates are millisecond strings compared as text, newest first; for strings of
                // equal length this matches numeric order.
                Collections.sort(datas.syncHistoryList, new Comparator<History>() {
                    @Override
                    public int compare(History lhs, History rhs) {
                        return rhs.date.compareTo(lhs.date);
                    }
                });
                for (History dif : datas.syncHistoryList) {
                    History duplicate = null;
                    for (int i = 0; i < historyList.size(); i++) {
                        if (dif.date.equals(historyList.get(i).date)) {
                            duplicate = historyList.get(i);
                            // A deleted record takes its content length off both word totals
                            // before it leaves the list; a failure to read the length is logged
                            // and the row is removed anyway.
                            if (dif.deleted == 1) {
                                // 从历史记录中取出内容，将内容字数从总字数中减去
                                try {
                                    int length = HistoryStore.getInstance().getContentLength(historyList.get(i).date);
                                    com.ixrenia.notebook.util.WordCountManager.getInstance().addWordCount(-length);
                                    WordCountManager.getInstance().addTodayWordCount(-length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                historyList.remove(i);
                            } else {
                                // An existing row takes the server's title and update time, and
                                // its content is synced.
                                historyList.get(i).date = dif.date;
                                historyList.get(i).title = dif.title;
                                historyList.get(i).updateTime = dif.updateTime;
                                HistorySyncManager.getInstance().sync(dif);
                            }
                            break;
                        }
                    }
                    // A record not in the list is added and synced unless the server marks it
                    // deleted.
                    if (duplicate == null && dif.deleted == 0) {
                        HistorySyncManager.getInstance().sync(dif);
                        historyList.add(dif);
                    }
                }
                Collections.sort(historyList, new Comparator<History>() {
                    @Override
                    public int compare(History lhs, History rhs) {
                        return rhs.date.compareTo(lhs.date);
                    }
                });
                try {
                    HistoryStore.getInstance().saveHistoryList(historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // GlobalState receives a copy, so later changes to historyList do not reach it.
                GlobalState.historyList = new ArrayList<>(historyList);
                historyAdapter.notifyDataSetChanged();
            }
            List<History> needSyncList = null;
            // downloadStatusList names records the server wants from the device; each matching
            // local row is merged with its stored content and uploaded in one request.
            if (datas.downloadStatusList != null && !datas.downloadStatusList.isEmpty()) {
                // 需要同步到云的
                needSyncList = new ArrayList<History>();
                for (History dif : datas.downloadStatusList) {
                    for (History his : historyList) {
                        if (dif.date.equals(his.date)) {
                            History newHis = mergeWithLocal(his);
                            needSyncList.add(newHis);
                        }
                    }
                }
                if (!needSyncList.isEmpty()) {
                    uploadHistoryList(needSyncList);
                }
            }
            if (datas.syncHistoryList != null && datas.syncHistoryList.isEmpty()
                    && datas.downloadStatusList != null && datas.downloadStatusList.isEmpty()) {
                // The confirmation toast is only for verified users and only once the jellyfish is
                // gone.
                if (HistoryStore.getInstance().getUser().isverify > 0) {
                    if (jellyFishView.getVisibility() == View.GONE) {
                        showToast("已同步云数据");
                    }
                }
                showJellyfishTip(false);
            }
        }
        DataCoverSaver.initialized = true;
    }

    // 统计指定时间点之后创建的记录数是否超过 30 条
    private boolean isOverLimit(List<History> list) {
        // Counts records dated after a fixed cut-off and returns true as soon as the count reaches
        // 31, without scanning the rest. Long.parseLong throws for a date that is not numeric.
        int total = 0;
        for (History history : list) {
            if (Long.parseLong(history.date) > Long.parseLong("1564362000000")) {
                total++;
                if (total > 30) {
                    return true;
                }
            }
        }
        return false;
    }

    private void pinWidgetToHome(String userId, String emailId) {
        // Asks the launcher to pin the widget for a note. The flow id and the instance token are
        // created once and reused on retries. Before Android 8.0 or without launcher support only
        // instructions show, and without the permission the permission dialog opens. A rejected or
        // failing request opens that dialog too, so the user can retry.
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = com.ixrenia.notebook.widget.WidgetUsageReporter.newEventId();
        }
        if (TextUtils.isEmpty(lastCategory)) {
            lastCategory = com.ixrenia.notebook.widget.NoteWidgetStore.randomToken();
        }
        com.ixrenia.notebook.widget.WidgetUsageReporter.report(this,
                com.ixrenia.notebook.widget.WidgetUsageReporter.newEvent("add_request")
                        .setEventId(com.ixrenia.notebook.widget.WidgetUsageReporter.buildStableId(
                                lastCategory, "add_request", "request"))
                        .setFlowId(cachedUserId)
                        .setWidgetInstanceId(lastCategory)
                        .setSource("note_menu"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            reportAddResult("unsupported", "launcher_unsupported");
            showDesktopWidgetTip();
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        boolean pinSupported = appWidgetManager.isRequestPinAppWidgetSupported();
        if (!pinSupported) {
            reportAddResult("unsupported", "launcher_unsupported");
            showDesktopWidgetTip();
            return;
        }
        if (!com.ixrenia.notebook.util.BackgroundPermissionUtil.isBackgroundAllowed(this)) {
            reportAddResult("permission_missing", "permission_missing");
            showWidgetPermissionDialog(emailId);
            return;
        }
        Intent callbackIntent = new Intent(this, NoteWidgetPinnedReceiver.class);
        callbackIntent.putExtra("ownerUserId", userId);
        callbackIntent.putExtra("historyId", emailId);
        callbackIntent.putExtra("widgetUsageFlowId", cachedUserId);
        callbackIntent.putExtra("widgetInstanceId", lastCategory);
        callbackIntent.putExtra("widgetUsageSource", "note_menu");
        // The data URI makes the intent unique per note, and the hash of the note id is the
        // request code, so the pending intents of different notes do not replace each other under
        // FLAG_UPDATE_CURRENT.
        callbackIntent.setData(Uri.parse("notebook://widget/pinned/" + emailId));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // The callback stays mutable so the launcher can add the new widget id to the broadcast;
        // S and above need the flag said outright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent successCallback = PendingIntent.getBroadcast(this, emailId.hashCode(), callbackIntent, flags);
        boolean accepted = false;
        try {
            accepted = appWidgetManager.requestPinAppWidget(
                    new ComponentName(this, NoteWidgetProvider.class),
                    null,
                    successCallback
            );
        } catch (RuntimeException ignored) {
        }
        if (accepted) {
            reportAddResult("request_accepted", "");
            lastEmailId = null;
        } else {
            reportAddResult("rejected", "request_rejected");
            showWidgetPermissionDialog(emailId);
        }
    }

    /**
     * 方法块：管理海鱼与水母动画状态。
     */
    private void setupHomeFishAnimation() {
        // Plays the jellyfish intro on the first run and otherwise goes straight to the fish
        // scene; the value 8 is View.GONE. The jelly_fish_show flag is cleared before playing, so
        // the intro plays once, and the hourly chime is marked not ready until the intro ends.
        int i = 8;
        ivAddRecord.setVisibility(i);
        boolean b = MMKV.defaultMMKV().decodeBool("jelly_fish_show", true);
        if (b) {
            CommonSettingManager.getInstance().setHourlyChimeHomeReady(false);
            MMKV.defaultMMKV().encode("jelly_fish_show", false);
            jumpingFishView.setVisibility(8);
            seaFishView.setVisibility(8);
            jellyFishView.setVisibility(View.VISIBLE);
            jellyFishView.setOnAnimationListener(new JellyFish.JellyFishListener() {
                @Override
                public void onAnimationStart() {
                    fishAnimationPaused = true;
                    isJellyFishAnimating = false;
                }

                @Override
                public void onAnimationEnd() {
                    fishAnimationPaused = false;
                    isJellyFishAnimating = false;
                    jellyFishView.setVisibility(8);
                    if (CommonSettingManager.getInstance().isHomeFishShown()) {
                        jumpingFishView.setVisibility(View.VISIBLE);
                        seaFishView.setVisibility(View.VISIBLE);
                        seaFishView.start();
                    }
                    updateAddRecordVisibility(true);
                    showJellyfishTip(true);
                    showCloudCheckDialog();
                    CommonSettingManager.getInstance().setHourlyChimeHomeReady(true);
                    HourlyChimeManager.onFirstAnimationFinished(MainActivity.this);
                    updateCardVisibility();
                }

                @Override
                public void onAnimationReady() {
                    isJellyFishAnimating = true;
                    updateCardVisibility();
                }
            });
            jellyFishView.play();
        } else {
            // This is the no-intro path. It mirrors the end state of the intro, but uses
            // onHomeUsable instead of onFirstAnimationFinished and passes false so the add button is not
            // shown the way it is after the intro.
            fishAnimationPaused = false;
            CommonSettingManager.getInstance().setHourlyChimeHomeReady(true);
            HourlyChimeManager.onHomeUsable(this);
            jellyFishView.setVisibility(8);
            if (CommonSettingManager.getInstance().isHomeFishShown()) {
                seaFishView.setVisibility(View.VISIBLE);
                jumpingFishView.setVisibility(View.VISIBLE);
                seaFishView.start();
            } else {
                seaFishView.setVisibility(8);
                jumpingFishView.setVisibility(8);
            }
            updateAddRecordVisibility(false);
            updateCardVisibility();
        }
    }
    private boolean checkIsOwner() {
        // True only when the stored user matches the user the last weekly review request was made
        // for.
        User user = HistoryStore.getInstance().getUser();
        return user != null && !TextUtils.isEmpty(pendingNoteId) && pendingNoteId.equals(user.userId);
    }

    /**
     * 设置置顶或取消置顶
     */
    private void setTopHistory(History history) {
        // Sends the pin time of a note to the server, where 0 removes the pin; the reply is only
        // logged.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(SetTopHistoryParam.class).setParam("userId", user.userId)
                    .setParam("historyId", history.date).setParam("setTopTime", Long.valueOf(history.setTop)).execute();
        }
    }

    private void openSimiverse(boolean longClick) {
        // The first open shows the tips screen and sets the flag; later opens go to the main
        // screen and pass whether they came from a long press.
        boolean showed = MMKV.defaultMMKV().decodeBool("SHOW_SIMIVERSE_TIPS", false);
        if (!showed) {
            MMKV.defaultMMKV().encode("SHOW_SIMIVERSE_TIPS", true);
            Intent intent = new Intent(this, SimiverseTipsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_sllow_in, R.anim.alpha_sllow_out);
        } else {
            Intent intent = new Intent(this, SimiverseActivity.class);
            intent.putExtra("longClick", longClick);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_sllow_in, R.anim.alpha_sllow_out);
        }
    }

    private void onDesktopShortcutAdded(WidgetEntry entry, User user) {
        // Reports the content change of the widget and confirms it with a toast.
        WidgetUsageReporter.report(this,
                WidgetUsageReporter.newEvent("content_change")
                        .setWidgetInstanceId(entry.noteTag)
                        .setSource("note_menu")
                        .setResult("success"));
        WidgetUsageReporter.reportStateSyncPlain(this,
                "content_changed", user.userId);
        ToastHelper.showShortToast(this, "已添加到桌面小简");
    }

    private void checkPaySyncDevice() {
        // Requests the pay check for device sync; the reply opens the pay dialog and closes the
        // cloud check dialog.
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PaySynDeviceParam.class).setParam("userId", user.userId)
                .setParam("payLocation", "main_page_syn_device_func").execute();
    }

    private void clearRecommendAnimation() {
        // Stops the blink and sets the flag, so animateRecommendIcon no longer schedules it.
        ivRecommend.clearAnimation();
        MMKV.defaultMMKV().encode("hasShowRecommend", true);
    }

    private void dealOtherData(final List<History> histories) {
        // Runs the slower work for a loaded list on AsyncTaskManager: splitting long records,
        // caching, word and image counts, image cleanup and syncing rows that have no content. The
        // finally block lowers the busy count even when a step throws.
        increaseRequestCount();
        AsyncTaskManager.getInstance().enqueue("deal_other_data_" + System.currentTimeMillis(),
                new AsyncTaskManager.Task() {
                    @Override
                    public void run() {
                        try {
                            if (histories != null && !histories.isEmpty()) {
                                HistoryStore.getInstance().splitLongHistories(histories);
                                HistoryCache.getInstance().putAll(histories);
                                WordCountScheduler.getInstance().startCount(histories);
                                ImageCountCache.getInstance().recountAsync(histories, null);
                                CacheCleaner.getInstance().cleanHistoryImages(histories, getApplicationContext());

                                for (History history : histories) {
                                    if (!HistoryStore.getInstance().hasContent(history)) {
                                        HistorySyncManager.getInstance().sync(history);
                                    }
                                }
                            }
                        } finally {
                            decrementBusyCount();
                        }
                    }
                });
    }

    private void postShortcutAdded(final WidgetEntry entry, final User user) {
        // Moves the widget success report to the main thread, since it shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDesktopShortcutAdded(entry, user);
            }
        });
    }

    private void fetchTxMapKey() {
        // Requests the map key list; the 10106 branch saves the result to MapPointStore.
        new LogicManager(mUiHandler, String.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetTXMapKeyParam.class).execute();
    }

    /**
     * 方法块：隐藏 VIP 宠物展示。
     */
    private void hideVipPet() {
        // Uses INVISIBLE so the pet keeps its place in the layout, and records that this call hid
        // it.
        if (homeVipPetView != null && homeVipPetView.getVisibility() == View.VISIBLE) {
            homeVipPetHidden = true;
            homeVipPetView.setVisibility(View.INVISIBLE);
        }
    }

    private void scheduleDelayedInit() {
        // Five seconds after creation, the application's onPrivacyRejected step runs.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((NoteBookApplication) getApplication()).onPrivacyRejected();
            }
        }, 5000);
    }

    private void updateTopMenuState(boolean isTopMenuOpened) {
        // Forwards to finishGuideTransition; the argument is the hidePet flag passed on by
        // animateGuideCardOut.
        finishGuideTransition(isTopMenuOpened);
    }

    private void fetchUserInfo() {
        // Requests the user record. The 10037 branch saves it and loads the weekly review, or
        // loads it for the stored user when the request fails.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).
                    setParamClass(GetUserInfoParam.class).setParam("userId", user.userId).setParam("deviceId", DeviceUtils.getDeviceId(this))
                    .setParam("channel", AppInfoUtils.getChannelName(this)).execute();
        }
    }

    private void logoutAccount() {
        // Clears all local data and the shared list, then opens the login screen in a new task, so
        // the back key cannot return here.
        HistoryStore.getInstance().clearAllData();
        GlobalState.historyList = null;
        ((NoteBookApplication) getApplication()).initUmengAfterAgreement();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("EXIT_ACCOUNT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void scheduleDelayedLoad() {
        // Starts the secondary requests 1.5 s later, behind the local load that onCreate and
        // onRefresh start first.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNotices();
                requestVersionController();
                requestMiDeepLink();
                fetchMapNoteMessages();
                fetchCategoryList();
            }
        }, 1500);
    }

    private static void hideAndResetView(View view) {
        // Restores alpha after hiding, so a later show is fully opaque.
        view.setVisibility(View.INVISIBLE);
        view.setAlpha(1f);
    }

    private void checkEmailVerified() {
        // Asks whether the user's email is verified; the 10019 branch shows the dialog or stores
        // the id.
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(IsVerifyEmailParam.class).setParam("userId", user.userId).execute();
    }

    /**
     * 同步本地数据
     */
    private void syncLocalData() {
        // Sends only the date and update-time pairs, so the server can tell which records differ.
        // It runs until DataCoverSaver.initialized is set and is skipped for a broken user id or
        // an empty list. The loading dialog shows only when a sync is queued, and it is deferred
        // while the jellyfish shows.
        if (DataCoverSaver.initialized) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        if (user != null && (TextUtils.isEmpty(user.userId) || user.userId.equals("null"))) {
            HistoryStore.getInstance().migrateData(getApplicationContext());
            showToast("你的账号缓存异常,请卸载重装");
            return;
        }

        if (user == null) {
            return;
        }
        if (historyList==null||historyList.isEmpty()) {
            return;
        }

        List<History> list = new ArrayList<>();
        for ( History history1 : historyList) {
            History history = new History();
            history.date = history1.date;
            history.updateTime = history1.updateTime;
            list.add(history);
        }

        String json = "";
        try {
            json = new Gson().toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (syncQueued) {
            dialogBlocking = true;
            if (isJellyFishShowing()) {
                hasSyncTask = true;
            } else {
                hasSyncTask = false;
                showCloudCheckDialog();
            }
        } else {
            hasSyncTask = false;
            dialogBlocking = false;
        }

        increaseRequestCount();
        new LogicManager(mUiHandler, CheckSyncList.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(SynCheckAllParam.class).setParam("userId", user.userId)
                .setParam("isOlnyStatusDownload", 1).setParam("uploadStatusList", json).execute();
    }

    // 删除一篇日记
    private void deleteHistory(int position) {
        // Removes a row locally after the server delete; an index past the end shows a failure
        // toast instead. Word totals drop by the content length, the record leaves the caches and
        // categories, GlobalState gets a copy and the list is saved. countWords returns the number
        // of images, which the image counter loses.
        if (historyList.size() > position) {
            History history = historyList.get(position);
            int delLength = 0;
            int freeDelCount = countWords(history);

            delLength = HistoryStore.getInstance().getContentLength(historyList.get(position).date);

            // ---- 更新数据 ----
            WordCountManager.getInstance().addWordCount(-delLength);
            WordCountManager.getInstance().addTodayWordCount(-delLength);
            HistoryCache.getInstance().remove(history);
            CategoryHistoryStore.getInstance().removeHistoryFromAllCategories(history);
            historyList.remove(history);
            List<History> list = new ArrayList<>();
            list.addAll(historyList);
            GlobalState.historyList = list;
            try {
                HistoryStore.getInstance().saveHistoryList(historyList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (freeDelCount > 0) {
                ImageCountCache.getInstance().adjustCount(-freeDelCount);
            }
        } else {
            showToast("删除内容失败");
        }
    }

    /**
     * 复位主页状态
     */
    private void resetHomeState() {
        // Used after the press animation of the guide button: the card leaves with hidePet true,
        // so the editor opens.
        animateGuideCardOut(true,false);
    }

    /**
     * 加载周回顾卡片
     */
    private void loadWeeklyReviewCard() {
        // Requests the weekly review card for the stored user, tagged with pageOffset. While the
        // activity is not in front it only settles the loading state.
        if (!guideEnabled) {
            isLoadingHistory = false;
            updateCardVisibility();
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            resetWeeklyReview();
            return;
        }
        pendingNoteId = user.userId;
        new LogicManager(mUiHandler, WeeklyReviewCard.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetWeeklyReviewCardParam.class).setParam("userId", pendingNoteId)
                .setArg1(pageOffset).execute();
    }

    private void initTopMenu() {
        // onHidden runs when the header icons have faded, which means the menu opened, and onShown
        // when they are back. The calendar arrow fades with them, except on screens wider than 720
        // px with a density below 440 dpi, the same test setupStatusBar2 uses to keep the default
        // header height.
        themeHelper = new ViewFadeAnimator(vTopMenu, new ViewFadeAnimator.AnimationCallback() {
            @Override
            public void onHidden() {
                isTopMenuOpened = true;
                // 顶部菜单打开后设置时间不可点击
                setDateClickEnabled(false);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                int density = dm.densityDpi;
                if (width > 720 && density < 440) {
                    return;
                }
                ivCalendarArrow.animate().
                        alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                ivCalendarArrow.setVisibility(View.GONE);
                            }
                        }).
                        start();
            }

            @Override
            public void onShown() {
                isTopMenuOpened = false;
                // 顶部菜单收起后设置时间可点击
                setDateClickEnabled(true);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                int density = dm.densityDpi;
                if (width > 720 && density < 440) {
                    return;
                }
                if (ivCalendarArrow.getVisibility() == View.GONE) {
                    ivCalendarArrow.setAlpha(0.0f);
                    ivCalendarArrow.setVisibility(View.VISIBLE);
                }
                ivCalendarArrow.animate().
                        alpha(1.0f).setDuration(300).setListener(null).
                        start();
            }
        });
        themeHelper.addView(ivApproval);
        themeHelper.addView(ivSimiverse);
        themeHelper.addView(simiverseDotView);
        themeHelper.addView(ivRobot);
        themeHelper.addView(ivSearch);
        themeHelper.addView(ivRecommend);
        themeHelper.addView(ivMenu);
        vTopMenu.setOnMenuActionListener(new TopMenuView.MenuActionListener() {
            @Override
            public void onDismiss() {
                // 收起菜单
                setDateClickEnabled(true);
                themeHelper.showViews();
            }
        });
        // Without a user the menu button is not wired.
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        ivSearch.setVisibility(View.GONE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vTopMenu.getVisibility() == View.VISIBLE) {
                    vTopMenu.dismiss();
                } else {
                   themeHelper.hideViews();
                }
            }
        });
    }

    private void resetAndRefresh() {
        // Closes the tips and lets the other cards show.
        cancelLongClickTips();
        updateCardVisibility();
    }

    private void moveVipPet(float dx, float dy) {
        homeVipPetView.lookAt(dx, dy);
    }

    /**
     * 方法块：重置新笔记引导卡片。
     */
    private void resetNewNoteGuide() {
        // Restores the transforms of the card and the button, so the next entrance starts from a
        // known state, and re-enables the add button.
        if (newNoteGuideCard != null) {
            newNoteGuideCard.animate().cancel();
            newNoteGuideCard.setVisibility(View.GONE);
            newNoteGuideCard.setAlpha(1f);
            newNoteGuideCard.setTranslationY(0f);
            newNoteGuideCard.setScaleX(1f);
            newNoteGuideCard.setScaleY(1f);
        }
        if (newNoteGuideActionView != null) {
            newNoteGuideActionView.animate().cancel();
            newNoteGuideActionView.setAlpha(1f);
            newNoteGuideActionView.setTranslationY(0f);
            newNoteGuideActionView.setScaleX(1f);
            newNoteGuideActionView.setScaleY(1f);
        }
        isNewNoteGuideShown = false;
        setAddRecordEnabled(false);
    }

    /**
     * Copies newItems into historyList. Only a single new note named by currentDateText is
     * animated: it must be missing from the current list and present in the new one. Otherwise the
     * list is replaced and false is returned, so the caller rebinds everything. When animating,
     * rows are matched by date and compared by title, update time, pin and deleted flag.
     */
    private boolean updateHistoryList(List<History> newItems) {
        // A copy is used so that later changes to the caller's list cannot affect the diff or the
        // stored historyList.
        List<History> oldItems = new ArrayList<>(newItems);
        // The pending date is consumed whatever the outcome, so a later load does not animate it
        // again.
        final String targetDate = currentDateText;
        currentDateText = null;
        int insertIndex = indexOfDate(oldItems, targetDate);
        if (TextUtils.isEmpty(targetDate)
                || historyList == null
                || historyList.isEmpty()
                || indexOfDate(historyList, targetDate) >= 0
                || insertIndex < 0) {
            historyList.clear();
            historyList.addAll(oldItems);
            return false;
        }
        // The old list is snapshotted because historyList is overwritten below, before
        // dispatchUpdatesTo reads old positions.
        List<History> oldSnapshot = new ArrayList<>(historyList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldSnapshot.size();
            }

            @Override
            public int getNewListSize() {
                return oldItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                History oldItem = oldSnapshot.get(oldItemPosition);
                History newItem = oldItems.get(newItemPosition);
                return oldItem != null && newItem != null && TextUtils.equals(oldItem.date, newItem.date);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                History oldItem = oldSnapshot.get(oldItemPosition);
                History newItem = oldItems.get(newItemPosition);
                if (oldItem == newItem) {
                    return true;
                }
                if (oldItem == null || newItem == null) {
                    return false;
                }
                return TextUtils.equals(oldItem.title, newItem.title)
                        && TextUtils.equals(oldItem.updateTime, newItem.updateTime)
                        && oldItem.setTop == newItem.setTop
                        && oldItem.deleted == newItem.deleted;
            }
        });
        // The row now at insertIndex moves down to nextIndex. If the new note shares its day, the
        // month and day labels of that row fade out while the rows move, and the row is rebound
        // after the longer of the add and move durations, 360 ms with the settings from initViews.
        int nextIndex = insertIndex + 1;
        boolean hadNextSameDate = nextIndex < oldItems.size()
                && DateUtils2.isSameDay(oldItems.get(insertIndex).date, oldItems.get(nextIndex).date);
        View topDivider = null;
        TextView monthYearView = null;
        TextView dayView = null;
        // The view holder is captured before dispatchUpdatesTo, while it still sits at
        // insertIndex.
        if (nextIndex < oldItems.size()) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(insertIndex);
            if (vh != null) {
                topDivider = vh.itemView.findViewById(R.id.v_divider_top);
                if (hadNextSameDate) {
                    monthYearView = vh.itemView.findViewById(R.id.tv_monthyear);
                    dayView = vh.itemView.findViewById(R.id.tv_day);
                }
            }
        }
        historyList.clear();
        historyList.addAll(oldItems);
        result.dispatchUpdatesTo(historyAdapter);
        // The moved row shows its top divider.
        if (topDivider != null) {
            topDivider.setVisibility(View.VISIBLE);
        }
        if (hadNextSameDate) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            long delay = itemAnimator == null
                    ? 250L
                    : Math.max(itemAnimator.getAddDuration(), itemAnimator.getMoveDuration());
            fadeOutView(monthYearView, delay);
            fadeOutView(dayView, delay);
            recyclerView.postDelayed(() -> refreshItemIfSameDate(nextIndex, insertIndex), delay);
        }
        return true;
    }

    /**
     * 关闭提醒弹窗
     */
    private void dismissDialog() {
        // Nulls the field before dismissing, so anything triggered by the dismissal sees no
        // dialog.
        final Dialog dialog = closeReminderDialog;
        closeReminderDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException exception) {
            LogUtils.error("MainActivity", "关闭报时弹窗失败: " + exception);
        }
    }

    private void onGuideActionClick(View view) {
        onGuideCardClick();
    }

    private boolean tryRefreshData() {
        // Consumes the guide when it is pending and there is recent history: the flag is cleared,
        // the card hidden, the add button restored and the function tip retried. It returns
        // whether it did, and updateCardVisibility and scheduleRefresh fall back to the guide card
        // when it returns false.
        if (!isPayEligible() || !HistoryUtils.hasRecentHistory(histories)) {
            return false;
        }
        markUserLogin();
        hideNewNoteGuide();
        if (guideEnabled && !fishAnimationPaused) {
            updateAddRecordVisibility(true);
        }
        isDataDirty = CommonSettingManager.getInstance().isShowFunction();
        maybeShowNewNoteGuide();
        return true;
    }

    private void restoreSelectedHistories() {
        // Re-uploads the records HistoryStore still marks as not uploaded, matched by date against
        // the loaded list; an upload success clears the marks.
        List<String> updateStatus = HistoryStore.getInstance().getUpdateStatus();
        if (updateStatus == null || updateStatus.isEmpty()) {
            return;
        }
        List<History> histories = new ArrayList<>();
        for (String data : updateStatus) {
            for (History history : this.histories) {
                if (history.date.equals(data)) {
                    histories.add(mergeWithLocal(history));
                    break;
                }
            }
        }
        if (!histories.isEmpty()) {
            uploadHistoryList(histories);
        }
    }

    private void animateGuideCardOut(boolean hidePet, boolean openDetail) {
        // Animates the card out and then finishes the transition, and a hidden card finishes at
        // once. With openDetail the card drops 16 dp at full size; otherwise it drops 6 dp while
        // shrinking to 98%.
        isGuideHiding = hidePet;
        if (newNoteGuideCard == null || newNoteGuideCard.getVisibility() != View.VISIBLE) {
            finishGuideTransition(hidePet);
            return;
        }
        newNoteGuideCard.animate().cancel();
        newNoteGuideActionView.animate().cancel();
        newNoteGuideCard.animate()
                .alpha(0f)
                .translationY(DisplayUtil.dip2px(this, openDetail ? 16f : 6f))
                .scaleX(openDetail ? 1f : 0.98f)
                .scaleY(openDetail ? 1f : 0.98f)
                .setDuration(ANIMATION_DURATION_MS)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> updateTopMenuState(hidePet))
                .start();
    }

    private void onGuideCloseClick(View view) {
        onGuideCardClosed();
    }

    private void showHomeVipPet() {
        // Restores only a pet that hideVipPet hid, and only while a pay check backs it. An
        // invisible pet reappears directly, and a gone pet is shown again through showPet.
        if (!homeVipPetHidden || homeVipPetView == null) {
            return;
        }
        homeVipPetHidden = false;
        if (payCheck2 == null) {
            return;
        }
        if (homeVipPetView.getVisibility() == View.INVISIBLE) {
            homeVipPetView.setVisibility(View.VISIBLE);
        } else if (homeVipPetView.getVisibility() == View.GONE) {
            homeVipPetView.showPet();
        }
    }

    /**
     * 公告已查看
     */
    private void dismissNotice() {
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(DismissNoticeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("noticeId", notice.noticeId)
                .execute();
    }

    private WindowInsetsCompat applyBottomInset(View target, WindowInsetsCompat insets) {
        // The bottom margin is the larger of 44 dp and the navigation bar plus 12 dp. At density
        // 3, a 48 px bar gives max(132, 84) = 132 px and a 126 px bar gives 162 px.
        Insets navigationInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        params.bottomMargin = Math.max(
                DisplayUtil.dip2px(this, 44f),
                navigationInset.bottom + DisplayUtil.dip2px(this, 12f));
        target.setLayoutParams(params);
        return insets;
    }

    private void maybeShowNewNoteGuide() {
        // Retries the deferred function tip once the guide is no longer pending and the activity
        // is in front.
        if (!isDataDirty || !guideEnabled || isPayEligible()) {
            return;
        }
        isDataDirty = false;
        showJellyfishTip(false);
    }

    private WindowInsetsCompat applyPreviewInset(View target, WindowInsetsCompat windowInsets) {
        // Tells the preview how much space the navigation bar takes at the bottom.
        Insets navigationInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
        tulkunPreviewView.setSafeBottomInset(navigationInset.bottom);
        return windowInsets;
    }

    private void runAfterLayout(Runnable runnable) {
        // Waits two animation frames and then for item animations to finish, so the runnable sees
        // the final layout.
        recyclerView.postOnAnimation(() -> postWhenIdle(runnable));
    }

    private void exitApp() {
        // Clears the exit flag and finishes every activity of this task affinity with a fade.
        MMKV.defaultMMKV().encode("KEY_EXIT", false);
        finishAffinity();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    private void movePet(float rawX, float rawY, boolean active) {
        homeVipPetView.updateGaze(rawX, rawY, active);
    }

    private void markCommentShown() {
        // commit writes synchronously, so the flag survives an exit that comes straight after.
        SharedPreferences preferences = getSharedPreferences("iscomment", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("iscomment", 1);
        editor.commit();
    }

    private void fadeOutView(View target, long duration) {
        // Fades a visible view to transparent over the given time and then hides it; a null or
        // hidden view is left alone.
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return;
        }
        target.animate().cancel();
        target.animate()
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(() -> hideAndResetView(target))
                .start();
    }

    private void scrollToDate(String date) {
        // Scrolls to a note by date unless it is already visible. The scroller moves at 70 ms per
        // inch, capped at 650 ms: at 420 dpi one pixel takes about 0.17 ms, so 3000 px take about
        // 500 ms and 6000 px hit the cap.
        int position = indexOfDate(histories, date);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (position < 0 || layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            return;
        }
        LinearSmoothScroller anchoredScroller = new LinearSmoothScroller(this) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
                return 70f / metrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.min(super.calculateTimeForScrolling(dx), 650);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        anchoredScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(anchoredScroller);
    }

    private void scheduleRefresh() {
        // Posts the guide card for the next turn of the loop when the guide is pending and not yet
        // shown, scheduled or acted on. If tryRefreshData consumes the guide or the card cannot
        // show, nothing is posted.
        if (isRefreshPending || guideCardActed || guideBlocking || isNewNoteGuideShown || hasTransitionActive || !isPayEligible()) {
            return;
        }
        if (tryRefreshData()) {
            return;
        }
        if (!canShowNewNoteGuide()) {
            return;
        }
        isRefreshPending = true;
        mUiHandler.postDelayed(refreshRunnable, 0L);
    }

    private void scrollToTop() {
        // Scrolls to the top unless row 0 is visible. From beyond row 50 it first jumps to row 50,
        // so the smooth scroll covers at most 50 rows and lasts at most one second. At the top, a
        // custom header image offers the reset dialog.
        boolean atTop = false;
        if (layoutManager != null) {
            int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstCompletelyVisibleItemPosition == 0 || firstVisibleItemPosition == 0) {
                atTop = true;
            }
        }
        if (!atTop) {
            LinearSmoothScroller topScroller = new LinearSmoothScroller(this) {
                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return Math.min(super.calculateTimeForScrolling(dx), 1000);
                }
            };
            topScroller.setTargetPosition(0);
            if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 50) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(50, 0);
            }
            layoutManager.startSmoothScroll(topScroller);
        } else if (avatarResetHandler != null) {// 已在顶部时，按顶部栏标记决定是否弹出重置对话框
            Object tag = loTop.getTag(R.id.lo_top);
            boolean canReset = tag != null && (Boolean) tag;
            if (canReset) {
                showResetAvatarDialog();
            }
        }
    }

    private void postScrollToDate(String date) {
        // Adds one more animation frame before scrollToDate.
        recyclerView.postOnAnimation(() -> scrollToDate(date));
    }

    private void restoreClickedPosition() {
        // Restores the row index stored under click_history_index. It is cleared before the
        // checks, so it applies once.
        int clickPosition = MMKV.defaultMMKV().decodeInt("click_history_index", -1);
        if (clickPosition != -1) {
            MMKV.defaultMMKV().encode("click_history_index", -1);
            if (isDestroyed() || isFinishing() || histories == null || histories.isEmpty() || recyclerView == null) {
                return;
            }
            try {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(clickPosition, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int indexOfDate(List<History> items, String date) {
        // Linear search by date; returns -1 for a null list, an empty date or no match.
        if (items == null || TextUtils.isEmpty(date)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            History item = items.get(i);
            if (item != null && TextUtils.equals(item.date, date)) {
                return i;
            }
        }
        return -1;
    }

    private void postRunnable(Runnable runnable) {
        recyclerView.post(runnable);
    }

    private void scrollToPendingDate2() { // 滚动到指定日期
        // Scrolls to lastOpenedHistoryId when the loaded list has it. isCalendarExpanded is copied
        // into a local before it is cleared, because the scroll runs only after layout.
        if (lastOpenedHistoryId != null) {
            for (int i = 0; i < histories.size(); i++) {
                if (histories.get(i).date.equals(lastOpenedHistoryId)) {
                    boolean isCalendarExpandedLocal = isCalendarExpanded;
                    int position = i;
                    runAfterLayout(() -> scrollToPosition(position, isCalendarExpandedLocal));
                    lastOpenedHistoryId = null;
                    isCalendarExpanded = false;
                    break;
                }
            }
        }
    }

    private void decrementBusyCount() {
        // Compare-and-set loop, so concurrent decrements cannot push the count below zero. At 0 it
        // returns; at 2 it sets 1 unless another thread changed the count first, in which case it
        // reads again.
        int current;
        do {
            current = busyCount.get();
            if (current <= 0) {
                return;
            }
        } while (!busyCount.compareAndSet(current, current - 1));
    }

    private void runWhenAnimationsDone(Runnable runnable) {
        // Runs now when no item animation is running; otherwise ItemAnimator calls back when the
        // animations finish and the runnable is posted.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null || !itemAnimator.isRunning()) {
            runnable.run();
        } else {
            itemAnimator.isRunning(() -> postRunnable(runnable));
        }
    }

    private void setAddRecordEnabled(boolean guiding) {
        // true disables the add button, hides it from accessibility and makes it invisible; false
        // only re-enables it and leaves visibility to updateAddRecordVisibility.
        if (ivAddRecord == null) {
            return;
        }
        ivAddRecord.animate().cancel();
        ivAddRecord.setEnabled(!guiding);
        ivAddRecord.setImportantForAccessibility(guiding
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if (guiding) {
            ivAddRecord.setVisibility(View.INVISIBLE);
        }
    }

    private void finishGuideTransition(boolean hidePet) {
        // Ends a guide transition. The card resets, the pet returns and the function tip flag is
        // reloaded from the settings. With hidePet the editor opens now, or on the next resume
        // when the activity is paused; otherwise the add button returns and the tip is retried.
        resetNewNoteGuide();
        guideBlocking = false;
        isGuideHiding = false;
        isDataDirty = CommonSettingManager.getInstance().isShowFunction();
        showHomeVipPet();
        if (!hidePet && guideEnabled && !fishAnimationPaused) {
            updateAddRecordVisibility(true);
        }
        updateCardVisibility();
        if (hidePet) {
            if (guideEnabled && !isFinishing()) {
                openDetailResult();
            } else {
                isGuideDeferred = true;
            }
        } else {
            maybeShowNewNoteGuide();
        }
    }

    private void postWhenIdle(Runnable runnable) {
        // One animation frame, then waits for the item animations.
        recyclerView.postOnAnimation(() -> runWhenAnimationsDone(runnable));
    }

    private void setDateClickEnabled(boolean enabled) {
        // The date area is disabled while the top menu is open, so a tap cannot open the calendar
        // under the menu.
        if (vDateClickArea != null) {
            vDateClickArea.setEnabled(enabled);
            vDateClickArea.setClickable(enabled);
        }
    }

    private void dismissTulkunPreview2() {
        // Hides the preview, clears the guide and transition flags, then restores the pet and the
        // add button.
        if (tulkunPreviewView != null) {
            tulkunPreviewView.hidePreview();
        }
        isNewNoteGuideShown = false;
        hasTransitionActive = false;
        showHomeVipPet();
        setAddRecordEnabled(false);
        if (guideEnabled && !fishAnimationPaused) {
            updateAddRecordVisibility(true);
        }
        updateCardVisibility();
    }

    /**
     * 滚动到指定位置
     *
     * @param scrollPosition 滚动的位置
     */
    private void scrollToPosition(int scrollPosition, boolean isNeedShowTip) {
        // Scrolls to a row. isNeedShowTip marks a new note: the row must then be fully visible to
        // skip the scroll, and it flashes only when neither it nor the next row was visible at
        // all. Without it, a partly visible row skips the scroll and every scroll ends with a
        // flash. A target more than 50 rows from the first visible row is first jumped to 50 rows
        // away. The scroll takes 100 to 1000 ms.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        // 检查滚动位置是否在当前可见范围内
        boolean isInRange = scrollPosition >= firstVisiblePosition && scrollPosition <= lastVisiblePosition;
        boolean isAccompanyVisible = scrollPosition + 1 < histories.size() && scrollPosition + 1 >= firstVisiblePosition && scrollPosition + 1 <= lastVisiblePosition;
        // 找到第一个完全可见的位置和最后一个完全可见的位置
        int firstCompletelyVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // 目标已可见，无需滚动
        if (isNeedShowTip
                ? scrollPosition >= firstCompletelyVisiblePosition && scrollPosition <= lastCompletelyVisiblePosition
                : scrollPosition >= firstVisiblePosition && scrollPosition <= lastVisiblePosition) {
            return;
        }
        //需要闪烁
        boolean needFlash = !isNeedShowTip || (!isInRange && !isAccompanyVisible);
        LinearSmoothScroller topScroller1 = new LinearSmoothScroller(this) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.min(Math.max(super.calculateTimeForScrolling(dx), 100), 1000);
            }

            @Override
            protected void onStop() {
                super.onStop();
                if (!needFlash)
                    return;
                //闪烁
                recyclerView.postDelayed(() -> {
                    // 100 ms after the scroll stops the row flashes: alpha goes from 1 to 0.3 in
                    // 300 ms, repeated twice in reverse for three passes, and the row ends at full
                    // opacity because the animation does not fill after.
                    View view = linearLayoutManager.findViewByPosition(scrollPosition);
                    if (view != null) {
                        Animation anim = new AlphaAnimation(1.0f, 0.3f); // 闪烁动画
                        anim.setDuration(300);  // 闪烁持续时间
                        anim.setRepeatCount(2);
                        anim.setRepeatMode(Animation.REVERSE);
                        view.startAnimation(anim);
                    }
                }, 100);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        topScroller1.setTargetPosition(scrollPosition);
        if (Math.abs(firstVisiblePosition - scrollPosition) > 50) {
            if (firstVisiblePosition > scrollPosition) {
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition + 50, 0);
            } else {
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition - 50, 0);
            }
        }
        linearLayoutManager.startSmoothScroll(topScroller1);
    }

    private void saveVerifyEmailId() {
        // Stores the current user id as the one whose email is verified.
        MMKV.defaultMMKV().encode("verifyEmailId", HistoryStore.getInstance().getUser().userId);
    }

    /**
     * 预加载OSS凭证。
     */
    private void preloadOssCredential() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        OssCredentialProvider.getInstance().getCredential(user.userId, new OssCredentialProvider.CredentialListener() {
            @Override
            public void onSuccess(OssCredentialProvider.OssCredentialToken token) {
            }

            @Override
            public void onError(String message) {
                LogUtils.info("ossimg", "OSS凭证预加载失败:" + message);
            }
        });
    }

    private static WindowInsetsCompat applyStatusBarInset(View view, WindowInsetsCompat insets) {
        // Pads the header top by the status bar height, keeps the other paddings and passes the
        // insets on.
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        view.setPadding(
                view.getPaddingLeft(),
                statusBarInsets.top,
                view.getPaddingRight(),
                view.getPaddingBottom()
        );
        return insets;
    }

    private void setupStatusBar2() {
        // Draws behind a transparent status bar with dark icons, and the header pads itself by the
        // status bar height. Screens 720 px wide or narrower, or with 440 dpi or more, get a 166
        // dp header. Example: 1080 px at 420 dpi keeps the default height, while 1080 px at 480
        // dpi is enlarged.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true);
        }
        if (loTop != null) {
            ViewCompat.setOnApplyWindowInsetsListener(loTop, (v, insets) -> applyStatusBarInset(v, insets));
        }
        int wid = getResources().getDisplayMetrics().widthPixels;
        int hei = getResources().getDisplayMetrics().heightPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LogUtils.info("screenWidth=" + wid + " screenHeight=" + hei + " densityDpi=" + densityDpi);
        if (wid <= 720 || densityDpi >= 440) {
            ViewGroup.LayoutParams params = loTop.getLayoutParams();
            params.height = DisplayUtil.dip2px(this, 166);
            loTop.setLayoutParams(params);
            LogUtils.info("screenWidth=" + wid + " screenHeight=" + hei);
        }
    }

    private int countWords(History history) {
        // Returns the number of images in a note. It parses the stored content, falls back to the
        // row's word field, and when both are empty uses WritingParser's image list; a null or
        // dateless record gives 0.
        int count = 0;
        if (history == null || TextUtils.isEmpty(history.date)) {
            return count;
        }
        String content = HistoryStore.getInstance().getContent(history.date);
        if (TextUtils.isEmpty(content)) {
            content = history.word;
        }
        if (TextUtils.isEmpty(content)) {
            List<String> images = WritingParser.getInstance().getImageList(history.date);
            if (images != null) {
                count = images.size();
            }
            return count;
        }
        List<String> images = ImageUrlParser.parseImageUrls(content);
        if (images != null) {
            count = images.size();
        }
        return count;
    }

    private void showAddRecordButton() {
        // Pops the add button in with an overshoot unless the guide or the preview holds it
        // disabled, then tries to schedule the guide card.
        if (isNewNoteGuideShown || guideBlocking) {
            setAddRecordEnabled(true);
            return;
        }
        ivAddRecord.setVisibility(View.VISIBLE);
        ivAddRecord.setEnabled(true);
        ivAddRecord.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        ivAddRecord.setScaleX(0f);
        ivAddRecord.setScaleY(0f);
        ivAddRecord.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();
        scheduleRefresh();
    }

    private void shakeWarnIcon() {
        // Shakes the warn icon half a second later.
        ivWarn.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
                ivWarn.startAnimation(shake);
            }
        }, 500);
    }

    private void fetchAccountIllegal() {
        // Asks whether the account is restricted; the 10055 branch shows the dialog.
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        new LogicManager(mUiHandler, AccountIllegal.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetIllegalParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    private void saveSelectedTime(int day, int month, int year, String historyId, int hour, int minute) {
        // 按 dd/MM/yyyy 拼接日期，秒取当前时间
        SimpleDateFormat format = new SimpleDateFormat("ss");
        // The picker's month is 1-based, matching MM. The seconds come from now, and then the
        // current millisecond remainder is added. Example: day 5, month 3, hour 9, minute 7 at
        // second 42 builds "5/3/<year> 9:7:42", which the lenient parser accepts.
        String normalTime = day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + format.format(new Date());

        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        try {
            Date date = sf.parse(normalTime);
            long time = date.getTime();
            time += System.currentTimeMillis() % 1000;
            showTimeChangeDialog(historyId, time);
            LogUtils.info("GET TIME:" + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isJellyFishShowing() {
        // The intro counts as showing until it ends or while its view is visible.
        return fishAnimationPaused || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
    }

    private void fetchInnerController() {
        // Requests the inner controller with the last stored list size, 3 before any load; without
        // a user it asks the user to restart. controllerLoaded and commentShown are cleared, so
        // the rating check waits for this reply.
        User user = HistoryStore.getInstance().getUser();
        int historySize = MMKV.defaultMMKV().decodeInt("now_history_count", 3);
        if (user != null) {
            controllerLoaded = false;
            commentShown = false;
            new LogicManager(mUiHandler, InnerController.class,
                    LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetInnerControllerParam.class)
                    .setParam("channel", AppInfoUtils.getChannelName(this))
                    .setParam("history_size", historySize)
                    .setParam("userId", user.userId)
                    .execute();
        } else {
            ToastHelper.showLongToast(this, "检查到您的操作异常，请退出应用重新进入");
        }
    }

    private void showTimePicker(String historyId, int year, int month, int day) {
        // Starts at the hour and minute stored by showDatePicker, and for today the time is capped
        // at now. The local calendar shadows the field only after the initial time is set.
        TimePickerHelper timePickerHelper = new TimePickerHelper(this);
        timePickerHelper.setInitialTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        Calendar calendar = Calendar.getInstance();
        if (year == calendar.get(Calendar.YEAR)
                && month == (calendar.get(Calendar.MONTH) + 1)
                && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            timePickerHelper.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
        timePickerHelper.setOnTimeSelectedListener((hour, minute) -> saveSelectedTime(day, month, year, historyId, hour, minute));
        timePickerHelper.show10();
    }

    private boolean isAnyTipShowing() {
        // True when a tip or guide is showing or pending; the notice card waits while it holds.
        boolean longClickTipsShowing = longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE;
        return refreshPending || longClickTipsShowing || isUserFlagged() || hasBlockingPopup();
    }

    private int getCommentFlag() {
        // 1 once the user went to the store from the rating prompt.
        return getSharedPreferences("iscomment", MODE_PRIVATE).getInt("iscomment", 0);
    }

    private void resumeMainFlow() {
        // Runs one second after the load asked for tips: in front it shows them, otherwise it only
        // re-evaluates the cards.
        refreshPending = false;
        if (guideEnabled) {
            showLongClickTips();
        } else {
            updateCardVisibility();
        }
    }

    private void showIllegalDialog(AccountIllegal illegal) {
        // A status of 5 or below blocks the app with a non-cancelable dialog; higher statuses are
        // only logged. Both buttons clear local data: one exits the process, the other opens the
        // login screen.
        if (illegal.illegalStatus <= 5) {
            if (!isDestroyed() && !isFinishing() && illegalDialog != null && illegalDialog.isShowing()) {
                illegalDialog.dismiss();
            }

            illegalDialog = new ConfirmDialog2(this, "系统提示",
                    illegal.remark, "退出应用", "切换账号", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    illegalDialog.dismiss();
                    HistoryStore.getInstance().clearAllData();
                    onBackPressed();
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRightClick() {
                    illegalDialog.dismiss();
                    HistoryStore.getInstance().clearAllData();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("EXIT_ACCOUNT", true);
                    startActivity(intent);
                }
            });
            illegalDialog.setCancelable(false);
            illegalDialog.show();
            updateCardVisibility();
        } else {
            LogUtils.info("ACCOUNT_ILLEGAL", illegal.remark);
        }
    }

    private void fetchMapNoteMessages() {
        // Fetches the map note messages; the 10084 branch shows the dot when the list is not
        // empty.
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            LogUtils.info("获取地图消息失败：用户未登录");
            return;
        }

        new LogicManager(mUiHandler, MapNoteMessage.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetMapNoteMessagesParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    private void trackNewNoteGuideExposure() {
        // Sends the exposure event once per user, since markNewNoteGuideExposed returns false when
        // it was already recorded.
        if (!isNewNoteGuideShown || newNoteGuideCard.getVisibility() != View.VISIBLE) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || !GuideStateStore.markNewNoteGuideExposed(user.userId)) {
            return;
        }
        StatService.onEvent(this, "new_note_guide_card_exposure", "1");
    }

    private void updateAddRecordVisibility(boolean animate) {
        // Shows the button at once after a new note and otherwise hides it, then pops it in later.
        // The delay is 0 ms when animate is true, otherwise 1500 ms before the first resume and
        // 1000 ms after.
        try {
            if (addRecordShowPending) {
                ivAddRecord.setVisibility(View.VISIBLE);
                addRecordShowPending = false;
            } else {
                ivAddRecord.setVisibility(View.GONE);
            }

            ivAddRecord.postDelayed(this::showAddRecordButton, animate ? 0L : this.animateEnabled ? 1500 : 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchNotices() {
        // Fetches the notices; the 10056 branch binds the newest.
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        new LogicManager(mUiHandler, Notice.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetNoticeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    private void refreshItemIfSameDate(int lastPos, int index) {
        // Rebinds the moved row if it still shares a day with the new note, restoring its date
        // labels.
        if (lastPos < historyList.size() && DateUtils2.isSameDay(historyList.get(index).date, historyList.get(lastPos).date)) {
            historyAdapter.notifyItemChanged(lastPos);
        }
    }

    private void showFreeLimitDialog() {
        // Shown when the monthly free backfill is used up; upgrading requests the backfill pay
        // check.
        freeLimitDialog = new ConfirmDialog2(this, "小简提示",
                "本月1次免费补写机会已用完，开通VIP可不限次补写。",
                "下次", "立即升级", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                freeLimitDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                freeLimitDialog.dismiss();
                requestPayCheck();
            }
        });
        freeLimitDialog.setCancelable(false);
        freeLimitDialog.show();
    }

    public boolean shouldShowPayDialog() {
        // Throttles the pay dialog with a timestamp in MMKV. The first call stores now and returns
        // true. Later calls return true only once the pay check's timeInterval seconds have passed
        // (10 seconds when absent), and then reset the timestamp. Example: with an interval of 30,
        // a call 20 s after the stamp returns false and a call 31 s after returns true.
        long lastTime = MMKV.defaultMMKV().decodeLong("note_today", 0);
        LogUtils.info("显示支付弹窗noteCount：" +lastTime);
        if (lastTime == 0) {
            MMKV.defaultMMKV().encode("note_today", System.currentTimeMillis());
            return true;
        }
        int interval = payCheck != null && payCheck.timeInterval > 0 ? payCheck.timeInterval : 10;
        long time = System.currentTimeMillis() - lastTime;
        long afterTime = interval * 1000L;
        if (time > afterTime) {
            LogUtils.info("显示支付弹窗："+ System.currentTimeMillis());
            MMKV.defaultMMKV().encode("note_today", System.currentTimeMillis());
            return true;
        }
        LogUtils.info("不显示支付弹窗：" + (System.currentTimeMillis() - lastTime)+","+afterTime);
        return false;
    }

    public void updateWarnVisibility() {
        // Hides the warn icon when the list has rows and fetches the user again.
        if (historyList != null && !historyList.isEmpty()) {
            ivWarn.setVisibility(View.GONE);
        }
        fetchUserInfo();
    }


    @Override
    public void onItemLongClick(ViewHolder holder, Object item, int position) {
        // Remembers the row for the delete flow and opens its menu.
        deletePosition = position;
        showHistoryMenu(position);
    }

    public void handleNotice(Notice notice) {
        // Type 0 opens the article with the recommend list stacked below it, so back lands there,
        // and the subtitle without its book-title brackets becomes the title. Type 1 opens the
        // contributions screen; any other type asks the user to update.
        int noticeType = notice.noticeType;
        if (noticeType == 0) {
            cdNotice.setVisibility(View.GONE);
            String extra = notice.extra;
            Gson gson = new Gson();
            Article article = gson.fromJson(extra, Article.class);
            if (!TextUtils.isEmpty(notice.subTitle)) {
                article.title = notice.subTitle.replace("《", "").replace("》", "");
            }
            Intent recommend = new Intent(MainActivity.this, RecommendActivity.class);
            Intent open = new Intent(MainActivity.this, ShortArticleActivity.class);
            open.putExtra("shortArticle", article);
            startActivities(new Intent[]{recommend, open});

        } else if (noticeType == 1) {
            cdNotice.setVisibility(View.GONE);
            Intent intent = new Intent(MainActivity.this, MyContributionsActivity.class);
            startActivity(intent);
        } else {
            cdNotice.setVisibility(View.GONE);
            ToastHelper.showLongToast(this, "您的版本较低，请先在应用市场更新版本");
        }
    }

    public void bindNotices(List<Notice> notices) {
        // Keeps the newest notice from the list; a new id resets isNoticeRecorded, so the new
        // notice is recorded too.
        Notice notice = HistoryStore.getInstance().findNewNotice(notices);
        if (notice != null) {
            if (this.notice == null || !TextUtils.equals(this.notice.noticeId, notice.noticeId)) {
                isNoticeRecorded = false;
            }
            this.notice = notice;
            tvNoticeTitle.setText(notice.title);
            tvNoticeSubTitle.setText(this.notice.subTitle);
        }
        updateCardVisibility();
    }

    @Override
    public void onImageClick(ImageView imageView, int position, List<String> images) {

        // Opens the preview for a row's images. Quotes are stripped, local paths are kept only
        // when the file exists, and other values become server URLs. The list goes through
        // KeyValueStore under the key "imageList", and the extra only names that key.
        Intent i = new Intent(this, ImagePreviewActivity.class);

        ArrayList<String> imageList = new ArrayList<>();
        for (String image : images) {
            String temp = image.replace("'", "");
            if (!temp.contains("http") && !new File(temp).exists()) {
                temp = ImageDownloadManager.getInstance().buildServerUrl(temp);
            }
            imageList.add(temp);
        }
        KeyValueStore.putString("imageList", new Gson().toJson(imageList));
        i.putExtra("imageList", "imageList");

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, "3");
        startActivity(i, options.toBundle());
    }

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        // Opens the preview of a note unless it is the last row or its content is still syncing.
        // Request code 10012 lets onActivityResult refresh the edited rows.
        if (position != (historyList.size() - 1)) {
            History history = (History) item;
            int openCount = DateDisplayUtils.getWelcomeOpenCount(this, history);
            if (openCount > 0) {
                StatService.onEvent(this, "xiaojian_welcome_open", String.valueOf(openCount));
            }
            if (HistoryStore.getInstance().hasContent(history)) {
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("historyId", history.date);
                startActivityForResult(intent, 10012);
            } else {
                ToastHelper.showLongToast(this, "内容同步中，请稍等");
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Receives every reply; each branch matches one request, and 10001 and 10011 come from
        // loadLocalHistory. Replies after finishing are dropped, and the loading dialog is hidden
        // first in every case.
        super.handleUiMessage(msg);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading();
        if (msg.what == 10001
                || msg.what == 10011) {
            // Both outcomes of the local load lower the busy count, but only success records the
            // list.
            decrementBusyCount();
            if (msg.what == 10001) {
                histories = (List<History>) msg.obj;
                dataLoaded = true;
            }
            boolean animated = false;
            // The rows are taken from GlobalState, which the load updated when it was non-empty,
            // rather than from msg.obj.
            if (GlobalState.historyList != null && !GlobalState.historyList.isEmpty()) {
                boolean updated = updateHistoryList(GlobalState.historyList);
                LogUtils.info("his", "--->" + historyList.size() + "," + historyList.get(0).word);
                MMKV.defaultMMKV().encode("now_history_count", historyList.size());
                // The long-press tips need the home guide flag and more than four rows.
                boolean shouldAnimate = isUserFlagged() && historyList.size() > 4;
                checkJellyFishShow(shouldAnimate);
                maybeShowComment();
                // Asks for email verification only when the list is over the limit and the stored
                // verified id is not this user's.
                if (!hasShownVerifyTip && isOverLimit(GlobalState.historyList) && !(getVerifyEmailId() != null && !TextUtils.isEmpty(getVerifyEmailId())
                        && getVerifyEmailId().equals(HistoryStore.getInstance().getUser().userId))) {
                    checkEmailVerified();
                }
                restoreSelectedHistories();
                requestPayByHistoryCount(historyList.size());
                restoreClickedPosition();
                scrollToPendingDate2();
                // After 1.5 s it updates the simiverse icon, then offers the future letter above
                // 13 rows until the user answered, or, above 15 rows after answering, offers the
                // simiverse once.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSendFutureEmail = MMKV.defaultMMKV().decodeBool("note_send_future_email", false);
                        final InnerController innerController = GlobalState.innerController;
                        if (null != innerController) {
                            if (innerController.isPublishing == 0) {
                                ivSimiverse.setVisibility(innerController.showSimiverseMainPage == 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                        if (historyList.size() > 13 && !isSendFutureEmail) {
                            showFutureEmailDialog();
                        } else if (historyList.size() > 15 && isSendFutureEmail) {
                            if (null != innerController && innerController.showSimiverseMainPage == 1) {
                                boolean h = MMKV.defaultMMKV().decodeBool("note_show_simiverse_main_page", false);
                                if (!h) {
                                    MMKV.defaultMMKV().encode("note_show_simiverse_main_page", true);
                                    SimiverseCommonDialog.showInternal(
                                            getSupportFragmentManager(),
                                            1,
                                            "小简提醒",
                                            "你如果已经埋下了未来希望的种子，那希望你能在‘简界’中脚踏实地的走好每一步吧～",
                                            "进入简界",
                                            "稍后",
                                            false,
                                            new SimiverseCommonDialog.ButtonListener() {
                                                @Override
                                                public void onFirstButtonClick() {
                                                    MMKV.defaultMMKV().encode("note_show_simiverse_main_page", true);
                                                    openSimiverse(false);
                                                }

                                                @Override
                                                public void onSecondButtonClick() {
                                                }
                                            }
                                    );
                                }
                            }
                        }
                    }
                }, 1500);
                animated = updated;
            } else if (msg.what == 10011) {
                Toast.makeText(this, "您的历史文件已损坏，正在下载同步云数据", Toast.LENGTH_LONG).show();
                currentDateText = null;
                historyList.clear();
                historyList.addAll(buildHistoryList());
                DataCoverSaver.initialized = false;
            } else {
                refreshRequired = true;
                currentDateText = null;
                historyList.clear();
                historyList.addAll(buildHistoryList());
            }
            // Rebinds everything unless the insertion was animated.
            if (!animated) {
                historyAdapter.notifyDataSetChanged();
            }

            // After every load it marks the list as loaded, tries the guide, re-evaluates the
            // cards, sends the welcome event, scrolls to a pin, feeds the calendar, ends the
            // refresh spinner after 500 ms and runs the sync check.
            hasPendingDialog = true;
            tryRefreshData();
            updateCardVisibility();
            checkWelcomeExposure(historyList);
            scrollToPendingDate();
            updateCalendarSearch(historyList);

            PreviewHistorySaver.getInstance().scheduleRestore();
            loSr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loSr.setRefreshing(false);
                }
            }, 500);
            syncLocalData();
        } else if (msg.what == 10003) {
            // Upload reply: true clears the upload marks and, once the jellyfish is gone, toasts
            // unless an unverified user is being asked to pay; false or null is tracked as a
            // failure.
            decrementBusyCount();
            if (null != msg.obj) {
                try {
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        HistoryStore.getInstance().clearUpdateStatus();
                        if (jellyFishView.getVisibility() == View.GONE) {
                            if (HistoryStore.getInstance().getUser().isverify > 0) {
                                showToast("已同步云数据");
                            } else {
                                if (null == payCheck || payCheck.showPayDialog != 1) {
                                    showToast("已同步云数据");
                                }
                            }
                        }
                    } else {
                        OnboardingTracker.trackEventDetails(this, "note_sync_failure", "", "SERVER_REJECTED");
                    }
                    LogUtils.info("synchronize history result :" + success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showJellyfishTip(false);
            } else {
                OnboardingTracker.trackEventDetails(this, "note_sync_failure", "", "NETWORK_ERROR");
            }
        } else if (msg.what == 10002) {
            // Sync check reply: the cloud check ends first, then the result is applied and the
            // guide and cards are re-evaluated.
            decrementBusyCount();
            try {
                resetDialogsAndRefresh();
                if (null != msg.obj) {
                    CheckSyncList checkSyncList = (CheckSyncList) msg.obj;
                    handleSyncResult(checkSyncList);
                    tryRefreshData();
                    updateCardVisibility();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 10022) {
            // Delete reply: on success the row is removed locally and the rows after it are
            // rebound. Example: removing row 3, leaving 10 rows, rebinds 7 rows starting at 3.
            if (null != msg.obj) {
                try {
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        deleteHistory(deletePosition);
                        if (null != historyAdapter) {
                            historyAdapter.notifyItemRemoved(deletePosition);
                            historyAdapter.notifyItemRangeChanged(deletePosition, historyList.size() - deletePosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("删除未成功，请重试");
            }
        } else if (msg.what == 10019) {
            // Verification reply: a failed result shows the dialog, while success or a null result
            // stores the id.
            try {
                Result result = (Result) msg.obj;
                if (null != result && !result.success) {
                    showEmailVerifyDialog();
                } else {
                    saveVerifyEmailId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 10036) {
            // Pay check reply: the warn icon shakes when asked, then handleVipPopup chooses
            // between the pet and the dialog; any failure clears the check, the icon and the pet.
            if (null != msg.obj) {
                try {
                    payCheck = (PayCheck) msg.obj;
                    if (payCheck.showRedNote == 1) {
                        ivWarn.setVisibility(View.VISIBLE);
                        shakeWarnIcon();
                    } else {
                        ivWarn.setVisibility(View.GONE);
                    }
                    handleVipPopup(payCheck);
                } catch (Exception e) {
                    payCheck = null;
                    ivWarn.setVisibility(View.GONE);
                    resetVipPet();
                    e.printStackTrace();
                }
            } else {
                payCheck = null;
                ivWarn.setVisibility(View.GONE);
                resetVipPet();
            }
        } else if (msg.what == 10037) {
            // User reply: it is ignored for another user, otherwise saved before the weekly review
            // loads.
            if (null != msg.obj) {
                try {
                    User user = (User) msg.obj;
                    User currentUser = HistoryStore.getInstance().getUser();
                    if (null == currentUser || !TextUtils.equals(currentUser.userId, user.userId)) {
                        isLoadingHistory = false;
                        updateCardVisibility();
                        return;
                    }
                    HistoryStore.getInstance().saveUser(user);
                    loadWeeklyReview();
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoadingHistory = false;
                    updateCardVisibility();
                }
            } else {
                isLoadingHistory = false;
                updateCardVisibility();
                // No fresh user info: the weekly review is loaded for the stored user.
                loadWeeklyReview();
            }
        } else if (msg.what == 10107) {
            if (null != msg.obj) {
                try {
                    Result result = (Result) msg.obj;
                    LogUtils.info("用户信息检查结果：" + result.errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10080) {
            // User property reply, accepted for this user or when it has no user id. It applies
            // the weekly review switch and syncs the comment flag in both directions.
            if (null != msg.obj) {
                try {
                    UserProperty userProperty = (UserProperty) msg.obj;
                    User user = HistoryStore.getInstance().getUser();
                    if (null != user && (TextUtils.isEmpty(userProperty.userId)
                            || TextUtils.equals(user.userId, userProperty.userId))) {
                        LogUtils.info("用户属性信息:", userProperty.hasComment + "," + userProperty.hasBulter + "," + userProperty.isLandloard);
                        GlobalState.userProperty = userProperty;
                        if (userProperty.weeklyReviewEnabled == 0) {
                            isFirstDayVisible = true;
                            resetWeeklyReview();
                        } else if (isFirstDayVisible) {
                            isFirstDayVisible = false;
                            User currentUser = HistoryStore.getInstance().getUser();
                            if (null != currentUser && !WeeklyReviewUtil.hasRecord(currentUser.userId, WeeklyReviewUtil.currentWeekKey())) {
                                loadWeeklyReview();
                            }
                        }
                        // The server lacks the flag but the device has it, so the server is
                        // updated.
                        if (userProperty.hasComment == 0) {
                            if (getCommentFlag() == 1) {
                                GlobalState.userProperty.hasComment = 1;
                                markCommentShown();
                                new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                                        .setParamClass(UpdateHasCommentParam.class)
                                        .setParam("userId", HistoryStore.getInstance().getUser().userId)
                                        .setParam("hasComment", 1)
                                        .execute();
                            }
                        } else {
                            markCommentShown();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10060) {
            if (null != msg.obj) {
                try {
                    boolean result = (Boolean) msg.obj;
                    LogUtils.info("设置置顶--:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10061) {
            // Time change reply: it updates the store and the category copy, notifying other
            // screens, then reloads the list and scrolls to the new date.
            if (null != msg.obj) {
                try {
                    ModifyHistoryTime modify = (ModifyHistoryTime) msg.obj;
                    HistoryStore.getInstance().updateHistoryDate(modify.historyId, modify.modifyTime);
                    History history = CategoryHistoryStore.getInstance().findHistoryByDate(modify.modifyTime);
                    if (null != history) {
                        if (CategoryHistoryStore.getInstance().replaceHistory(modify.historyId, history)) {
                            sendBroadcast(new Intent("com.ixrenia.notebook.category_data_change"));
                        }
                    }
                    lastOpenedHistoryId = modify.modifyTime;
                    loadLocalHistory(false);
                    LogUtils.info("修改时间--:" + modify);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10062) {
            // Replies of the feature pay requests open the pay dialog.
            if (null != msg.obj) {
                try {
                    showPayFragment((PayCheck) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10119) {
            if (null != msg.obj) {
                try {
                    showPayFragment((PayCheck) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10111) {
            // This reply also hides loading and toasts when the request failed.
            hideLoading();
            if (null != msg.obj) {
                try {
                    showPayFragment((PayCheck) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showShortToast(this, "请求失败，请稍后再试！");
            }
        } else if (msg.what == 10059) {
            // The device-sync pay reply also ends the cloud check dialog.
            if (bubbleAnimator != null && bubbleAnimator.isShowing()) {
                bubbleAnimator.dismiss();
                updateCardVisibility();
            }
            if (null != msg.obj) {
                try {
                    PayCheck payCheck = (PayCheck) msg.obj;
                    showPayFragment(payCheck);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10070) {
            // The deep link is stored globally for later use.
            if (null != msg.obj) {
                try {
                    MiDeepLink miDeepLink = (MiDeepLink) msg.obj;
                    GlobalState.deepLink = miDeepLink;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10049) {
            // Inner controller reply: it is stored globally, the free image limit is saved, the AI
            // chat and simiverse entries are toggled and the rating check is retried.
            if (null != msg.obj) {
                try {
                    InnerController innerController = (InnerController) msg.obj;
                    GlobalState.innerController = innerController;
                    controllerLoaded = true;
                    MMKV.defaultMMKV().encode(MAX_FREE_IMAGE_COUNT_KEY, innerController.maxFreeImageCount);
                    vTopMenu.setAiChatVisible(innerController.chatAIShow == 1);
                    ivSimiverse.setVisibility(innerController.showSimiverseMainPage == 1 ? View.VISIBLE : View.GONE);
                    maybeShowComment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10069) {
            // Version reply: when isPublising is 0 and the installed version code is lower, the
            // update dialog opens, and a force flag makes it mandatory. One button opens a browser
            // page and the other the store.
            if (null != msg.obj) {
                try {
                    VersionController versionController = (VersionController) msg.obj;
                    if (null != versionController) {
                        if (versionController.isPublising == 0) {
                            int versionCode = AppInfoUtils.getVersionCode(this);
                            if (versionCode < versionController.versionCode) {
                                String downloadStr = null;
                                if (versionController.isPublising == 0) {
                                    downloadStr = "应用市场更新";
                                }
                                guideDialog = new BannerLoader(this, "重要版本", versionController.versionContent, "浏览器更新", downloadStr,
                                        new BannerLoader.UpdateDialogListener() {
                                            @Override
                                            public void onLeftClick() {
                                                guideDialog.dismiss();
                                                StatService.onEvent(MainActivity.this, "browser_download", "1");
                                                Uri uri = Uri.parse("https://downloads.example/apps.html");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onRightClick() {
                                                guideDialog.dismiss();
                                                try {
                                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    showToast(getString(R.string.can_not_open_market));
                                                }
                                            }
                                        });
                                guideDialog.setCancelable(false);
                                if (versionController.isForceUpdate == 1) {
                                    guideDialog.setForceUpdate();
                                }
                                guideDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10055) {
            // Status 0 gets a message built from dealTime.
            if (null != msg.obj) {
                try {
                    AccountIllegal illegal = (AccountIllegal) msg.obj;
                    if (illegal.illegalStatus == 0) {
                        illegal.remark = "您的账号于" + DateUtils2.formatDateTime(Long.parseLong(illegal.dealTime)) + "已注销，请使用其账号登录或注册新账号！";
                    }
                    showIllegalDialog(illegal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10056) {
            // Notices are bound only when the list is not empty.
            if (null != msg.obj) {
                try {
                    List notices = (List) msg.obj;
                    if (!notices.isEmpty()) {
                        bindNotices(notices);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10106) {
            // The map points are saved only when the list is not empty.
            try {
                List points = (List) msg.obj;
                LogUtils.info("txmap:" + points);
                if (null != points && !points.isEmpty()) {
                    MapPointStore.save(points);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 10084) {
            // The dot shows only when there are messages and the simiverse is enabled.
            if (null != msg.obj) {
                try {
                    List list = (List) msg.obj;
                    if (list.isEmpty()) {
                        simiverseDotView.setVisibility(View.GONE);
                    } else {
                        InnerController innerController = GlobalState.innerController;
                        if (innerController != null && innerController.showSimiverseMainPage == 1) {
                            simiverseDotView.setVisibility(View.VISIBLE);
                        } else {
                            simiverseDotView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info("获取地图消息失败：" + e.getMessage());
                }
            }
        } else if (msg.what == 10098) {
            // Categories arrive untyped, and a JSON round trip turns them into a typed list.
            try {
                Result result = (Result) msg.obj;
                if (result != null && result.success) {
                    List<Category> categories = new Gson().fromJson(new Gson().toJson(result.content), new TypeToken<List<Category>>() {
                    }.getType());
                    if (categories != null && !categories.isEmpty()) {
                        CategoryHistoryStore.getInstance().saveCategories(categories);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 10120) {
            // Only accept the card that belongs to the page currently requested
            if (msg.arg1 == pageOffset) {
                WeeklyReviewCard card = msg.obj instanceof WeeklyReviewCard ? (WeeklyReviewCard) msg.obj : null;
                handleWeeklyReviewCard(card);
            }
        }
    }

    /**
     * Queues every row that has no local content for sync.
     */
    public void removeUnsyncedHistories() {
        if (null != historyList && !historyList.isEmpty()) {
            for (History history : historyList) {
                if (!HistoryStore.getInstance().hasContent(history)) {
                    HistorySyncManager.getInstance().sync(history);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header helper consumes its own results first. The weekly review detail clears the
        // card, and a cancelled editor clears the backfill flag. With RESULT_OK, 500 installs the
        // APK, 10012 refreshes the edited rows and 10013 prepares the new note for the next load.
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarResetHandler != null && avatarResetHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 周记编辑完成，清除缓存并强制刷新
            weeklyReviewCard = null;
            isLoadingHistory = false;
            updateCardVisibility();
        }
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
                // Edited rows take the title and update time from the store and get an empty word
                // field, and their adapter cache entry is dropped.
                String ids = data.getStringExtra("modifyHistoryIdList");
                if (!TextUtils.isEmpty(ids)) {
                    try {
                        List<String> modifiedIds = new Gson().fromJson(ids, new TypeToken<List<String>>() {
                        }.getType());
                        if (modifiedIds != null && !modifiedIds.isEmpty()) {
                            // 建立最新结果映射
                            List<History> newest = HistoryStore.getInstance().getHistoryList();
                            Map<String, History> newestMap = new HashMap<>();
                            if (newest != null) {
                                for (History h : newest) {
                                    if (h != null && !TextUtils.isEmpty(h.date)) {
                                        newestMap.put(h.date, h);
                                    }
                                }
                            }
                            for (String id : modifiedIds) {
                                if (historyAdapter != null) {
                                    historyAdapter.removeCachedHistory(id);
                                }
                                // 同步更新主页列表项：updateTime使用newest，word字段清空
                                if (historyList != null) {
                                    for (History h : historyList) {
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
                                // 同步更新全局缓存：updateTime使用newest，word字段清空
                                if (GlobalState.historyList != null) {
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
            if (requestCode == 10013) {
                // A new note shows the add button at once, animates its insertion if it is not
                // listed yet, and adds its word change to the backfilled day, or to today and the
                // total.
                addRecordShowPending = true;
                boolean wasVipPopup = isVipPopupShowing;
                isVipPopupShowing = false;
                if (data != null) {
                    String dateStr = data.getStringExtra("historyId");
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
                updateCalendarSearch(HistoryStore.getInstance().getHistoryList());
            } else {
                updateCalendarSearch(GlobalState.historyList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Visible tips swallow the back key and close only after the countdown. Otherwise a second
        // press within 2 s exits, or moves the task to the back while work is pending, so that
        // work can finish.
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
            mmkv.encode("KEY_EXIT", true);
        } else {
            if (isBusy()) {
                moveTaskToBack(false);
            } else {
                exitApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and adapter first, then the sample row that buildHistoryList
        // needs, the listeners, the requests and the local load; the header, the intro and the
        // music follow.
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
        loadLocalHistory(true);
        scheduleDelayedInit();
        setupStatusBar();
        preloadOssCredential();
        fetchInnerController();
        scheduleDelayedLoad();
        initAudioPlayer();
        registerEventReceiver();
        avatarResetHandler = new TopBannerManager(this, loTop);
        applyTopBanner();
        setupHomeFishAnimation();
        initBackgroundMusic();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and runnable on the handler, including late replies and
        // delayed prompts, then releases the views, dialogs and listeners.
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
        WritingParser.getInstance().removeListener(historyChangeListener);
        HistorySyncManager.getInstance().removeListener(historyChangeListener2);
        // isAutoPlaying marks that actionReceiver was registered. unregisterReceiver throws if the
        // receiver is not registered, and the flag is cleared whatever happens.
        if (isAutoPlaying) {
            try {
                unregisterReceiver(actionReceiver);
            } catch (RuntimeException e) {
                LogUtils.error("MainActivity", "解除首页报时事件失败: " + e);
            } finally {
                isAutoPlaying = false;
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the foreground voids weekly review work through pageOffset, hides the guide,
        // blocks prompts and shrinks the add button.
        lastBackPressTime = 0;
        resumed = false;
        guideEnabled = false;
        mUiHandler.removeCallbacks(deferredTask);
        pageOffset = pageOffset + 1;
        isLoadingHistory = false;
        if (tulkunPreviewView != null) {
            tulkunPreviewView.hideGuide();
        }
        updateCardVisibility();
        closeReminderPending = false;
        try {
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
        // Clears the sync flag so the refreshed load runs the cloud check again.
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
        // On return it allows prompts again, resumes the fish and refetches everything except on
        // the first resume. A pending editor opening, the widget retry and the reward prompts run
        // last.
        super.onResume();
        resumed = true;
        guideEnabled = true;
        closeReminderPending = true;
        HourlyChimeManager.onAppForeground(this);
        showFirstBroadcastPrompt();
        showCloudCheckDialog();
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
        if (isGuideDeferred && !isFinishing()) {
            isGuideDeferred = false;
            openDetailResult();
        } else {
            maybeShowNewNoteGuide();
        }
        updateApprovalIcon();
        fetchAccountIllegal();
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

    /**
     * Click routing. The header needs two taps within 2 s to scroll up, and the date area toggles
     * the lazily inflated calendar unless the top menu is open.
     */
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
                    startActivityForResult(weeklyIntent, REQUEST_CODE);
                }
                break;
            case R.id.iv_weekly_review_cancel:
                WeeklyReviewCard currentCard = weeklyReviewCard;
                if (currentCard != null) {
                    weeklyReviewDismissed = true;
                    dismissedReviewId = currentCard.reviewId;
                }
                updateCardVisibility();
                break;
            case R.id.lo_top:
                // 两秒内双击顶部栏滚动到顶部
                long now = System.currentTimeMillis();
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

    /**
     * Long presses: the header picks an image, the add button starts the preview and the simiverse
     * opens with the long-press flag; returning true consumes the press.
     */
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
        return true;
    }
}
