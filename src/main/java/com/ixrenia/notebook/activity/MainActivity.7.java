package com.ixrenia.notebook.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.logic.DismissNoticeParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.TopBannerManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryUtils;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    private RecyclerView.LayoutManager layoutManager;

    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    private HistoryAdapter historyAdapter;

    @BindView(R.id.recy_history)
    public RecyclerView recyclerView;

    @BindView(R.id.iv_add_record)
    ImageView ivAddRecord;

    @BindView(R.id.v_tulkun_preview)
    NewNoteGuideView tulkunPreviewView;

    @BindView(R.id.v_home_vip_pet)
    HomeVipPetView homeVipPetView;

    @BindView(R.id.v_date_click_area)
    View vDateClickArea;

    @BindView(R.id.cv_new_note_guide)
    CardView newNoteGuideCard;

    @BindView(R.id.tv_new_note_guide_card_action)
    TextView newNoteGuideActionView;

    @BindView(R.id.lo_top)
    View loTop;


    private ConfirmDialog2 closeReminderDialog;
    private static final int REQUEST_CODE = 10014;
    private List<History> histories;
    private List<History> pendingHistories;
    private PayCheck payCheck2;// 当前付费状态
    private boolean pendingReload;
    private boolean isCalendarExpanded;
    private String lastOpenedHistoryId;
    private String currentDateText;
    private Notice notice;
    private boolean isNewNoteGuideShown;
    private boolean guideEnabled = true;
    private boolean isRefreshPending;
    private boolean isGuideDeferred;
    private boolean fishAnimationPaused = true;
    private boolean isGuideHiding;
    private boolean guideBlocking;
    private long lastActionTime;
    private boolean hasPendingDialog;
    private boolean guideCardActed;
    private boolean hasTransitionActive;
    private boolean isDataDirty;
    private boolean homeVipPetHidden;
    private static final long ANIMATION_DURATION_MS = 220L;
    private final AtomicInteger busyCount = new AtomicInteger();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before showing the guide so that a later scheduleRefresh can
            // post again.
            isRefreshPending = false;
            showNewNoteGuide();
        }
    };
    private TopBannerManager avatarResetHandler;

    /**
     * Replaces the shown list with newItems and animates only when a single pending date
     * (currentDateText) is newly present. Returns false when it did a plain replace without
     * notifying the adapter, so the caller must refresh the adapter itself; returns true when
     * DiffUtil updates have already been dispatched.
     */
    private boolean updateHistoryList(List<History> newItems) {
        // A copy is used so that later changes to the caller's list cannot affect the diff or the
        // stored histories.
        List<History> oldItems = new ArrayList<>(newItems);
        final String targetDate = currentDateText;
        // currentDateText is used once: it is cleared before any early return, so a later call
        // never animates the same date again.
        currentDateText = null;
        int insertIndex = indexOfDate(oldItems, targetDate);
        // The animated path needs all of these: a target date, a non-empty current list that does
        // not already hold the date, and the date present in the new list. Otherwise the list is
        // swapped wholesale.
        if (TextUtils.isEmpty(targetDate)
                || histories == null
                || histories.isEmpty()
                || indexOfDate(histories, targetDate) >= 0
                || insertIndex < 0) {
            histories.clear();
            histories.addAll(oldItems);
            return false;
        }
        // The old list is snapshotted because histories is overwritten below, before
        // dispatchUpdatesTo reads old positions.
        List<History> oldSnapshot = new ArrayList<>(histories);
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
                // Identity is the date alone, so two entries with equal dates count as the same
                // row.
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
                // Only these four fields decide whether a row is redrawn. A change to any other
                // field keeps the old row content.
                return TextUtils.equals(oldItem.title, newItem.title)
                        && TextUtils.equals(oldItem.updateTime, newItem.updateTime)
                        && oldItem.setTop == newItem.setTop
                        && oldItem.deleted == newItem.deleted;
            }
        });
        int nextIndex = insertIndex + 1;
        // Detects whether the inserted row and the row after it fall on the same day. In that case
        // the inserted row's date header duplicates its neighbour's and is faded out.
        boolean hadNextSameDate = nextIndex < oldItems.size()
                && DateUtils2.isSameDay(oldItems.get(insertIndex).date, oldItems.get(nextIndex).date);
        View topDivider = null;
        TextView monthYearView = null;
        TextView dayView = null;
        // The row views are looked up before the list changes, while the adapter position still
        // maps to the bound holder. If the row is off screen, vh is null and nothing is faded.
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
        histories.clear();
        histories.addAll(oldItems);
        result.dispatchUpdatesTo(historyAdapter);
        if (topDivider != null) {
            topDivider.setVisibility(View.VISIBLE);
        }
        if (hadNextSameDate) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // The fade and the follow-up refresh wait for the longer of the add and move
            // animations, so they finish together with the insert. Example: add 120 ms and move
            // 250 ms gives 250 ms. With no animator the wait is 250 ms.
            long delay = itemAnimator == null
                    ? 250L
                    : Math.max(itemAnimator.getAddDuration(), itemAnimator.getMoveDuration());
            fadeOutView(monthYearView, delay);
            fadeOutView(dayView, delay);
            // Runs after the animations, using the indexes captured before dispatch.
            recyclerView.postDelayed(() -> refreshItemIfSameDate(nextIndex, insertIndex), delay);
        }
        return true;
    }

    /**
     * 关闭提醒弹窗
     */
    private void dismissDialog() {
        // The field is cleared before dismissing, so a second call in between finds null and
        // returns.
        final Dialog dialog = closeReminderDialog;
        closeReminderDialog = null;
        if (dialog == null) {
            return;
        }
        // Dismiss failures, such as a window that is already gone, are logged instead of thrown.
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
        // For each stored date, the first history with that date is merged and uploaded. Dates
        // with no matching history are skipped, and nothing is uploaded if none match.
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
        // isGuideHiding is set before the early return, so finishGuideTransition runs with the
        // same hidePet value on both paths.
        isGuideHiding = hidePet;
        if (newNoteGuideCard == null || newNoteGuideCard.getVisibility() != View.VISIBLE) {
            finishGuideTransition(hidePet);
            return;
        }
        // Running animations are cancelled first so that an earlier end action does not fire on
        // top of this one.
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
        if (!homeVipPetHidden || homeVipPetView == null) {
            return;
        }
        // The hidden flag is cleared even when payCheck2 is null, so the pet is not shown again
        // until it is hidden once more.
        homeVipPetHidden = false;
        if (payCheck2 == null) {
            return;
        }
        // An INVISIBLE pet is simply made visible. A GONE pet goes through showPet.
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
        Insets navigationInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        // Bottom margin is the larger of 44 dp and the navigation bar plus 12 dp. Example: at
        // density 3 with a 48 px bar, 12 dp is 36 px, so the margin is max(132, 84) = 132 px.
        params.bottomMargin = Math.max(
                DisplayUtil.dip2px(this, 44f),
                navigationInset.bottom + DisplayUtil.dip2px(this, 12f));
        target.setLayoutParams(params);
        // Insets are returned unconsumed so child views still receive them.
        return insets;
    }

    private void maybeShowNewNoteGuide() {
        if (!isDataDirty || !guideEnabled || isPayEligible()) {
            return;
        }
        // One-shot: isDataDirty is cleared, so the tip shows once for each time the flag is set
        // again.
        isDataDirty = false;
        showJellyfishTip(false);
    }

    private WindowInsetsCompat applyPreviewInset(View target, WindowInsetsCompat windowInsets) {
        Insets navigationInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
        tulkunPreviewView.setSafeBottomInset(navigationInset.bottom);
        return windowInsets;
    }

    /**
     * Waits one animation frame, then another, then until item animations end, so positions are
     * read after layout has settled.
     */
    private void runAfterLayout(Runnable runnable) {
        recyclerView.postOnAnimation(() -> postWhenIdle(runnable));
    }

    private void exitApp() {
        // The exit flag is written before finishAffinity closes every activity in this task.
        MMKV.defaultMMKV().encode("KEY_EXIT", false);
        finishAffinity();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    private void movePet(float rawX, float rawY, boolean active) {
        homeVipPetView.updateGaze(rawX, rawY, active);
    }

    private void markCommentShown() {
        SharedPreferences preferences = getSharedPreferences("iscomment", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("iscomment", 1);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    private void fadeOutView(View target, long duration) {
        // Views that are null or not visible are left unchanged.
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
        int position = indexOfDate(histories, date);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (position < 0 || layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Does nothing when the date's row is at least partly on screen.
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            return;
        }
        LinearSmoothScroller anchoredScroller = new LinearSmoothScroller(this) {
            // Slower than the default scroll speed: 70 ms per inch. Example: at 420 dpi that is
            // about 0.17 ms per pixel. Scroll time is capped at 650 ms.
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
        // Leaves early while any guide, transition or pending refresh is active, or when the user
        // is not pay-eligible.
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
        // A zero delay still posts the runnable, so the guide is shown after the current message
        // finishes. isRefreshPending blocks duplicate posts until it runs.
        mUiHandler.postDelayed(refreshRunnable, 0L);
    }

    private void scrollToTop() {
        // Counts as at top when row 0 is even partly visible.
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
            // Jumps to row 50 first so that the smooth scroll to the top covers at most 50 rows
            // and stays within the 1000 ms cap.
            if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 50) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(50, 0);
            }
            layoutManager.startSmoothScroll(topScroller);
        } else if (avatarResetHandler != null) {// 已在顶部时，按顶部栏标记决定是否弹出重置对话框
            Object tag = loTop.getTag(R.id.lo_top);
            // Only a Boolean true tag on the top bar allows the reset dialog. A missing tag means
            // no dialog.
            boolean canReset = tag != null && (Boolean) tag;
            if (canReset) {
                showResetAvatarDialog();
            }
        }
    }

    private void postScrollToDate(String date) {
        recyclerView.postOnAnimation(() -> scrollToDate(date));
    }

    private void restoreClickedPosition() {
        // The saved index is reset to -1 before the checks, so it is used at most once even if the
        // activity is finishing.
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

    /**
     * Returns the first index whose date matches, or -1 for a null list, an empty date or no
     * match.
     */
    private int indexOfDate(List<History> items, String date) {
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

    /**
     * The first row whose date equals lastOpenedHistoryId is scrolled to.
     */
    private void scrollToPendingDate2() { // 滚动到指定日期
        if (lastOpenedHistoryId != null) {
            for (int i = 0; i < histories.size(); i++) {
                if (histories.get(i).date.equals(lastOpenedHistoryId)) {
                    // The flag and the position are copied because the scroll runs later and both
                    // fields are cleared right away.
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

    /**
     * Lock-free decrement that stops at zero. Extra calls never push busyCount below zero, even
     * when they race on other threads.
     */
    private void decrementBusyCount() {
        int current;
        do {
            current = busyCount.get();
            if (current <= 0) {
                return;
            }
        } while (!busyCount.compareAndSet(current, current - 1));
    }

    /**
     * If items are animating, the runnable waits for the animator's finish callback and is then
     * posted rather than run inside that callback.
     */
    private void runWhenAnimationsDone(Runnable runnable) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null || !itemAnimator.isRunning()) {
            runnable.run();
        } else {
            itemAnimator.isRunning(() -> postRunnable(runnable));
        }
    }

    private void setAddRecordEnabled(boolean guiding) {
        if (ivAddRecord == null) {
            return;
        }
        ivAddRecord.animate().cancel();
        // While guiding, the add button is disabled, hidden and kept out of accessibility.
        // Clearing the guide only re-enables it; visibility is restored elsewhere.
        ivAddRecord.setEnabled(!guiding);
        ivAddRecord.setImportantForAccessibility(guiding
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if (guiding) {
            ivAddRecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * openDetailResult runs only while guides are enabled and the activity is not finishing.
     * Otherwise it is deferred through isGuideDeferred.
     */
    private void finishGuideTransition(boolean hidePet) {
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
        recyclerView.postOnAnimation(() -> runWhenAnimationsDone(runnable));
    }

    private void setDateClickEnabled(boolean enabled) {
        if (vDateClickArea != null) {
            vDateClickArea.setEnabled(enabled);
            vDateClickArea.setClickable(enabled);
        }
    }

    private void dismissTulkunPreview2() {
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
                // Each smooth scroll lasts between 100 and 1000 ms.
                return Math.min(Math.max(super.calculateTimeForScrolling(dx), 100), 1000);
            }

            @Override
            protected void onStop() {
                super.onStop();
                if (!needFlash)
                    return;
                //闪烁
                recyclerView.postDelayed(() -> {
                    View view = linearLayoutManager.findViewByPosition(scrollPosition);
                    if (view != null) {
                        Animation anim = new AlphaAnimation(1.0f, 0.3f); // 闪烁动画
                        anim.setDuration(300);  // 闪烁持续时间
                        // Two reverse repeats give three 300 ms passes, about 900 ms in total.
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
        MMKV.defaultMMKV().encode("verifyEmailId", HistoryStore.getInstance().getUser().userId);
    }

}
