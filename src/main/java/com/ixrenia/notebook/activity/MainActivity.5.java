package com.ixrenia.notebook.activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.ClickNoticeParam;
import com.ixrenia.notebook.logic.DeletedHistoryParam;
import com.ixrenia.notebook.logic.GetMiDeepLinkParam;
import com.ixrenia.notebook.logic.ModifyHistoryTimeParam;
import com.ixrenia.notebook.logic.PayBannerParam;
import com.ixrenia.notebook.logic.PayCheckParam;
import com.ixrenia.notebook.logic.PayModifyTimeParam;
import com.ixrenia.notebook.model.CheckSyncList;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.MiDeepLink;
import com.ixrenia.notebook.model.ModifyHistoryTime;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.util.WaveAnimator;
import com.ixrenia.notebook.util.BackgroundPermissionUtil;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.TopBannerManager;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.WaveView;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.widget.NoteWidgetPinnedReceiver;
import com.ixrenia.notebook.widget.NoteWidgetProvider;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    private static final int REQUEST_CODE_SETTINGS = 10013;
    @BindView(R.id.v_wave)
    public WaveView waveView;
    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;

    //历史日记本
    private List<History> histories;
    private HistoryAdapter historyAdapter;
    private WaveAnimator dataHelper;
    private List<History> historyList;
    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    private int dimColor = Color.parseColor("#04FFFFFF");
    private int pendingCount = 0;
    private Notice notice;
    @BindView(R.id.cv_notice)
    CardView cdNotice;

    private ConfirmDialog2 networkErrorDialog;
    private TopBannerManager avatarResetHandler;
    private ConfirmDialog2 closeReminderDialog;
    private ConfirmDialog2 addSuccessDialog;
    private boolean hasPendingDialog;
    private boolean isRefreshPending;
    private boolean hasTransitionActive;
    private boolean animateEnabled = true;
    private boolean isDataDirty;
    private ConfirmDialog2 verifyEmailDialog;
    private boolean dataLoaded;
    private String lastEmailId;
    private boolean commentShown;
    @BindView(R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;

    private boolean guideBlocking;
    private ConfirmDialog2 permissionDialog;
    private String cachedUserId;
    private String lastCategory;
    private String currentWeekTitle;
    private int pageOffset;
    private WeeklyReviewCard weeklyReviewCard;
    @BindView(R.id.cv_weekly_review)
    CardView weeklyReviewView;
    private History pendingHistory;
    private int historyCount;
    private static final long MILLIS_PER_SECOND = 1000L;

    private static final int MAX_RETRY_COUNT = 3;
    private boolean isNewNoteGuideShown;
    private boolean guideCardActed;
    private boolean hasShownVerifyTip = false;
    private boolean isLoadingHistory;
    private int currentPage;
    private final Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            loadWeeklyReview2();
        }
    };
    // 按置顶时间倒序排列
    private static final Comparator<History> HISTORY_TOP_COMPARATOR = new Comparator<History>() {
        @Override
        public int compare(History left, History right) {
            // Arguments are swapped so larger setTop values come first; Long.compare avoids the
            // overflow of subtracting two longs.
            return Long.compare(right.setTop, left.setTop);
        }
    };
    private boolean guideEnabled = true;
    private final java.util.concurrent.atomic.AtomicInteger busyCount = new java.util.concurrent.atomic.AtomicInteger();
    private boolean isVipPopupShowing;

    /**
     * Needs a logged-in user: getUser() returning null throws here, as in the other request
     * methods below.
     */
    private void requestPayBanner() {
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayBannerParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "banner")
                .execute();
    }

    private void showPayFragment(PayCheck payCheck) {
        if (payCheck != null) {
            PayFragment.show(getSupportFragmentManager(), payCheck);
        }
    }

    /**
     * Removing the deferred task and bumping pageOffset stops a queued loadWeeklyReview2 from
     * running against reset state; pageOffset changes each reset, so a later response can be
     * compared against it.
     */
    private void resetWeeklyReview() {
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
        if (waveView != null) {
            waveView.setShapeType(WaveView.ShapeType.SQUARE);
            waveView.setColors(pendingCount, dimColor);
            dataHelper = new WaveAnimator(waveView);
            dataHelper.startWithLevel(40);
        }
    }

    // 在后台读取本地历史记录，按置顶排序后交给主线程显示
    private void loadLocalHistory(final boolean needShowRefresh) {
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
                    // GlobalState.historyList is only replaced with a non-empty result, so an
                    // empty read keeps the previous global list.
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
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ClickNoticeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("noticeId", notice.noticeId)
                .execute();
    }

    private boolean isBusy() {
        return busyCount.get() > 0 || com.ixrenia.notebook.util.HistorySyncManager.getInstance().hasPendingTasks();
    }

    /**
     * Does nothing without a user; the note is identified on the server by its date used as
     * createTime.
     */
    private void deleteHistory(final History history) {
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
        // Shown only when no other guide, dialog or blocking state is active; guideBlocking is set
        // at once so a second call does nothing while the preview is up.
        if (tulkunPreviewView != null && !guideBlocking && !hasPendingDialog && !isNewNoteGuideShown && !guideCardActed
                && guideEnabled && !isFinishing()) {
            cancelPendingGuide();
            guideBlocking = true;
            pauseHomeAnimations();
            hideFloatingViews();
            weeklyReviewView.setVisibility(View.GONE);
            cdNotice.setVisibility(View.GONE);
            setGuideMode(true);
            tulkunPreviewView.setVisible(true);
        }
    }

    private void markUserLogin() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            com.ixrenia.notebook.util.GuideStateStore.clearNewNoteGuidePending(user.userId);
        }
    }

    private boolean isUserFlagged() {
        User user = HistoryStore.getInstance().getUser();
        return user != null && com.ixrenia.notebook.util.GuideStateStore.shouldShowHomeGuide(user.userId);
    }

    /**
     * Only sent on Xiaomi devices; the response arrives on mUiHandler as a MiDeepLink.
     */
    private void requestMiDeepLink() {
        if (AppInfoUtils.isXiaomi(this)) {
            new LogicManager(mUiHandler, MiDeepLink.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetMiDeepLinkParam.class)
                    .setParam("toPackage", "com.ixrenia.reader")
                    .setParam("fromPackage", "com.ixrenia.notebook")
                    .execute();
        }
    }

    private void showEmailVerifyDialog() {
        // Shown at most once per activity instance; the flag is set only when show() actually
        // runs.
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

    /**
     * Retries the note remembered by the permission dialog. The id is consumed before the
     * permission check, so a missing permission drops the pending request instead of keeping it.
     */
    private void addPendingWidget() {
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
        if (closeReminderDialog == null) {
            return false;
        }
        // isShowing can throw once the window is gone, so a failure is logged and treated as not
        // showing.
        try {
            return closeReminderDialog.isShowing();
        } catch (RuntimeException e) {
            LogUtils.error("MainActivity", "读取报时弹窗状态失败: " + e);
            return false;
        }
    }

    private void modifyHistoryTime(String createTime, long modiTime) {
        showLoading();
        // The time is sent as its decimal string and kept in currentWeekTitle for use when the
        // response arrives.
        currentWeekTitle = modiTime + "";
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, ModifyHistoryTime.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ModifyHistoryTimeParam.class)
                .setParam("userId", user.userId)
                .setParam("createTime", createTime)
                .setParam("modifyTime", currentWeekTitle)
                .execute();
    }

    /**
     * takePinSuccessId is read before the dialog check, so the id is consumed even if the config
     * is missing or the dialog is already showing.
     */
    private void showWidgetAddedDialog() {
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

    /**
     * pendingHistory is placed last, after the display histories inserted at index 0. A save or
     * split failure is only logged and the list is still returned.
     */
    private List<History> buildHistoryList() {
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

                    // Cancelling clears the pending note and both widget ids, so the next attempt
                    // starts a new flow.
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
        History localData = HistoryStore.getInstance().getContent(raw.date);
        return com.ixrenia.notebook.util.HistoryConverter.merge(raw, localData);
    }

    private boolean hasBlockingPopup() {
        // Any of these states counts as a popup already claiming the screen.
        return isPayEligible() || isRefreshPending || isNewNoteGuideShown || guideCardActed;
    }

    private void requestPayByHistoryCount(int count) {
        // The stored count is clamped to zero or more, but the raw count is what is sent to the
        // server.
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
        long targetTime = combineDateWithNow(selectedTime);
        Intent intent = new Intent(MainActivity.this, DetailResultActivity.class);
        intent.putExtra("createTimeMillis", targetTime);
        // Set before starting DetailResultActivity so the result handler for REQUEST_CODE_SETTINGS
        // can tell this launch apart.
        isVipPopupShowing = true;
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    private void handleSyncResult(CheckSyncList datas) {
        if (datas != null) {
            // When the server asks for a device payment nothing is merged; the dialog is chosen
            // from GlobalState.innerController, invite task first, then sync task, with the VIP
            // dialog when neither applies or the controller is null.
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
                Collections.sort(datas.syncHistoryList, new Comparator<History>() {
                    @Override
                    public int compare(History lhs, History rhs) {
                        return rhs.date.compareTo(lhs.date);
                    }
                });
                // Each server entry is matched against the local list by date. A deleted match is
                // removed and its word count subtracted; a live match is updated in place and
                // synced. Entries with no match are added only when not deleted.
                for (History dif : datas.syncHistoryList) {
                    History duplicate = null;
                    for (int i = 0; i < historyList.size(); i++) {
                        if (dif.date.equals(historyList.get(i).date)) {
                            duplicate = historyList.get(i);
                            if (dif.deleted == 1) {
                                // 从历史记录中取出内容，将内容字数从总字数中减去
                                try {
                                    int length = HistoryStore.getInstance().getContentLength(historyList.get(i).date);
                                    com.ixrenia.notebook.util.WordCountManager.getInstance().addWordCount(-length);
                                    WordCountManager.getInstance().addTodayWordCount(-length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Removing at i is safe only because the loop breaks right after,
                                // so the shifted index is never read.
                                historyList.remove(i);
                            } else {
                                historyList.get(i).date = dif.date;
                                historyList.get(i).title = dif.title;
                                historyList.get(i).updateTime = dif.updateTime;
                                HistorySyncManager.getInstance().sync(dif);
                            }
                            break;
                        }
                    }
                    if (duplicate == null && dif.deleted == 0) {
                        HistorySyncManager.getInstance().sync(dif);
                        historyList.add(dif);
                    }
                }
                // The list is re-sorted by date, newest first, because appended entries land at
                // the end; dates are compared as strings, so this order holds only while all dates
                // have the same number of digits.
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
                historyAdapter.notifyDataSetChanged();
            }
            List<History> needSyncList = null;
            if (datas.downloadStatusList != null && !datas.downloadStatusList.isEmpty()) {
                // 需要同步到云的
                needSyncList = new ArrayList<History>();
                // Every local entry whose date appears in downloadStatusList is merged with its
                // stored content and uploaded; an empty result triggers no upload.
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
            // The "synced" toast needs both lists present and empty, a verified user and a hidden
            // jellyfish view.
            if (datas.syncHistoryList != null && datas.syncHistoryList.isEmpty()
                    && datas.downloadStatusList != null && datas.downloadStatusList.isEmpty()) {
                if (HistoryStore.getInstance().getUser().isverify > 0) {
                    if (jellyFishView.getVisibility() == View.GONE) {
                        showToast("已同步云数据");
                    }
                }
                showJellyfishTip(false);
            }
        }
        // Set even when datas is null or the payment branch returned early.
        DataCoverSaver.initialized = true;
    }

    // 统计指定时间点之后创建的记录数是否超过 30 条
    private boolean isOverLimit(List<History> list) {
        // Counts entries whose date is after the fixed timestamp and stops as soon as the count
        // reaches 31; dates are parsed as longs, so a non-numeric date throws
        // NumberFormatException.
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
        // The flow id and instance id are created once and reused until the permission dialog is
        // cancelled, so a retry after granting permission reports under the same ids.
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = com.ixrenia.notebook.widget.WidgetUsageReporter.newEventId();
        }
        if (TextUtils.isEmpty(lastCategory)) {
            lastCategory = com.ixrenia.notebook.widget.NoteWidgetStore.randomToken();
        }
        com.ixrenia.notebook.widget.WidgetUsageReporter.reportEvent(this,
                com.ixrenia.notebook.widget.WidgetUsageReporter.newEvent("add_request")
                        .withStableId(com.ixrenia.notebook.widget.WidgetUsageReporter.buildStableId(
                                lastCategory, "add_request", "request"))
                        .withFlowId(cachedUserId)
                        .withInstanceId(lastCategory)
                        .withSource("note_menu"));
        // requestPinAppWidget exists only from O, so older systems are reported as unsupported and
        // shown the manual tip before AppWidgetManager is touched.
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
        callbackIntent.setData(Uri.parse("notebook://widget/pinned/" + emailId));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // On S and above the callback must be mutable so the launcher can add the new widget id to
        // the broadcast; below S, from M up, it is marked immutable, and before M neither flag is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is emailId.hashCode() and the data URI embeds emailId, so each note
        // gets its own PendingIntent; with FLAG_UPDATE_CURRENT a second request for the same note
        // replaces the extras of the first.
        PendingIntent successCallback = PendingIntent.getBroadcast(this, emailId.hashCode(), callbackIntent, flags);
        boolean accepted = false;
        // A RuntimeException from the launcher is treated the same as a refusal: accepted stays
        // false and the permission dialog is shown.
        try {
            accepted = appWidgetManager.requestPinAppWidget(
                    new ComponentName(this, NoteWidgetProvider.class),
                    null,
                    successCallback
            );
        } catch (RuntimeException ignored) {
        }
        // lastEmailId is cleared only on acceptance; on refusal showWidgetPermissionDialog stores
        // emailId again so addPendingWidget can retry it later.
        if (accepted) {
            reportAddResult("request_accepted", "");
            lastEmailId = null;
        } else {
            reportAddResult("rejected", "request_rejected");
            showWidgetPermissionDialog(emailId);
        }
    }

}
