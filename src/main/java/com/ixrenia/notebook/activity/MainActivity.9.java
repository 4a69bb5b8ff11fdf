package com.ixrenia.notebook.activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.UpdateHasCommentParam;
import com.ixrenia.notebook.model.AccountIllegal;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.CheckSyncList;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.MiDeepLink;
import com.ixrenia.notebook.model.ModifyHistoryTime;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.VersionController;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.MapPointStore;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.PreviewHistorySaver;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    private static final long HOLD_DELAY_MILLIS = 800L;

    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";

    private static final String HISTORY_COUNT_VIP_POPUP_LAST_DATE_PREFIX = "history_count_vip_popup_last_date_";

    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;

    @BindView(R.id.iv_warn)
    ImageView ivWarn;

    @BindView(R.id.iv_simiverse)
    View ivSimiverse;

    @BindView(R.id.notification_dot)
    View simiverseDotView;
    @BindView(R.id.v_top_menu)
    TopMenuView vTopMenu;
    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;
    private int pendingCount = 0;
    private List<History> historyList;
    private HistoryAdapter historyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private boolean animateEnabled = true;
    private boolean hasShownVerifyTip = false;
    private BannerLoader guideDialog;
    public PayCheck payCheck;
    private boolean refreshRequired;
    private LoadingDialog bubbleAnimator;
    private int deletePosition;
    private String currentDateText;
    private List<History> histories;
    private boolean dataLoaded;
    private boolean controllerLoaded;
    private boolean hasPendingDialog;
    private boolean guideBlocking;
    private boolean hasPendingLoad;
    private boolean isFirstDayVisible;
    private boolean isLoadingHistory;
    private int pageOffset;
    private String lastOpenedHistoryId;
    private File imageFile;

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The handler can still receive results after the screen is closing; touching views or
        // showing dialogs then would fail, so every message is dropped once the activity is
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The loading indicator is hidden for every message type before dispatch, so each branch
        // may assume no blocking spinner is left on screen.
        hideLoading();
        // 10001 and 10011 share one path: both end a history load and release one busy slot, but
        // only 10001 carries the loaded list in msg.obj.
        if (msg.what == 10001
                || msg.what == 10011) {
            decrementBusyCount();
            if (msg.what == 10001) {
                // msg.obj is cast unchecked; a 10001 message must carry a List of History or this
                // throws, and this branch has no try/catch.
                histories = (List<History>) msg.obj;
                dataLoaded = true;
            }
            boolean animated = false;
            // The global list is preferred over the message payload; when it is empty or null the
            // screen falls back to the generated list in the branches below.
            if (GlobalState.historyList != null && !GlobalState.historyList.isEmpty()) {
                boolean updated = updateHistoryList(GlobalState.historyList);
                // historyList.get(0) is safe here only because updateHistoryList was just fed a
                // non-empty global list; if that call could leave historyList empty, this log line
                // would throw.
                LogUtils.info("his", "--->" + historyList.size() + "," + historyList.get(0).word);
                MMKV.defaultMMKV().encode("now_history_count", historyList.size());
                // Long-click tips animate only for flagged users with more than four entries, e.g.
                // five entries qualifies and four does not.
                boolean shouldAnimate = isUserFlagged() && historyList.size() > 4;
                scheduleLongClickTips(shouldAnimate);
                maybeShowComment();
                if (!hasShownVerifyTip && isOverLimit(GlobalState.historyList) && getVerifyEmailId() != null && !TextUtils.isEmpty(getVerifyEmailId())) {
                    getVerifyEmailId().equals(HistoryStore.getInstance().getUser().userId);
                }
                restoreSelectedHistories();
                requestPayByHistoryCount(historyList.size());
                restoreClickedPosition();
                scrollToPendingDate2();
                // The delayed block runs 1500 ms later and reads historyList and GlobalState again
                // at that point, so it sees whatever the list holds then, not the values captured
                // now.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSendFutureEmail = MMKV.defaultMMKV().decodeBool("note_send_future_email", false);
                        final InnerController innerController = GlobalState.innerController;
                        if (null != innerController) {
                            // The Simiverse entry is toggled here only while the controller says
                            // it is not publishing; the 10049 branch sets it without that check.
                            if (innerController.isPublishing == 0) {
                                ivSimiverse.setVisibility(innerController.showSimiverseMainPage == 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                        // The thresholds overlap on purpose of order: above 13 entries without the
                        // future-email flag shows that dialog first; only once the flag is set
                        // does the Simiverse prompt need more than 15 entries.
                        if (historyList.size() > 13 && !isSendFutureEmail) {
                            showFutureEmailDialog();
                        } else if (historyList.size() > 15 && isSendFutureEmail) {
                            if (null != innerController && innerController.showSimiverseMainPage == 1) {
                                boolean h = MMKV.defaultMMKV().decodeBool("note_show_simiverse_main_page", false);
                                // The stored flag makes the Simiverse prompt appear at most once
                                // per install; it is written before the dialog is shown, so
                                // dismissing with the second button also counts as shown.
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
                // When updateHistoryList already animated the change, a full notifyDataSetChanged
                // below would cancel those item animations, so it is skipped.
                animated = updated;
            } else if (msg.what == 10011) {
                // 10011 means the local history file could not be read; the list is rebuilt from
                // scratch and the cover saver is reset so it is initialized again against the
                // cloud copy.
                Toast.makeText(this, "您的历史文件已损坏，正在下载同步云数据", Toast.LENGTH_LONG).show();
                currentDateText = null;
                historyList.clear();
                historyList.addAll(buildHistoryList());
                DataCoverSaver.initialized = false;
            } else {
                // Reached only for 10001 with no global list; refreshRequired makes a later
                // refresh pull data instead of trusting the empty local state.
                refreshRequired = true;
                currentDateText = null;
                historyList.clear();
                historyList.addAll(buildHistoryList());
            }
            if (!animated) {
                historyAdapter.notifyDataSetChanged();
            }

            hasPendingDialog = true;
            tryRefreshData();
            updateCardVisibility();
            checkWelcomeExposure(historyList);
            scrollToPendingDate();
            updateCalendarSearch(historyList);

            PreviewHistorySaver.getInstance().flush();
            // Refreshing is cleared 500 ms later rather than at once, so the pull-to-refresh
            // spinner does not vanish mid-gesture.
            loSr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loSr.setRefreshing(false);
                }
            }, 500);
            syncLocalData();
        } else if (msg.what == 10003) {
            // 10003 is the upload result; a null obj is treated as a network error and a false
            // value as a server rejection, each logged as a separate failure reason.
            decrementBusyCount();
            if (null != msg.obj) {
                try {
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        HistoryStore.getInstance().clearUpdateStatus();
                        // The "synced" toast is suppressed while the jellyfish tip is visible, and
                        // for unverified users whenever a pay dialog is due, so the two messages
                        // never stack.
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
                        OnboardingTracker.logEvent(this, "note_sync_failure", "", "SERVER_REJECTED");
                    }
                    LogUtils.info("synchronize history result :" + success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showJellyfishTip(false);
            } else {
                OnboardingTracker.logEvent(this, "note_sync_failure", "", "NETWORK_ERROR");
            }
        } else if (msg.what == 10002) {
            decrementBusyCount();
            try {
                // Dialog state is reset before the sync list is applied, even when msg.obj is
                // null.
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
            if (null != msg.obj) {
                try {
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        // deletePosition is the index captured when deletion was requested;
                        // removing the item and then notifying the range from that index keeps
                        // later rows' positions correct in the adapter.
                        deleteHistory(deletePosition);
                        if (null != historyAdapter) {
                            historyAdapter.notifyItemRemoved(deletePosition);
                            // The changed range is everything after the removed row, e.g. removing
                            // index 2 from a list now of 10 rebinds positions 2 to 9.
                            historyAdapter.notifyItemRangeChanged(deletePosition, historyList.size() - deletePosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only a missing result is reported to the user; an explicit false result is
                // ignored silently.
                showToast("删除未成功，请重试");
            }
        } else if (msg.what == 10019) {
            try {
                Result result = (Result) msg.obj;
                // A null result falls into the else branch and saves the verify id, so only an
                // explicit failure shows the verification dialog.
                if (null != result && !result.success) {
                    showEmailVerifyDialog();
                } else {
                    saveVerifyEmailId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 10036) {
            if (null != msg.obj) {
                try {
                    // On any failure while applying the pay check, the field is reset to null so
                    // later checks such as the sync toast treat it as absent.
                    payCheck = (PayCheck) msg.obj;
                    if (payCheck.showRedNote == 1) {
                        ivWarn.setVisibility(View.VISIBLE);
                        startWarnAnimation();
                    } else {
                        ivWarn.setVisibility(View.GONE);
                    }
                    handlePayCheck(payCheck);
                } catch (Exception e) {
                    payCheck = null;
                    ivWarn.setVisibility(View.GONE);
                    hidePayEntrance();
                    e.printStackTrace();
                }
            } else {
                payCheck = null;
                ivWarn.setVisibility(View.GONE);
                hidePayEntrance();
            }
        } else if (msg.what == 10037) {
            if (null != msg.obj) {
                try {
                    User user = (User) msg.obj;
                    User currentUser = HistoryStore.getInstance().getUser();
                    // A user response for a different account than the one now stored is dropped,
                    // so a late reply after switching accounts cannot overwrite the current user.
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
                onUserInfoEmpty();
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
            if (null != msg.obj) {
                try {
                    UserProperty userProperty = (UserProperty) msg.obj;
                    User user = HistoryStore.getInstance().getUser();
                    // A property record with no userId is accepted for the current user; one
                    // naming another user is ignored.
                    if (null != user && (TextUtils.isEmpty(userProperty.userId)
                            || TextUtils.equals(user.userId, userProperty.userId))) {
                        LogUtils.info("用户属性信息:", userProperty.hasComment + "," + userProperty.hasBulter + "," + userProperty.isLandloard);
                        GlobalState.userProperty = userProperty;
                        // isFirstDayVisible records that weekly review was switched off, so that
                        // when it is switched back on the review is loaded once, and only if this
                        // week has no record yet.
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
                        if (userProperty.hasComment == 0) {
                            // If the comment was already given locally but the server still
                            // reports none, the server is updated and the global state set to 1
                            // first, so the dialog is not shown again meanwhile.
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
                    // The modified time becomes the id to reopen, so after the reload the list
                    // returns to the moved entry.
                    lastOpenedHistoryId = modify.modifyTime;
                    loadLocalHistory(false);
                    LogUtils.info("修改时间--:" + modify);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10062) {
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
            // Redundant with the earlier hideLoading call; kept harmless.
            hideLoading();
            if (null != msg.obj) {
                try {
                    showPayFragment((PayCheck) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.show(this, "请求失败，请稍后再试！");
            }
        } else if (msg.what == 10059) {
            // Dismissing the bubble and refreshing cards happens whether or not a pay check
            // arrived.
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
            if (null != msg.obj) {
                try {
                    MiDeepLink miDeepLink = (MiDeepLink) msg.obj;
                    GlobalState.deepLink = miDeepLink;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10049) {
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
            if (null != msg.obj) {
                try {
                    VersionController versionController = (VersionController) msg.obj;
                    if (null != versionController) {
                        if (versionController.isPublising == 0) {
                            int versionCode = AppInfoUtils.getVersionCode(this);
                            // An update is offered only when the installed version code is lower
                            // than the server's, e.g. installed 120 against server 121.
                            if (versionCode < versionController.versionCode) {
                                String downloadStr = null;
                                if (versionController.isPublising == 0) {
                                    downloadStr = "应用市场更新";
                                }
                                guideDialog = new BannerLoader(this, "重要版本", versionController.versionContent, "浏览器更新", downloadStr,
                                        new BannerLoader.UpdateDialogListener() {
                                            @Override
                                            public void onBrowserUpdate() {
                                                guideDialog.dismiss();
                                                StatService.onEvent(MainActivity.this, "browser_download", "1");
                                                Uri uri = Uri.parse("https://downloads.example/apps.html");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onMarketUpdate() {
                                                guideDialog.dismiss();
                                                try {
                                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    // NEW_TASK lets the market app open in its own task;
                                                    // if no market app is installed the catch shows a
                                                    // toast instead of crashing.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    showToast(getString(R.string.can_not_open_market));
                                                }
                                            }
                                        });
                                // The dialog cannot be dismissed by back or outside taps; with
                                // force update set, it also blocks continuing without updating.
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
            if (null != msg.obj) {
                try {
                    AccountIllegal illegal = (AccountIllegal) msg.obj;
                    if (illegal.illegalStatus == 0) {
                        // For status 0 the server remark is replaced by a local message; dealTime
                        // must be a numeric millisecond string or parsing throws and the dialog is
                        // not shown.
                        illegal.remark = "您的账号于" + DateUtils2.formatDateTime(Long.parseLong(illegal.dealTime)) + "已注销，请使用其账号登录或注册新账号！";
                    }
                    showIllegalDialog(illegal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 10056) {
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
            if (null != msg.obj) {
                try {
                    List list = (List) msg.obj;
                    if (list.isEmpty()) {
                        simiverseDotView.setVisibility(View.GONE);
                    } else {
                        InnerController innerController = GlobalState.innerController;
                        // The red dot is shown only when there are entries and the controller
                        // enables the Simiverse page; otherwise it stays hidden.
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
            try {
                Result result = (Result) msg.obj;
                if (result != null && result.success) {
                    // result.content is round-tripped through JSON because Gson gives untyped maps
                    // for it; re-parsing with a TypeToken yields real Category objects.
                    List<Category> categories = new Gson().fromJson(new Gson().toJson(result.content), new TypeToken<List<Category>>() {
                    }.getType());
                    // An empty or null category list never overwrites the stored categories.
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
                // A non-card payload is passed on as null, so the handler can clear the card
                // instead of failing on a cast.
                WeeklyReviewCard card = msg.obj instanceof WeeklyReviewCard ? (WeeklyReviewCard) msg.obj : null;
                handleWeeklyReviewCard(card);
            }
        }
    }

    /**
     * Despite its name this removes nothing: each entry without stored content is handed to the
     * sync manager, and the list itself is left unchanged.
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
}
