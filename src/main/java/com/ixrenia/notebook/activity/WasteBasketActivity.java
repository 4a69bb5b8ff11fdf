/*
 * Drives the recycle-bin screen with two tabs: deleted notes held by the server, which can be
 * restored or permanently deleted, and locally stored temporary snapshots, which a member can
 * preview, delete or write back over the live note. Network requests are built with LogicManager
 * on the shared UI handler, and handleUiMessage routes each reply by message code to a handler
 * that updates the lists, adapters and empty views. Most actions read the current user from
 * HistoryStore and treat isverify > 0 as membership, which gates snapshot actions behind a VIP
 * prompt and purchase flow. Flags such as restoreWaiting, payWaiting and payPending order the
 * steps between payment, membership refresh and reloads. Two Runnables posted on the UI handler
 * drive a one-minute auto refresh and a five-second membership-wait timeout.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixrenia.notebook.adapter.TempHistoryAdapter;
import com.ixrenia.notebook.adapter.WasterBasketAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.ActivityWasteBasketBinding;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.fragment.TempHistoryPreviewDialogFragment;
import com.ixrenia.notebook.logic.ChargeWasteOneDayAgoParam;
import com.ixrenia.notebook.logic.ClearWasteBasketParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.GetWasteBasketParam;
import com.ixrenia.notebook.logic.PayTempHistoryParam;
import com.ixrenia.notebook.logic.PayWastebasketParam;
import com.ixrenia.notebook.logic.RecoverOrDeleteWasteParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.TempHistorySnapshot;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WasteBasket;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.BackgroundExecutor;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HtmlUtils;
import com.ixrenia.notebook.util.TempHistoryManager;
import com.ixrenia.notebook.view.ConfirmDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.notebook.voice.VoiceRecordCleaner;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 回收站（废纸篓）页面
 * 管理已删除笔记的恢复与永久删除，
 * 以及临时历史版本的预览和覆盖恢复。
 */
public class WasteBasketActivity extends BaseActivity {

    /**
     * Tab indices match the order in which initViews adds the tabs: deleted notes at position 0,
     * temporary history at position 1.
     */
    private static final int TAB_DELETED = 0;
    private static final int TAB_TEMP = 1;
    /**
     * Interval at which autoRefreshTask re-posts itself: 60 seconds.
     */
    private static final long DELAY_REFRESH_MS = 60_000L;
    /**
     * Delay after startRestoreWait before checkMembershipRefresh ends the wait: 5 seconds.
     */
    private static final long DELAY_SHORT_MS = 5_000L;
    private static final String TEMP_FILE_TIP = "应用临时文件，需要算力重新恢复，请先开通vip，谢谢！";

    // UI 绑定
    private ActivityWasteBasketBinding binding;
    /**
     * Built lazily in startRestoreWait and then reused. It is kept apart from the base
     * loadingDialog because handleUiMessage dismisses that one on every reply, while this one must
     * stay up until the membership wait ends.
     */
    private LoadingDialog restoreProgressDialog;

    // 数据
    private final List<History> wasteList = new ArrayList<>();
    /**
     * Backing list handed to tempAdapter. reloadData clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    private final List<TempHistorySnapshot> tempSnapshots = new ArrayList<>();
    private WasterBasketAdapter wasteAdapter;
    private TempHistoryAdapter tempAdapter;
    /**
     * Set only by permanentlyDelete, so that handleRecycle deletes the note's local voice
     * recording after a successful permanent delete. restoreHistory clears it, so a restore leaves
     * the recording in place.
     */
    private History pendingHistory;
    /**
     * Copy of wasteList taken when the clear request is sent. handleClearWaste uses it to delete
     * each note's voice recording once the server confirms.
     */
    private List<History> pendingClearList;
    /**
     * Adapter position of the tapped deleted note. handleRecycle removes that entry from wasteList
     * after a successful restore or delete.
     */
    private int selectedPosition;

    // 标签与状态
    private int currentTab = TAB_DELETED;
    /**
     * Stays true until the first one-day-ago reply is handled. Until then onResume skips its own
     * refresh, which avoids repeating the load that onCreate has already started.
     */
    private boolean firstLoad = true;
    /**
     * True between onResume and onPause. canAutoRefresh requires it, so the timer never re-posts
     * while the screen is in the background.
     */
    private boolean resumed;
    /**
     * Taken from the one-day-ago query reply. It chooses which message showVipDialog shows.
     */
    private boolean showVipTip;
    /**
     * Set by a purchase request. It means the pay sheet should open as soon as pay info with three
     * items is available.
     */
    private boolean payWaiting;
    /**
     * A temp-history pay request is in flight, so refreshPayStatus does not send a second one.
     */
    private boolean payPending;
    /**
     * True between startRestoreWait and checkMembershipRefresh. While it is set, reloadData and
     * handleGetUser leave the snapshot list alone.
     */
    private boolean restoreWaiting;
    /**
     * Records that membership was seen during the wait, either at its start or from a user-info
     * reply, so the timeout can tell success from failure.
     */
    private boolean memberVerified;

    // 支付
    private PayCheck dailyPayCheck;
    /**
     * Temp-history pay info. handleUiMessage keeps it only when it holds three pay items and
     * otherwise sets it to null.
     */
    private PayCheck payCheck;

    // 对话框引用
    private ConfirmDialog vipDialog;
    private ConfirmDialog permanentDeleteDialog;
    private ConfirmDialog2 clearWarningDialog;
    private ConfirmDialog2 vipHintDialog;
    private ConfirmDialog2 clearTempDialog;
    private ConfirmDialog2 deleteTempDialog;
    private ConfirmDialog2 overwriteDialog;

    // 定时任务：会员刷新超时 & 定时刷新
    private final Runnable membershipRefreshTask = new Runnable() {
        @Override
        public void run() {
            checkMembershipRefresh();
        }
    };
    /**
     * Repaints the snapshot list without reloading the data. It stops re-posting itself once
     * canAutoRefresh fails, for example after a pause, a tab switch or an emptied list.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!canAutoRefresh()) {
                return;
            }
            tempAdapter.notifyDataSetChanged();
            mUiHandler.postDelayed(this, DELAY_REFRESH_MS);
        }
    };

    /**
     * 临时历史预览页的恢复结果回调
     */
    private void onTempPreviewResult(String requestKey, Bundle bundle) {
        // Membership is checked again here, as in every snapshot action, before the snapshot is
        // looked up.
        if (!checkVipAccess()) {
            return;
        }
        String snapshotId = bundle.getString("snapshot_id");
        User user = HistoryStore.getInstance().getUser();
        // The snapshot is looked up again by the id in the bundle. A missing user, or an id that
        // no longer resolves, takes the not-found branch and the list is reloaded.
        TempHistorySnapshot snapshot = user == null ? null
                : TempHistoryManager.getInstance().getSnapshot(user.userId, snapshotId);
        if (snapshot == null) {
            showToast("该临时历史已不存在");
            reloadData();
            return;
        }
        confirmOverwriteRestore(snapshot);
    }

    /**
     * VIP标签点击
     */
    private void onVipClick(View view) {
        showVipDialog(showVipTip);
    }

    /**
     * 下拉刷新回调
     */
    private void onSwipeRefresh() {
        refreshAll();
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 底部清空按钮
     */
    private void onBottomButtonClick(View view) {
        // The single bottom button clears whichever list the current tab shows.
        if (currentTab == TAB_DELETED) {
            showClearWarning();
        } else {
            showClearTempDialog();
        }
    }

    /**
     * 点击废纸篓记录
     */
    private void onWasteItemClick(ViewHolder holder, History item, int position) {
        selectedPosition = position;
        showPermanentDeleteDialog(item);
    }

    /**
     * 点击临时历史记录
     */
    private void onTempItemClick(ViewHolder holder, TempHistorySnapshot item, int position) {
        confirmOverwriteRestore(item);
    }

    /**
     * 重新加载临时历史数据
     */
    private void reloadData() {
        // During the membership wait the list is not touched. Only the pull-to-refresh spinner is
        // stopped, so it does not keep spinning.
        if (restoreWaiting) {
            binding.loTempSr.setRefreshing(false);
            return;
        }
        User me = HistoryStore.getInstance().getUser();
        // The adapter's enabled flag follows membership, and it is recomputed on every reload.
        tempAdapter.setEnabled(me != null && me.isverify > 0);
        tempSnapshots.clear();
        if (me != null && !TextUtils.isEmpty(me.userId)) {
            List<History> histories = HistoryStore.getInstance().getHistoryList();
            // Note dates act as note ids. A snapshot is restorable only if its historyId matches
            // one of these dates, so a snapshot whose note has since been deleted gets restorable
            // = false.
            Set<String> existingDates = new HashSet<>();
            if (histories != null) {
                for (History h : histories) {
                    if (h != null && !TextUtils.isEmpty(h.date)) {
                        existingDates.add(h.date);
                    }
                }
            }
            List<TempHistorySnapshot> snapshots = TempHistoryManager.getInstance().listSnapshots(me.userId);
            for (TempHistorySnapshot snapshot : snapshots) {
                String content = TempHistoryManager.getInstance().readContent(snapshot);
                // Newlines are removed before HTML and entities are stripped, so the preview is a
                // single line. Null content becomes an empty preview.
                String preview = HtmlUtils.stripHtmlAndEntities(content == null ? "" : content.replace("\n", ""));
                // When stripping leaves no text but isBlankContent says the snapshot is not blank,
                // the snapshot gets a fixed media label instead of an empty preview.
                if (TextUtils.isEmpty(preview) && !TempHistoryManager.isBlankContent(snapshot.title, content)) {
                    preview = "媒体内容";
                }
                snapshot.preview = preview;
                snapshot.restorable = existingDates.contains(snapshot.historyId);
                tempSnapshots.add(snapshot);
            }
        }
        tempAdapter.notifyDataSetChanged();
        updateTempEmptyState();
        binding.loTempSr.setRefreshing(false);
        // Every reload restarts the timer, so the first tick comes a full minute after the list
        // was rebuilt.
        restartAutoRefresh();
    }

    /**
     * Members skip payment and only reload. For non-members, a cached three-item payCheck opens
     * the pay sheet at once; without one, refreshPayStatus(true) fetches it and opens the sheet
     * when the reply arrives.
     */
    private void openVipPurchase() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null && user.isverify > 0) {
            reloadData();
            return;
        }
        if (hasFullPayItems()) {
            payWaiting = false;
            showPayFragment(payCheck);
            return;
        }
        refreshPayStatus(true);
    }

    /**
     * 查询是否有一天前删除的数据
     */
    private void chargeOneDayAgo() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        // handleUiMessage reads the reply and sets showVipTip only when the result content is
        // Boolean true.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(ChargeWasteOneDayAgoParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    /**
     * 恢复回收站记录
     */
    private void restoreHistory(History item) {
        // Cleared so that handleRecycle does not delete the voice recording of a note that is
        // being restored.
        pendingHistory = null;
        loadingDialog.show();
        // Status 2 is the value sent for a restore; permanentlyDelete sends 3 through the same
        // request.
        recoverOrDelete(item, 2);
    }

    /**
     * 刷新临时历史、用户信息和支付信息
     */
    private void refreshAllData() {
        // The snapshot list is rebuilt from local storage at once. The user-info and pay requests
        // finish later, and the user reply can trigger another reload through handleGetUser.
        reloadData();
        loadUserInfo();
        refreshPayStatus(false);
    }

    /**
     * 恢复自动刷新
     */
    private void resumeAutoRefresh() {
        // Cancelling first keeps at most one autoRefreshTask queued. Otherwise postDelayed would
        // start a second chain.
        cancelAutoRefresh();
        if (canAutoRefresh()) {
            // Repaints right away on resume instead of waiting a full minute.
            tempAdapter.notifyDataSetChanged();
            mUiHandler.postDelayed(autoRefreshTask, DELAY_REFRESH_MS);
        }
    }

    /**
     * 清空回收站记录
     */
    private void clearWasteBasket() {
        loadingDialog.show();
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Snapshot of the list at the moment the request is sent, because wasteList may change
        // before the reply arrives.
        pendingClearList = new ArrayList<>(wasteList);
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ClearWasteBasketParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    /**
     * 恢复或永久删除回收站记录
     */
    private void recoverOrDelete(History item, int optionType) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        List<WasteBasket> baskets = new ArrayList<>();
        WasteBasket basket = new WasteBasket();
        // The note's date serves as its history id, the same key that reloadData collects into its
        // date set.
        basket.historyId = item.date;
        basket.userId = user.userId;
        baskets.add(basket);
        // The one-item list goes out as JSON under wasteBasketList, together with the status code
        // that selects restore or delete.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(RecoverOrDeleteWasteParam.class)
                .setParam("userId", user.userId)
                .setParam("wasteBasketList", new Gson().toJson(baskets))
                .setParam("status", optionType)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Every reply closes the shared loading dialog first. Any request started with
        // loadingDialog.show() therefore loses its spinner here, whatever the message code.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (msg.what) {
            // 用户信息
            case 10037:
                handleGetUser(msg);
                break;
            // 回收站列表
            case 10065:
                handleGetWasteList(msg);
                break;
            // 恢复或永久删除
            case 10063:
                handleRecycle(msg);
                break;
            // 清空回收站
            case 10064:
                handleClearWaste(msg);
                break;
            // 废纸篓支付信息
            case 10068:
                try {
                    // A reply that is not a PayCheck clears dailyPayCheck. showVipDialog's
                    // purchase button then opens nothing, because showPayFragment ignores null.
                    dailyPayCheck = msg.obj instanceof PayCheck ? (PayCheck) msg.obj : null;
                    updateVipButton();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            // 一天前删除数据查询
            case 10067:
                try {
                    // Marks the first load as done so that later onResume calls refresh. It is set
                    // before the cast, so it still holds if the cast throws.
                    firstLoad = false;
                    Result result = (Result) msg.obj;
                    showVipTip = result != null && Boolean.TRUE.equals(result.content);
                    updateVipButton();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            // 临时历史支付信息
            case 10116:
                // Clears the in-flight flag so that a later refreshPayStatus can request again.
                payPending = false;
                payCheck = msg.obj instanceof PayCheck ? (PayCheck) msg.obj : null;
                // An incomplete pay check is discarded. As a result, hasFullPayItems is the single
                // test the rest of the class relies on.
                if (!hasFullPayItems()) {
                    payCheck = null;
                }
                // Only a purchase request made through refreshPayStatus(true) opens the sheet
                // here. Background refreshes only cache the result.
                if (payWaiting) {
                    payWaiting = false;
                    if (hasFullPayItems()) {
                        showPayFragment(payCheck);
                    } else {
                        showToast("支付信息获取失败，请检查网络后重试");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理获取用户信息结果
     */
    private void handleGetUser(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof User)) {
            return;
        }
        User user = (User) obj;
        // The reply replaces the stored user, so every later isverify check reads the fresh
        // membership.
        HistoryStore.getInstance().saveUser(user);
        // During the restore wait, a verified reply is remembered so that checkMembershipRefresh
        // does not report failure.
        if (restoreWaiting && user.isverify > 0) {
            memberVerified = true;
        }
        updateVipButton();
        // The snapshot list is reloaded only outside the restore wait. When the wait ends,
        // checkMembershipRefresh reloads it.
        if (currentTab == TAB_TEMP && !restoreWaiting) {
            reloadData();
        }
    }

    /**
     * 处理获取回收站列表结果
     */
    private void handleGetWasteList(Message msg) {
        binding.loSr.setRefreshing(false);
        // Cleared before parsing, so a null reply, or one that fails the cast, leaves the bin
        // shown as empty.
        wasteList.clear();
        Object obj = msg.obj;
        if (obj != null) {
            try {
                List data = (List) obj;
                if (data != null) {
                    wasteList.addAll(data);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        wasteAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * 处理恢复或删除结果
     */
    private void handleRecycle(Message msg) {
        try {
            Result result = (Result) msg.obj;
            // Missing or empty result content counts as failure, and the list is left unchanged.
            if (result == null || result.content == null || ((List) result.content).isEmpty()) {
                pendingHistory = null;
                showToast("操作失败，请稍后再试！");
                return;
            }
            User user = HistoryStore.getInstance().getUser();
            if (user != null && pendingHistory != null) {
                // The voice recording is removed only after a permanent delete, because only
                // permanentlyDelete sets pendingHistory.
                VoiceRecordCleaner.deleteRecord(this, user.userId, pendingHistory.date);
            }
            pendingHistory = null;
            DataCoverSaver.initialized = false;
            // The bounds check skips the removal when the stored position is outside the current
            // list, for example after the list was reloaded.
            if (selectedPosition >= 0 && selectedPosition < wasteList.size()) {
                wasteList.remove(selectedPosition);
            }
            wasteAdapter.notifyDataSetChanged();
            updateEmptyState();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 处理清空回收站结果
     */
    private void handleClearWaste(Message msg) {
        try {
            Result result = (Result) msg.obj;
            // Only Boolean true content counts as success. Any other content keeps the list and
            // drops pendingClearList.
            if (result != null && Boolean.TRUE.equals(result.content)) {
                User user = HistoryStore.getInstance().getUser();
                if (user != null && pendingClearList != null) {
                    for (History item : pendingClearList) {
                        if (item != null) {
                            VoiceRecordCleaner.deleteRecord(this, user.userId, item.date);
                        }
                    }
                }
                pendingClearList = null;
                wasteList.clear();
                wasteAdapter.notifyDataSetChanged();
                updateEmptyState();
            } else {
                pendingClearList = null;
                showToast("清空失败，请稍后再试！");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWasteBasketBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        // initViews must run first: refreshAll and the reply handlers use the binding views and
        // the adapters created there.
        refreshAll();
    }

    /**
     * 初始化界面组件和监听器
     */
    private void initViews() {
        // Receives the restore request that the preview dialog posts under this key. The listener
        // is tied to this activity's lifecycle.
        getSupportFragmentManager().setFragmentResultListener(
                "temp_history_preview_restore",
                this,
                this::onTempPreviewResult
        );
        // Hidden until updateEmptyState finds deleted notes.
        binding.loDeleteBottom.setVisibility(View.GONE);

        // Selecting this tab on add happens before the listener is attached, so onTabSelected does
        // not fire. The switchTab(TAB_DELETED) call at the end applies the matching state instead.
        binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText("已删除"),
                true
        );
        binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText("临时历史")
        );
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the temp tab acts as a manual refresh; reselecting the deleted tab
                // does nothing.
                if (tab.getPosition() == TAB_TEMP) {
                    refreshAllData();
                }
            }
        });

        binding.loTopTips.setOnClickListener(this::onVipClick);
        binding.loSr.setOnRefreshListener(this::onSwipeRefresh);
        binding.loTempSr.setOnRefreshListener(this::refreshAllData);
        // The spinner starts on because onCreate calls refreshAll next. handleGetWasteList, or
        // refreshAll's no-user branch, turns it off.
        binding.loSr.setRefreshing(true);
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.loDeleteBottom.setOnClickListener(this::onBottomButtonClick);

        // 回收站适配器
        wasteAdapter = new WasterBasketAdapter(this, wasteList);
        wasteAdapter.setOnItemClickListener(this::onWasteItemClick);
        // A long press behaves like a tap: it records the position and offers delete or restore.
        wasteAdapter.setOnItemLongClickListener(new ItemClickListener<History>() {
            @Override
            public void onItemClick(ViewHolder holder, History item, int position) {
                selectedPosition = position;
                showPermanentDeleteDialog(item);
            }
        });
        binding.rcyWasteBasket.setLayoutManager(new LinearLayoutManager(this));
        binding.rcyWasteBasket.setAdapter(wasteAdapter);

        // 临时历史适配器
        tempAdapter = new TempHistoryAdapter(this, tempSnapshots);
        tempAdapter.setOnItemClickListener(this::onTempItemClick);
        tempAdapter.setOnPreviewClickListener(this::previewSnapshot);
        // A long press on a snapshot offers deletion, while a tap offers overwrite restore.
        tempAdapter.setOnItemLongClickListener(new ItemClickListener<TempHistorySnapshot>() {
            @Override
            public void onItemClick(ViewHolder holder, TempHistorySnapshot item, int position) {
                showDeleteTempDialog(item);
            }
        });
        binding.rcyTempHistory.setLayoutManager(new LinearLayoutManager(this));
        binding.rcyTempHistory.setAdapter(tempAdapter);
        // Applies the deleted tab's visibility and label, which also cancels any auto refresh.
        switchTab(TAB_DELETED);
    }

    private boolean hasFullPayItems() {
        // Exactly three pay items are required; a check with two or four items counts as unusable.
        return payCheck != null && payCheck.payItems != null && payCheck.payItems.size() == 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Skipped on the first resume after onCreate, whose own refreshAll is still loading.
        if (!firstLoad) {
            if (currentTab == TAB_DELETED) {
                binding.loSr.setRefreshing(true);
                // On the deleted tab, user info is also fetched so that handleGetUser updates the
                // VIP banner after a membership change.
                refreshAll();
                loadUserInfo();
            } else {
                refreshAllData();
            }
        }
        if (currentTab == TAB_TEMP) {
            // onPause cancelled the timer, so it is restarted only while the temp tab is showing.
            resumeAutoRefresh();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // The timer stays stopped while paused; onResume restarts it.
        cancelAutoRefresh();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both handler callbacks are removed, so neither one runs against a destroyed activity.
        cancelAutoRefresh();
        mUiHandler.removeCallbacks(membershipRefreshTask);
        if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
            restoreProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 取消自动刷新
     */
    private void cancelAutoRefresh() {
        mUiHandler.removeCallbacks(autoRefreshTask);
    }

    /**
     * 重新开始定时刷新
     */
    private void restartAutoRefresh() {
        cancelAutoRefresh();
        if (canAutoRefresh()) {
            mUiHandler.postDelayed(autoRefreshTask, DELAY_REFRESH_MS);
        }
    }

    /**
     * 开通会员后等待会员状态刷新
     */
    private void startRestoreWait() {
        restoreWaiting = true;
        User user = HistoryStore.getInstance().getUser();
        // memberVerified starts from the stored user, so a user who was already verified counts as
        // a success at the timeout.
        memberVerified = user != null && user.isverify > 0;
        // Built once with cancelling disabled, so the user cannot dismiss it. Only
        // checkMembershipRefresh or onDestroy closes it.
        if (restoreProgressDialog == null) {
            restoreProgressDialog = new LoadingDialog(this, "小简努力恢复中...");
            restoreProgressDialog.setCancelable(false);
            restoreProgressDialog.setCanceledOnTouchOutside(false);
            restoreProgressDialog.setProgressVisible(true);
        }
        if (!isFinishing() && !isDestroyed() && !restoreProgressDialog.isShowing()) {
            restoreProgressDialog.show();
        }
        // Removing the callback before posting keeps a single timeout if the wait is started
        // again. Meanwhile the user-info reply may set memberVerified before the timeout fires.
        mUiHandler.removeCallbacks(membershipRefreshTask);
        mUiHandler.postDelayed(membershipRefreshTask, DELAY_SHORT_MS);
        loadUserInfo();
    }

    /**
     * 预览单个历史版本快照
     */
    private void previewSnapshot(TempHistorySnapshot item) {
        if (!checkVipAccess()) {
            return;
        }
        // A null item or an empty snapshot id is treated as a snapshot that no longer exists.
        if (item == null || TextUtils.isEmpty(item.snapshotId)) {
            showToast("该临时历史已不存在");
            return;
        }
        TempHistoryPreviewDialogFragment.showPreviewDialog(getSupportFragmentManager(), item.snapshotId);
    }

    /**
     * 显示VIP限制对话框
     */
    private void showVipRequiredDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and reused. The isShowing check prevents stacking when several gated actions
        // fire in a row.
        if (vipHintDialog == null) {
            vipHintDialog = new ConfirmDialog2(this, "小简提示",
                    TEMP_FILE_TIP,
                    "暂不开通", "开通VIP", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    vipHintDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    vipHintDialog.dismiss();
                    // Continues into openVipPurchase, which reloads for members, opens a cached
                    // pay sheet, or fetches pay info.
                    openVipPurchase();
                }
            });
            vipHintDialog.setCancelable(false);
        }
        if (!vipHintDialog.isShowing()) {
            vipHintDialog.show();
        }
    }

    /**
     * 刷新回收站列表及相关信息
     */
    private void refreshAll() {
        User user = HistoryStore.getInstance().getUser();
        // Without a user id nothing is requested, so the spinner is stopped and the empty state is
        // shown here.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            binding.loSr.setRefreshing(false);
            updateEmptyState();
            return;
        }
        chargeOneDayAgo();
        loadWasteBasketList();
        // Non-members also load the deleted-notes pay info used by the VIP dialog. For members the
        // banner is hidden at once.
        if (user.isverify <= 0) {
            loadWasteBasketPay();
            return;
        }
        binding.loTopTips.setVisibility(View.GONE);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetUserInfoParam.class)
                .setParam("userId", user.userId)
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .execute();
    }

    /**
     * 获取临时历史支付信息，forcePurchase 为 true 时获取后直接弹出支付
     */
    private void refreshPayStatus(boolean forcePurchase) {
        User user = HistoryStore.getInstance().getUser();
        // Members, missing users and empty ids never fetch temp pay info. A forced purchase shows
        // the failure toast only for non-members, for example a non-member whose userId is empty.
        if (user == null || TextUtils.isEmpty(user.userId) || user.isverify > 0) {
            if (forcePurchase && (user == null || user.isverify <= 0)) {
                showToast("支付信息获取失败，请检查网络后重试");
            }
            return;
        }
        if (forcePurchase) {
            payWaiting = true;
        }
        // A cached three-item check is reused, and it opens the sheet only if a purchase is
        // waiting.
        if (hasFullPayItems()) {
            if (payWaiting) {
                payWaiting = false;
                showPayFragment(payCheck);
            }
            return;
        }
        // A request already in flight is not repeated. A forced call has still set payWaiting
        // above, so the pending reply will open the sheet.
        if (payPending) {
            return;
        }
        payPending = true;
        // The spinner is shown only for a user-initiated purchase; handleUiMessage dismisses it on
        // any reply.
        if (forcePurchase && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayTempHistoryParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "wastebasket_page_temp_history_func")
                .execute();
    }


    /**
     * 加载废纸篓支付信息
     */
    private void loadWasteBasketPay() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayWastebasketParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "wastebasket")
                .execute();
    }

    /**
     * 加载回收站列表
     */
    private void loadWasteBasketList() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The reply is expected as a list of History that handleGetWasteList copies into
        // wasteList.
        new LogicManager(mUiHandler, History.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetWasteBasketParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "wastebasket_page_recycle_func")
                .execute();
    }
    /**
     * 显示支付弹窗
     */
    private void showPayFragment(PayCheck check) {
        // A null check opens nothing, which covers a missing dailyPayCheck.
        if (check != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(), check);
        }
    }

    /**
     * 更新会员按钮显示/隐藏
     */
    private void updateVipButton() {
        User user = HistoryStore.getInstance().getUser();
        // The banner needs a known user, no membership, and the global showWasteVIP switch equal
        // to 1. A null innerController hides it.
        boolean showWasteVip = GlobalState.innerController != null
                && GlobalState.innerController.showWasteVIP == 1;
        binding.loTopTips.setVisibility(user != null && user.isverify <= 0 && showWasteVip
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 检测会员状态刷新或超时处理
     */
    private void checkMembershipRefresh() {
        // Does nothing if the wait already ended, so a stale timeout is harmless.
        if (!restoreWaiting) {
            return;
        }
        restoreWaiting = false;
        User user = HistoryStore.getInstance().getUser();
        // Success means membership was seen at any point during the wait, or the stored user is
        // verified now.
        boolean wasMember = memberVerified || (user != null && user.isverify > 0);
        if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
            restoreProgressDialog.dismiss();
        }
        // A deferred reload, because reloadData and handleGetUser skipped the list while
        // restoreWaiting was set.
        if (currentTab == TAB_TEMP) {
            reloadData();
        }
        if (!wasMember && !isFinishing() && !isDestroyed()) {
            showToast("会员状态刷新失败，请下拉刷新后重试");
        }
    }

    /**
     * 永久删除单条回收站记录
     */
    private void permanentlyDelete(History item) {
        // Kept so that handleRecycle can delete this note's voice recording after the delete
        // succeeds.
        pendingHistory = item;
        loadingDialog.show();
        recoverOrDelete(item, 3);
    }

    /**
     * 检查 VIP 权限
     */
    private boolean checkVipAccess() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null && user.isverify > 0) {
            return true;
        }
        showVipRequiredDialog();
        return false;
    }

    /**
     * 弹窗确认清空回收站
     */
    private void showClearWarning() {
        // The dialog is created once; later calls only show it again if it is not already showing.
        if (clearWarningDialog == null) {
            clearWarningDialog = new ConfirmDialog2(this, "警告",
                    "小简提醒您一下，清空已删除内容将永久删除且无法恢复，确定吗？", "取消", "确定",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    clearWarningDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    clearWarningDialog.dismiss();
                    clearWasteBasket();
                }
            });
        }
        clearWarningDialog.setCancelable(false);
        if (!clearWarningDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            clearWarningDialog.show();
        }
    }

    private void showClearTempDialog() {
        // A new dialog is built on every call, and the field points at the latest one.
        clearTempDialog = new ConfirmDialog2(this, "警告",
                "清空临时历史后将无法使用旧版本覆盖恢复，确定吗？", "取消", "确定",
                new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                clearTempDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                clearTempDialog.dismiss();
                User user = HistoryStore.getInstance().getUser();
                // Clearing is local, through TempHistoryManager. A missing user or a false return
                // shows the failure toast and keeps the list as it is.
                if (user == null || !TempHistoryManager.getInstance().clearUser(user.userId)) {
                    showToast("清空失败，请稍后再试！");
                    return;
                }
                reloadData();
            }
        });
        clearTempDialog.setCancelable(false);
        clearTempDialog.show();
    }

    private void showDeleteTempDialog(TempHistorySnapshot item) {
        deleteTempDialog = new ConfirmDialog2(this, "删除临时历史",
                "删除该版本后将无法恢复，确定删除吗？", "取消", "删除",
                new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                deleteTempDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                deleteTempDialog.dismiss();
                User user = HistoryStore.getInstance().getUser();
                // Removes the snapshot by id for the current user; the list is reloaded only on
                // success.
                if (user == null || !TempHistoryManager.getInstance().removeSnapshot(user.userId, item.snapshotId)) {
                    showToast("删除失败，请稍后再试！");
                    return;
                }
                reloadData();
            }
        });
        deleteTempDialog.setCancelable(false);
        deleteTempDialog.show();
    }

    /**
     * 弹出VIP开通对话框
     */
    private void showVipDialog(boolean isOneDayAgo) {
        // Any dialog still showing is closed before the field is replaced, so the old one is not
        // left open without a reference.
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
        // showVipTip selects the message that mentions data deleted a day ago.
        String message = isOneDayAgo ? "您有1天前删除过的数据，开通VIP可恢复100年内删除的数据。" : "开通VIP可恢复100年内删除的数据。";
        vipDialog = new ConfirmDialog(this, "小简温告", message, null, "开通VIP",
                new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                vipDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                vipDialog.dismiss();
                // Uses the deleted-notes pay info in dailyPayCheck, not the temp-history payCheck.
                showPayFragment(dailyPayCheck);
            }
        });
        vipDialog.setCancelable(false);
        vipDialog.show();
    }

    private void showPermanentDeleteDialog(History item) {
        if (permanentDeleteDialog != null && permanentDeleteDialog.isShowing()) {
            permanentDeleteDialog.dismiss();
        }
        permanentDeleteDialog = new ConfirmDialog(this, "提示", "如永久删除记录将无法恢复哦，请谨慎！",
                "永久删除", "还原", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                permanentDeleteDialog.dismiss();
                permanentlyDelete(item);
            }

            @Override
            public void onRightClick() {
                permanentDeleteDialog.dismiss();
                restoreHistory(item);
            }
        });
        permanentDeleteDialog.setCancelable(false);
        permanentDeleteDialog.show();
    }

    /**
     * 覆盖恢复确认框
     */
    private void confirmOverwriteRestore(TempHistorySnapshot item) {
        if (!checkVipAccess()) {
            return;
        }
        // Checks again that the live note exists before asking. If it is missing, the item is
        // marked not restorable and repainted without a full reload.
        if (!TempHistoryManager.getInstance().hasHistory(item.historyId)) {
            item.restorable = false;
            tempAdapter.notifyDataSetChanged();
            showToast("原笔记已删除，无法恢复");
            return;
        }
        String title = TextUtils.isEmpty(item.title) ? "无标题" : item.title;
        String message = "《" + title + "》临时历史时间为 "
                + DateUtils2.formatDateTime(item.savedAt) + "，覆盖后无法回退，确认覆盖吗？";
        overwriteDialog = new ConfirmDialog2(this, "覆盖恢复", message, "取消", "确认恢复",
                new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                overwriteDialog.dismiss();
                restoreSnapshot(item);
            }
        });
        overwriteDialog.setCancelable(false);
        overwriteDialog.show();
    }

    private void restoreSnapshot(TempHistorySnapshot item) {
        // Membership is checked again when the restore actually runs, not only when the dialog was
        // opened.
        if (!checkVipAccess()) {
            return;
        }
        if (!isFinishing() && !isDestroyed()) {
            loadingDialog.show();
        }
        // The snapshot is written back on the background executor, and the result is handled on
        // the UI thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TempHistoryManager.RestoreResult result = TempHistoryManager.getInstance()
                        .restoreSnapshot(item.snapshotId);
                WasteBasketActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The loading dialog is dismissed first. If the activity is finishing or
                        // destroyed, nothing more is done.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            // A successful restore sends a category-data-change broadcast, then
                            // rebuilds the snapshot list so the restorable flags refresh.
                            WasteBasketActivity.this.sendBroadcast(new Intent("com.ixrenia.notebook.category_data_change"));
                            reloadData();
                            showToast("已恢复到所选版本");
                            return;
                        }
                        // Result code 3 shows the same message as a deleted original note, and the
                        // list is reloaded.
                        if (result.code == 3) {
                            reloadData();
                            showToast("原笔记已删除，无法恢复");
                            return;
                        }
                        // Any other failure only shows a message saying the original content is
                        // unchanged.
                        showToast("恢复失败，原内容未改变");
                    }
                });
            }
        });
    }

    /**
     * 切换标签页
     */
    private void switchTab(int position) {
        currentTab = position;
        boolean isDeleted = position == TAB_DELETED;
        // The two swipe layouts swap visibility. The temp tab reloads everything, while the
        // deleted tab only updates its empty state from the cached list.
        binding.loSr.setVisibility(isDeleted ? View.VISIBLE : View.GONE);
        binding.loTempSr.setVisibility(isDeleted ? View.GONE : View.VISIBLE);
        if (isDeleted) {
            cancelAutoRefresh();
            binding.tvClear.setText("清空已删除");
            updateEmptyState();
            return;
        }
        binding.tvClear.setText("清空临时历史");
        refreshAllData();
    }

    /**
     * 更新空视图显示
     */
    private void updateEmptyState() {
        boolean empty = wasteList.isEmpty();
        binding.loWasteBasketEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (currentTab == TAB_DELETED) {
            // The bottom button is set only while the deleted tab is showing, so a late waste
            // reply does not show it over the temp tab.
            binding.loDeleteBottom.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 更新临时历史列表空状态显示
     */
    private void updateTempEmptyState() {
        boolean empty = tempSnapshots.isEmpty();
        binding.loTempHistoryEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (currentTab == TAB_TEMP) {
            User user = HistoryStore.getInstance().getUser();
            // On the temp tab, the clear button needs both a non-empty list and membership.
            boolean showClear = !empty && user != null && user.isverify > 0;
            binding.loDeleteBottom.setVisibility(showClear ? View.VISIBLE : View.GONE);
        }
    }

    private boolean canAutoRefresh() {
        // All four conditions must hold: resumed, temp tab showing, adapter created, and at least
        // one snapshot.
        return resumed && currentTab == TAB_TEMP && tempAdapter != null && !tempSnapshots.isEmpty();
    }

    /**
     * 支付成功回调：临时历史入口开通后等待会员状态刷新，否则刷新用户信息
     */
    public void onPaySuccess(String payLocation) {
        // A completed payment ends any waiting purchase, so a late pay reply will not open the
        // sheet again.
        payWaiting = false;
        // Only a payment from the temp-history entry starts the restore wait; payments from other
        // locations only refresh user info.
        if ("wastebasket_page_temp_history_func".equals(payLocation)) {
            startRestoreWait();
            return;
        }
        loadUserInfo();
    }
}
