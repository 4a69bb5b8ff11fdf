/*
 * Shows one weekly review fetched from the network, and marks it read once it is on screen.
 * onCreate reads the review id and week range from the launching intent built by createIntent,
 * shows that range at once, and calls loadReview. loadReview records the current user's id and
 * sends the fetch through LogicManager. Replies come back through handleUiMessage. A review with
 * content fills the period and content views and triggers markAsRead. When that succeeds, the
 * local read record is updated and the review id is returned as the activity result. Failures swap
 * the content for a tappable text that retries the fetch.
 */
package com.ixrenia.notebook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.GetWeeklyReviewDetailParam;
import com.ixrenia.notebook.logic.MarkWeeklyReviewReadParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReview;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.pluto.logic.LogicManager;

public class WeeklyReviewDetailActivity extends BaseActivity {

    /**
     * Public because the list screen reads this key back from the result intent.
     */
    public static final String EXTRA_REVIEW_ID = "weekly_review_id";
    private static final String EXTRA_WEEK_START = "weekly_review_week_start";
    private static final String EXTRA_WEEK_END = "weekly_review_week_end";

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_period)
    TextView periodView;

    @BindView(R.id.scroll_content)
    ScrollView contentScroll;

    @BindView(R.id.tv_content)
    TextView contentView;

    @BindView(R.id.lo_state)
    LinearLayout stateLayout;

    @BindView(R.id.pb_loading)
    ProgressBar loadingView;

    @BindView(R.id.tv_state)
    TextView stateText;

    private String reviewId;
    /**
     * Set by loadReview to the user the fetch was made for. isOwnReview checks replies against it,
     * and markAsRead sends it.
     */
    private String userId;
    private String weekStart;
    private String weekEnd;
    /**
     * Set before the mark-read request goes out, so it is sent at most once per activity instance
     * even if content is shown again.
     */
    private boolean readMarkSent;

    /**
     * Hides the content and shows text that can be tapped. The listener set in onCreate answers
     * the tap by calling loadReview again.
     */
    private void showState(String text) {
        contentScroll.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        stateText.setText(text);
        stateText.setClickable(true);
    }

    /**
     * Same layout as showState, but with the spinner visible and the text not clickable, so a tap
     * cannot start a second fetch while one is running.
     */
    protected void showLoading() {
        contentScroll.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        stateText.setText("正在加载…");
        stateText.setClickable(false);
    }

    /**
     * Packs what the screen needs before the fetch returns: the id to load, and the week bounds
     * for the header. The exclusive week end is stored under EXTRA_WEEK_END.
     */
    public static Intent createIntent(Context context, WeeklyReview review) {
        return new Intent(context, WeeklyReviewDetailActivity.class)
                .putExtra(EXTRA_REVIEW_ID, review.reviewId)
                .putExtra(EXTRA_WEEK_START, review.weekStart)
                .putExtra(EXTRA_WEEK_END, review.weekEndExclusive);
    }

    // Ignores results that arrive after the logged-in user has changed
    private boolean isOwnReview() {
        User user = HistoryStore.getInstance().getUser();
        return user != null && userId != null && userId.equals(user.userId);
    }

    private void onStateClick(View v) {
        loadReview();
    }

    /**
     * Returns without sending when the mark was already sent or no user id was recorded.
     */
    private void markAsRead() {
        if (readMarkSent || TextUtils.isEmpty(userId)) {
            return;
        }
        readMarkSent = true;
        new LogicManager(mUiHandler,
                Boolean.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(MarkWeeklyReviewReadParam.class)
                .setParam("userId", userId)
                .setParam("reviewId", reviewId)
                .execute();
    }

    /**
     * A missing user, user id or review id shows the retry state and sends nothing. The user id is
     * captured only after these checks pass.
     */
    private void loadReview() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)
                || TextUtils.isEmpty(reviewId)) {
            showState("回顾不存在，点击重试");
            return;
        }

        userId = user.userId;
        showLoading();
        new LogicManager(mUiHandler,
                WeeklyReview.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetWeeklyReviewDetailParam.class)
                .setParam("userId", userId)
                .setParam("reviewId", reviewId)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // super sees every message first. isOwnReview also fails when no fetch was ever sent,
        // because userId is then still null.
        if (msg == null || !isOwnReview()) {
            return;
        }

        // A null reply and a review with empty content both end in the retry state, each with its
        // own text.
        if (msg.what == 10122) {
            if (msg.obj == null) {
                showState("暂时无法查看，点击重试");
                return;
            }
            WeeklyReview review = (WeeklyReview) msg.obj;
            if (TextUtils.isEmpty(review.content)) {
                showState("回顾内容为空，点击重试");
                return;
            }

            // Week bounds from the reply replace the ones from the intent. markWeekRead later
            // records this weekStart.
            weekStart = review.weekStart;
            weekEnd = review.weekEndExclusive;
            periodView.setText(WeeklyReviewUtil.formatWeekRange(
                    weekStart,
                    weekEnd,
                    true));
            contentView.setText(review.content);
            stateLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            // Reached only after the content is visible, so a review is marked read only once it
            // has been shown.
            markAsRead();
        } else if (msg.what == 10123
                && msg.obj != null && (Boolean) msg.obj) {
            // Only a Boolean true reply updates the local read state and sets RESULT_OK with the
            // id, which the list screen uses to mark its row read. A false or null reply changes
            // nothing.
            WeeklyReviewUtil.markWeekRead(userId, weekStart, reviewId);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_REVIEW_ID, reviewId));
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_review_detail);
        ButterKnife.bind(this);

        reviewId = getIntent().getStringExtra(EXTRA_REVIEW_ID);
        weekStart = getIntent().getStringExtra(EXTRA_WEEK_START);
        weekEnd = getIntent().getStringExtra(EXTRA_WEEK_END);
        // The header shows the intent's range while the fetch runs.
        periodView.setText(WeeklyReviewUtil.formatWeekRange(
                weekStart,
                weekEnd,
                true));
        // The listener stays for the whole activity. showState and showLoading switch whether it
        // can fire through setClickable.
        stateText.setOnClickListener(v -> onStateClick(v));
        loadReview();
    }
}
