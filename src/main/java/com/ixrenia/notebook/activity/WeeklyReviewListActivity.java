/*
 * Shows the user's weekly reviews in a paged, pull-to-refresh list, where they can be opened or
 * deleted, and links to settings for the feature. onCreate seeds the enabled flag from the
 * property cached in GlobalState, wires the list, and requests page 1 and the user property.
 * Network replies return through handleUiMessage, which checks who a request was made for before
 * it changes any state. Reviews build up in reviews, while reviewIds keeps each id only once
 * across pages. updateEmptyState chooses between the list, an empty message and a disabled notice.
 * Deletions, and read results from the detail screen, update the rows and are broadcast within the
 * app's package.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.WeeklyReviewAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.DeleteWeeklyReviewParam;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.GetWeeklyReviewListParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.WeeklyReview;
import com.ixrenia.notebook.model.WeeklyReviewPage;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WeeklyReviewListActivity extends BaseActivity {

    private static final int REQUEST_DETAIL = 21001;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.lo_weekly_review_disabled)
    View disabledNotice;

    @BindView(R.id.tv_weekly_review_enable)
    TextView enableView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.rv_weekly_reviews)
    RecyclerView recyclerView;

    @BindView(R.id.lo_state)
    LinearLayout stateLayout;

    @BindView(R.id.pb_loading)
    ProgressBar loadingView;

    @BindView(R.id.tv_state)
    TextView stateText;

    @BindView(R.id.tv_state_description)
    TextView stateDescription;

    @BindView(R.id.tv_state_action)
    TextView stateAction;

    @BindView(R.id.pb_more)
    ProgressBar moreView;

    /**
     * The adapter's backing list. reviewIds mirrors its ids so that a review repeated on a later
     * page is skipped.
     */
    private final List<WeeklyReview> reviews = new ArrayList<>();
    private final Set<String> reviewIds = new HashSet<>();
    private WeeklyReviewAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ConfirmDialog2 deleteDialog;
    /**
     * Non-null while a delete request is in flight. requestDelete refuses a second delete until
     * the reply clears it.
     */
    private WeeklyReview pendingDelete;
    /**
     * The user the last page request was made for. Page replies are dropped once the logged-in
     * user no longer matches it.
     */
    private String currentUserId;
    /**
     * The user the last property request was made for, checked the same way against property
     * replies.
     */
    private String propertyUserId;
    /**
     * The last page applied to the list. The scroll listener asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set when a page request starts and cleared by any page reply, so at most one page request
     * runs at a time.
     */
    private boolean loadingPage;
    private boolean hasMore;
    /**
     * Until a property arrives, from the cache or the network, the disabled state is not shown,
     * whatever weeklyReviewEnabled holds.
     */
    private boolean propertyLoaded;
    private boolean weeklyReviewEnabled = true;
    /**
     * Stops a property reply from redrawing the empty state while page 1 is still loading.
     */
    private boolean initialPageLoaded;
    /**
     * Set when settings is opened, so that onResume refetches the property once on return.
     */
    private boolean settingsPending;

    /**
     * Page 1 replaces the list and later pages append to it. Null items, empty ids and ids already
     * seen are skipped. Example: page 1 brings a and b, then page 2 brings b and c. The list ends
     * as a, b, c, because b is already in reviewIds.
     */
    private void onPageLoaded(WeeklyReviewPage result, int page) {
        if (page == 1) {
            reviews.clear();
            reviewIds.clear();
        }
        if (result.items != null) {
            for (WeeklyReview review : result.items) {
                if (review == null || TextUtils.isEmpty(review.reviewId)
                        || reviewIds.contains(review.reviewId)) {
                    continue;
                }
                reviewIds.add(review.reviewId);
                reviews.add(review);
                // Only unread reviews are passed on, together with the current user, the week
                // start and the id.
                if (!review.isRead) {
                    WeeklyReviewUtil.clearReadStateIfChanged(
                            currentUserId,
                            review.weekStart,
                            review.reviewId);
                }
            }
        }
        currentPage = page;
        // hasMore comes straight from the reply and decides whether the scroll listener asks for
        // another page.
        hasMore = result.hasMore;
        if (page == 1) {
            initialPageLoaded = true;
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Sends the delete for the current login and leaves the list alone. The row is removed only
     * when a true reply reaches handleUiMessage.
     */
    private void requestDelete(WeeklyReview review) {
        User user = HistoryStore.getInstance().getUser();
        if (pendingDelete != null || user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        pendingDelete = review;
        new LogicManager(mUiHandler,
                Boolean.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(DeleteWeeklyReviewParam.class)
                .setParam("userId", user.userId)
                .setParam("reviewId", review.reviewId)
                .execute();
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(this);
        adapter = new WeeklyReviewAdapter(this, reviews);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, review, position) -> onItemClick(holder, review, position));
        adapter.setOnItemDeleteListener((holder, review, position) -> onItemDelete(holder, review, position));
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging, and never while a page is loading or
                // after the reply reported no more pages.
                if (dy <= 0 || !hasMore || loadingPage) {
                    return;
                }
                // Load the next page when scrolled near the end of the list
                if (layoutManager.findLastVisibleItemPosition() >= reviews.size() - 3) {
                    // Example: with 20 reviews, bringing position 17 (20 - 3) into view requests
                    // the next page.
                    loadPage(currentPage + 1, false);
                }
            }
        });
        stateText.setOnClickListener(v -> onStateRetryClick(v));
        disabledNotice.setOnClickListener(v -> onDisabledNoticeClick(v));
        enableView.setOnClickListener(v -> onEnableClick(v));
        stateAction.setOnClickListener(v -> onActionClick(v));
    }

    /**
     * False when userId is null, meaning no request has been sent yet, and also when the stored
     * login has changed since.
     */
    private boolean isCurrentUser(String userId) {
        User user = HistoryStore.getInstance().getUser();
        return user != null && userId != null && userId.equals(user.userId);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it records whose property is being
     * fetched, so the reply can be checked.
     */
    private void loadUserProperty() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        propertyUserId = user.userId;
        new LogicManager(mUiHandler,
                UserProperty.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetUserPropertyParam.class)
                .setParam("userId", propertyUserId)
                .execute();
    }

    private void showDeleteConfirm(WeeklyReview review) {
        // An open dialog is dismissed before it is replaced. The button callbacks use the field,
        // so they always act on the newest dialog.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new ConfirmDialog2(
                this,
                "删除回顾",
                "删除后将无法在客户端查看这份回顾，确定删除吗？",
                "取消",
                "删除",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        deleteDialog.dismiss();
                        // The dialog closes first. requestDelete then refuses the request if
                        // another delete is still pending.
                        requestDelete(review);
                    }
                });
        deleteDialog.show();
    }

    /**
     * The disabled banner shows only above a non-empty list. For an empty list, the state area
     * shows either the disabled text with its description and settings action, or a plain empty
     * message. The text is made non-clickable, so an empty state cannot trigger a retry.
     */
    private void updateEmptyState() {
        boolean disabled = propertyLoaded && !weeklyReviewEnabled;
        boolean empty = reviews.isEmpty();
        disabledNotice.setVisibility(disabled && !empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        stateLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        stateText.setClickable(false);
        if (disabled) {
            stateText.setText("回顾已关闭");
            stateDescription.setVisibility(View.VISIBLE);
            stateAction.setVisibility(View.VISIBLE);
        } else {
            stateText.setText("还没有可查看的回顾");
            stateDescription.setVisibility(View.GONE);
            stateAction.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first review with this id, along with its entry in reviewIds, and then redraws
     * the list or the empty state.
     */
    private void removeReview(String reviewId) {
        Iterator<WeeklyReview> iterator = reviews.iterator();
        while (iterator.hasNext()) {
            if (reviewId.equals(iterator.next().reviewId)) {
                iterator.remove();
                reviewIds.remove(reviewId);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void showLoadingState() {
        disabledNotice.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        stateText.setText("正在加载…");
        stateText.setClickable(false);
        stateDescription.setVisibility(View.GONE);
        stateAction.setVisibility(View.GONE);
    }

    /**
     * When rows are already shown, the list stays visible and the state area is left as it is.
     * Only an empty list shows the tappable error text, and tapping it reloads page 1.
     */
    private void showErrorState(String text) {
        recyclerView.setVisibility(reviews.isEmpty() ? View.GONE : View.VISIBLE);
        if (!reviews.isEmpty()) {
            return;
        }
        stateLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        stateText.setText(text);
        stateText.setClickable(true);
        stateDescription.setVisibility(View.GONE);
        stateAction.setVisibility(View.GONE);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg == null) {
            return;
        }

        if (msg.what == 10080) {
            // A property reply is applied only for the user it was requested for.
            if (!isCurrentUser(propertyUserId)) {
                return;
            }
            if (msg.obj instanceof UserProperty) {
                UserProperty property = (UserProperty) msg.obj;
                // Cached globally so that the next launch of this screen starts with the disabled
                // state already known.
                GlobalState.userProperty = property;
                propertyLoaded = true;
                // Only the value 1 counts as enabled.
                weeklyReviewEnabled = property.weeklyReviewEnabled == 1;
                if (initialPageLoaded) {
                    updateEmptyState();
                }
            }
        } else if (msg.what == 10121) {
            // Busy flags and spinners are reset before the owner check, so a reply meant for an
            // older login still frees the list for new requests.
            loadingPage = false;
            swipeRefresh.setRefreshing(false);
            moreView.setVisibility(View.GONE);
            if (!isCurrentUser(currentUserId)) {
                return;
            }
            if (msg.obj == null) {
                // A failure over an empty list shows the retry text. A failure with rows on screen
                // keeps them and only shows a toast.
                if (reviews.isEmpty()) {
                    showErrorState("暂时无法查看，点击重试");
                } else {
                    showToast("加载失败，请稍后重试");
                }
                return;
            }
            // arg1 carries the page number set through setArg1 in loadPage, and it tells
            // onPageLoaded whether to replace or append.
            onPageLoaded((WeeklyReviewPage) msg.obj, msg.arg1);
        } else if (msg.what == 10124) {
            // pendingDelete is taken and cleared before the reply is checked, so a failed delete
            // still lets the next one through.
            WeeklyReview review = pendingDelete;
            pendingDelete = null;
            if (msg.obj == null || !(Boolean) msg.obj || review == null) {
                showToast("删除失败，请稍后重试");
                return;
            }
            removeReview(review.reviewId);
            broadcastReviewChanged(review.reviewId);
            showToast("已删除");
        }
    }

    private void onItemClick(ViewHolder holder, WeeklyReview review, int position) {
        openDetail(review);
    }

    private void onItemDelete(ViewHolder holder, WeeklyReview review, int position) {
        showDeleteConfirm(review);
    }

    /**
     * Refetches the property and page 1 without the full-screen loading view. The current rows
     * stay until the reply replaces them.
     */
    private void onRefresh() {
        loadUserProperty();
        loadPage(1, false);
    }

    private void onStateRetryClick(View v) {
        loadPage(1, true);
    }

    private void onDisabledNoticeClick(View v) {
        openSettings();
    }

    private void onEnableClick(View v) {
        openSettings();
    }

    private void onActionClick(View v) {
        openSettings();
    }

    /**
     * While a page request is running, this only stops the refresh spinner and returns. A
     * pull-to-refresh that comes mid-load is therefore dropped.
     */
    private void loadPage(int page, boolean showInitialLoading) {
        User user = HistoryStore.getInstance().getUser();
        if (loadingPage) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showErrorState("用户信息不存在，点击重试");
            return;
        }

        loadingPage = true;
        currentUserId = user.userId;
        // Only page 1 with showInitialLoading covers the screen. Later pages show the footer
        // spinner, and a refresh of page 1 shows neither.
        if (page == 1 && showInitialLoading) {
            showLoadingState();
        } else if (page > 1) {
            moreView.setVisibility(View.VISIBLE);
        }
        new LogicManager(mUiHandler,
                WeeklyReviewPage.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetWeeklyReviewListParam.class)
                .setArg1(page)
                .setParam("userId", currentUserId)
                .setParam("pn", Integer.valueOf(page))
                .execute();
    }

    private void broadcastReviewChanged(String reviewId) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(new Intent("com.ixrenia.notebook.WEEKLY_REVIEW_CHANGED")
                .setPackage(getPackageName())
                .putExtra("weekly_review_changed_id", reviewId));
    }

    private void openDetail(WeeklyReview review) {
        startActivityForResult(
                WeeklyReviewDetailActivity.createIntent(this, review),
                REQUEST_DETAIL);
    }

    private void openSettings() {
        settingsPending = true;
        startActivity(new Intent(this, CommonSettingActivity.class)
                .putExtra("focus_weekly_review", true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A row is marked read only for a RESULT_OK from the detail screen that carries data. The
        // detail screen sets that result only after the server confirms the mark.
        if (requestCode != REQUEST_DETAIL || resultCode != RESULT_OK || data == null) {
            return;
        }
        String reviewId = data.getStringExtra(WeeklyReviewDetailActivity.EXTRA_REVIEW_ID);
        for (WeeklyReview review : reviews) {
            if (review.reviewId.equals(reviewId)) {
                review.isRead = true;
                adapter.notifyDataSetChanged();
                broadcastReviewChanged(reviewId);
                break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_review_list);
        ButterKnife.bind(this);
        // The cached property lets the disabled state show before the network reply arrives.
        UserProperty cachedProperty = GlobalState.userProperty;
        if (cachedProperty != null) {
            propertyLoaded = true;
            weeklyReviewEnabled = cachedProperty.weeklyReviewEnabled == 1;
        }
        initList();
        // The page is requested before the property. Their replies may come back in either order,
        // and initialPageLoaded makes that safe.
        loadPage(1, true);
        loadUserProperty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refetching, so the property is fetched only once for each visit to
        // settings.
        if (settingsPending) {
            settingsPending = false;
            loadUserProperty();
        }
    }
}
