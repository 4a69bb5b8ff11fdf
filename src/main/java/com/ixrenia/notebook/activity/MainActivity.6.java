package com.ixrenia.notebook.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.common.AsyncTaskManager;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.common.NoteBookApplication;
import com.ixrenia.notebook.logic.GetTXMapKeyParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.GetWeeklyReviewCardParam;
import com.ixrenia.notebook.logic.IsVerifyEmailParam;
import com.ixrenia.notebook.logic.PaySynDeviceParam;
import com.ixrenia.notebook.logic.SetTopHistoryParam;
import com.ixrenia.notebook.logic.SynCheckAllParam;
import com.ixrenia.notebook.model.CheckSyncList;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.simiverse.activity.SimiverseActivity;
import com.ixrenia.notebook.simiverse.activity.SimiverseTipsActivity;
import com.ixrenia.notebook.util.WordCountScheduler;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.ImageCountCache;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.HistorySyncManager;
import com.ixrenia.notebook.util.HistoryCache;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.ViewFadeAnimator;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.CacheCleaner;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.view.CalendarSearchView;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.JumpingFishView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.notebook.widget.WidgetEntry;
import com.ixrenia.notebook.widget.WidgetUsageReporter;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";

    @BindView(R.id.v_jumping_fish)
    JumpingFishView jumpingFishView;
    @BindView(R.id.undersea_view)
    SeaFishView seaFishView;
    @BindView(R.id.v_home_vip_pet)
    HomeVipPetView homeVipPetView;
    @BindView(R.id.iv_add_record)
    ImageView ivAddRecord;
    @BindView(R.id.cv_new_note_guide)
    CardView newNoteGuideCard;
    @BindView(R.id.tv_new_note_guide_card_action)
    TextView newNoteGuideActionView;
    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;
    @BindView(R.id.v_top_menu)
    TopMenuView vTopMenu;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_calendar_arrow)
    ImageView ivCalendarArrow;
    @BindView(R.id.iv_simiverse)
    View ivSimiverse;
    @BindView(R.id.notification_dot)
    View simiverseDotView;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    @BindView(R.id.iv_robot)
    ImageView ivRobot;
    @BindView(R.id.iv_approval)
    ImageView ivApproval;
    private CalendarSearchView calendarSearchView;
    private boolean isTopMenuOpened = false;
    private ViewFadeAnimator themeHelper;

    private File apkFile;
    private int pendingCount = 0;
    private boolean guideBlocking;
    private boolean guideEnabled = true;
    private boolean dataLoaded;
    private boolean controllerLoaded;
    private boolean isDataDirty;

    private boolean commentShown;
    private boolean syncQueued;
    private boolean dialogBlocking;
    private boolean hasSyncTask;

    private String pendingNoteId;
    private boolean isLoadingHistory;
    private int pageOffset;

    private boolean isNewNoteGuideShown;
    private boolean animateEnabled = true;
    private boolean isJellyFishAnimating;
    private boolean fishAnimationPaused = true;
    private static final int MAX_RETRY_COUNT = 3;

    private HistoryAdapter historyAdapter;
    private List<History> historyList;
    private boolean homeVipPetHidden;
    private HomeAudioPlaybackCoordinator audioCoordinator;

    /**
     * 方法块：管理海鱼与水母动画状态。
     */
    private void setupHomeFishAnimation() {
        // 8 is View.GONE. The add-record button stays hidden until the opening animation path
        // below decides whether to show it.
        int i = 8;
        ivAddRecord.setVisibility(i);
        // The flag defaults to true, so the jellyfish intro plays on the first launch only. It is
        // cleared before play() starts, so the intro is not replayed even if this launch is
        // interrupted mid-animation.
        boolean b = MMKV.defaultMMKV().decodeBool("jelly_fish_show", true);
        if (b) {
            // Home-animation-done stays false for the whole intro. Anything that checks it waits
            // until onAnimationEnd sets it back to true.
            CommonSettingManager.getInstance().setHomeAnimationDone(false);
            MMKV.defaultMMKV().encode("jelly_fish_show", false);
            jumpingFishView.setVisibility(8);
            seaFishView.setVisibility(8);
            jellyFishView.setVisibility(View.VISIBLE);
            jellyFishView.setOnAnimationListener(new JellyFish.JellyFishListener() {
                @Override
                public void onAnimationStart() {
                    // The fish stay paused while the jellyfish runs. isJellyFishAnimating only
                    // turns true in onAnimationReady, not here.
                    fishAnimationPaused = true;
                    isJellyFishAnimating = false;
                }

                @Override
                public void onAnimationEnd() {
                    // This end sequence reveals the fish, the add button, the tip and any
                    // cloud-check dialog. Home-animation-done is marked true only after the dialog
                    // call, and the hourly chime is notified only after that.
                    fishAnimationPaused = false;
                    isJellyFishAnimating = false;
                    jellyFishView.setVisibility(8);
                    if (CommonSettingManager.getInstance().isSeaFishEnabled()) {
                        jumpingFishView.setVisibility(View.VISIBLE);
                        seaFishView.setVisibility(View.VISIBLE);
                        seaFishView.start();
                    }
                    updateAddRecordVisibility(true);
                    showJellyfishTip(true);
                    showCloudCheckDialog();
                    CommonSettingManager.getInstance().setHomeAnimationDone(true);
                    HourlyChimeManager.onHomeAnimationEnd(MainActivity.this);
                    updateCardVisibility();
                }

                @Override
                public void onAnimationReady() {
                    // The card visibility is recomputed here so cards can react once the jellyfish
                    // is actually on screen.
                    isJellyFishAnimating = true;
                    updateCardVisibility();
                }
            });
            jellyFishView.play();
        } else {
            // This is the no-intro path. It mirrors the end state of the intro, but uses
            // onHomeShown instead of onHomeAnimationEnd and passes false so the add button is not
            // shown the way it is after the intro.
            fishAnimationPaused = false;
            CommonSettingManager.getInstance().setHomeAnimationDone(true);
            HourlyChimeManager.onHomeShown(this);
            jellyFishView.setVisibility(8);
            if (CommonSettingManager.getInstance().isSeaFishEnabled()) {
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
        User user = HistoryStore.getInstance().getUser();
        // This returns true only when a user is stored and pendingNoteId is non-empty and equals
        // that user's id. loadWeeklyReviewCard stores the user id in pendingNoteId.
        return user != null && !TextUtils.isEmpty(pendingNoteId) && pendingNoteId.equals(user.userId);
    }

    /**
     * 设置置顶或取消置顶
     */
    private void setTopHistory(History history) {
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            // Nothing is sent without a logged-in user. history.date serves as the history id, and
            // setTop is sent as the pin time.
            new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(SetTopHistoryParam.class).setParam("userId", user.userId)
                    .setParam("historyId", history.date).setParam("setTopTime", Long.valueOf(history.setTop)).execute();
        }
    }

    private void openSimiverse(boolean longClick) {
        // The tips screen is shown once, on the first open only. The longClick extra reaches
        // SimiverseActivity only on later opens.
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
        WidgetUsageReporter.report(this,
                WidgetUsageReporter.event("content_change")
                        .widgetType(entry.widgetType)
                        .source("note_menu")
                        .result("success"));
        WidgetUsageReporter.reportUserEvent(this,
                "content_changed", user.userId);
        ToastHelper.show(this, "已添加到桌面小简");
    }

    private void checkPaySyncDevice() {
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PaySynDeviceParam.class).setParam("userId", user.userId)
                .setParam("payLocation", "main_page_syn_device_func").execute();
    }

    private void clearRecommendAnimation() {
        ivRecommend.clearAnimation();
        // Clearing the animation also records that the recommend hint has been shown, so it
        // persists across launches.
        MMKV.defaultMMKV().encode("hasShowRecommend", true);
    }

    private void dealOtherData(final List<History> histories) {
        // The busy count goes up before the task is queued. The finally block brings it back down
        // even if a step throws, so the count stays balanced.
        increaseRequestCount();
        // The timestamp suffix gives each call its own task key.
        AsyncTaskManager.getInstance().enqueue("deal_other_data_" + System.currentTimeMillis(),
                new AsyncTaskManager.Task() {
                    @Override
                    public void run() {
                        try {
                            // An empty or null list skips all the work, but the count is still
                            // released.
                            if (histories != null && !histories.isEmpty()) {
                                HistoryStore.getInstance().splitLongHistories(histories);
                                HistoryCache.getInstance().putAll(histories);
                                WordCountScheduler.getInstance().startCount(histories);
                                ImageCountCache.getInstance().addHistories(histories, null);
                                CacheCleaner.getInstance().cleanHistoryImages(histories, getApplicationContext());

                                // Any history with no local content is handed to the sync manager
                                // to be fetched.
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
        // The shortcut callback may arrive off the main thread, so the toast and reports are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDesktopShortcutAdded(entry, user);
            }
        });
    }

    private void fetchTxMapKey() {
        new LogicManager(mUiHandler, String.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetTXMapKeyParam.class).execute();
    }

    /**
     * 方法块：隐藏 VIP 宠物展示。
     */
    private void hideVipPet() {
        // The hidden flag is set only when the pet was actually visible. INVISIBLE keeps its
        // layout space.
        if (homeVipPetView != null && homeVipPetView.getVisibility() == View.VISIBLE) {
            homeVipPetHidden = true;
            homeVipPetView.setVisibility(View.INVISIBLE);
        }
    }

    private void scheduleDelayedInit() {
        // The privacy-rejected handling runs after 5000 ms on the UI handler.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((NoteBookApplication) getApplication()).onPrivacyRejected();
            }
        }, 5000);
    }

    private void updateTopMenuState(boolean isTopMenuOpened) {
        finishGuideTransition(isTopMenuOpened);
    }

    private void fetchUserInfo() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).
                    setParamClass(GetUserInfoParam.class).setParam("userId", user.userId).setParam("deviceId", DeviceUtils.getDeviceId(this))
                    .setParam("channel", AppInfoUtils.getChannelName(this)).execute();
        }
    }

    private void logoutAccount() {
        HistoryStore.getInstance().clearAllData();
        // The in-memory list is dropped together with the stored data, so a later screen cannot
        // reuse the old account's notes.
        GlobalState.historyList = null;
        ((NoteBookApplication) getApplication()).initUmengAfterAgreement();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("EXIT_ACCOUNT", true);
        // The existing task is cleared, so Back cannot return to this account's home screen after
        // logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void scheduleDelayedLoad() {
        // These network requests are deferred by 1500 ms rather than issued at startup.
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
        // Alpha is reset to 1, so a later show is not left transparent after a fade.
        view.setVisibility(View.INVISIBLE);
        view.setAlpha(1f);
    }

    private void checkEmailVerified() {
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(IsVerifyEmailParam.class).setParam("userId", user.userId).execute();
    }

    /**
     * 同步本地数据
     */
    private void syncLocalData() {
        // Once the data cover saver is initialized, this sync check is skipped.
        if (DataCoverSaver.initialized) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        // An empty id, or the literal string "null", counts as a broken account cache. The data is
        // migrated and the sync is abandoned.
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

        // Only date and updateTime are copied, so the upload carries just a status list with no
        // note bodies.
        List<History> list = new ArrayList<>();
        for ( History history1 : historyList) {
            History history = new History();
            history.date = history1.date;
            history.updateTime = history1.updateTime;
            list.add(history);
        }

        // If serialization throws, the request still goes out with an empty string as the list.
        String json = "";
        try {
            json = new Gson().toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a sync queued, the dialog blocks. While the jellyfish is showing, the dialog is
        // deferred through hasSyncTask, and the intro end calls showCloudCheckDialog.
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

        // The busy count goes up before the network request.
        increaseRequestCount();
        new LogicManager(mUiHandler, CheckSyncList.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(SynCheckAllParam.class).setParam("userId", user.userId)
                .setParam("isOlnyStatusDownload", 1).setParam("uploadStatusList", json).execute();
    }

    // 删除一篇日记
    private void deleteHistory(int position) {
        // The position is only checked against the upper bound of the list.
        if (historyList.size() > position) {
            History history = historyList.get(position);
            int delLength = 0;
            int freeDelCount = countWords(history);

            // The length is read before the note is removed from the stores. Both the total and
            // today counts drop by that same amount.
            delLength = HistoryStore.getInstance().getContentLength(historyList.get(position).date);

            // ---- 更新数据 ----
            WordCountManager.getInstance().addTotalCount(-delLength);
            WordCountManager.getInstance().addTodayCount(-delLength);
            HistoryCache.getInstance().remove(history);
            CategoryHistoryStore.getInstance().remove(history);
            // The note is removed by object, not by index. The list is saved only after the
            // removal.
            historyList.remove(history);
            List<History> list = new ArrayList<>();
            list.addAll(historyList);
            try {
                HistoryStore.getInstance().saveHistoryList(historyList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The image count is reduced only when the deleted note counted any.
            if (freeDelCount > 0) {
                ImageCountCache.getInstance().addCount(-freeDelCount);
            }
        } else {
            showToast("删除内容失败");
        }
    }

    /**
     * 复位主页状态
     */
    private void resetHomeState() {
        hideNewNoteGuide(true,false);
    }

    /**
     * 加载周回顾卡片
     */
    private void loadWeeklyReviewCard() {
        // With the guide disabled, no request is made. The loading flag is cleared so the cards
        // can settle.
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
        // The requesting user id is kept here, which checkIsOwner later compares against the
        // current user. The page offset travels as arg1.
        pendingNoteId = user.userId;
        new LogicManager(mUiHandler, WeeklyReviewCard.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetWeeklyReviewCardParam.class).setParam("userId", pendingNoteId)
                .setArg1(pageOffset).execute();
    }

    private void initTopMenu() {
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
                // Wider screens below 440 dpi keep the calendar arrow as it is. Other screens fade
                // it out.
                if (width > 720 && density < 440) {
                    return;
                }
                ivCalendarArrow.animate().
                        alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // GONE is set only after the 300 ms fade ends, so the fade stays
                                // visible.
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
                // A gone arrow is made visible at alpha 0 first, so it fades in instead of popping
                // in.
                if (ivCalendarArrow.getVisibility() == View.GONE) {
                    ivCalendarArrow.setAlpha(0.0f);
                    ivCalendarArrow.setVisibility(View.VISIBLE);
                }
                // The listener is cleared, so the hide listener cannot set the arrow back to GONE
                // after this fade-in.
                ivCalendarArrow.animate().
                        alpha(1.0f).setDuration(300).setListener(null).
                        start();
            }
        });
        // These top-bar views fade together when the menu opens and closes.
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
        // Without a logged-in user, the search button and the menu click handler are left
        // untouched.
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        ivSearch.setVisibility(View.GONE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the menu. When the menu is visible it is dismissed.
                // Otherwise the top-bar views are hidden, and onHidden then marks the menu as
                // opened.
                if (vTopMenu.getVisibility() == View.VISIBLE) {
                    vTopMenu.dismiss();
                } else {
                   themeHelper.hideViews();
                }
            }
        });
    }

    private void resetAndRefresh() {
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
        if (newNoteGuideCard != null) {
            // Running animations are cancelled first, or they would overwrite the reset values
            // below.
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
        // Resetting the guide also disables the add-record action.
        setAddRecordEnabled(false);
    }

}
