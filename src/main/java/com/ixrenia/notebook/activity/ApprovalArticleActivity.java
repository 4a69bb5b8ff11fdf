/*
 * Runs a screen that reviews articles one at a time. onCreate requests a batch from the network,
 * and handleUiMessage appends the returned articles to pendingArticles. currentArticle is either
 * the head of that queue or null, and showArticle renders it into the card. Pass and reject write
 * a verdict and counts into currentArticle, and submitApproval sends them. A successful reply
 * drops the head and shows the next article. If the queue is then empty and hasMore is still true,
 * another batch is requested. The level buttons only prefill the two count fields with random
 * numbers, which passArticle then reads.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.ApprovalArticleParam;
import com.ixrenia.notebook.logic.GetApprovalParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.ViewSnapshotter;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ApprovalArticleActivity extends BaseActivity {
    @BindView(R.id.tv_preview_content)
    TextView tvArticle;
    @BindView(R.id.tv_preview_author)
    TextView tvAuthor;
    @BindView(R.id.tv_preview_theme)
    TextView tvTheme;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share_top)
    ImageView ivTop;
    @BindView(R.id.lo_card_content)
    RelativeLayout loCardContent;
    @BindView(R.id.cv_content)
    CardView cvContent;
    @BindView(R.id.ed_approve_count)
    EditText edApproveCount;
    @BindView(R.id.ed_collection_count)
    EditText edCollectionCount;

    private String sharePath;
    private BottomSheetDialog shareDialog;

    /**
     * Stays true until a fetch returns no articles, and a later non-empty fetch sets it back. It
     * decides whether emptying the queue triggers another fetch.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_article);
        ButterKnife.bind(this);
        // The card stays empty until the reply to this request is handled in handleUiMessage.
        loadArticles(true);
    }

    @OnClick({R.id.iv_back, R.id.iv_share,
            R.id.lo_pass, R.id.lo_no_pass,
            R.id.lo_level_a, R.id.lo_level_b, R.id.lo_level_c, R.id.lo_level_d})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                // Renders cvContent into an image file and keeps its path in sharePath.
                ViewSnapshotter viewSnapshotter = new ViewSnapshotter(cvContent);
                sharePath = viewSnapshotter.saveShareImage(this);
                break;
            case R.id.lo_no_pass:
                rejectArticle();
                break;
            case R.id.lo_pass:
                passArticle();
                break;
            case R.id.lo_level_a:
                // Levels 1 to 4 only prefill the count fields; nothing is sent until pass is
                // pressed.
                fillRandomCounts(1);
                break;
            case R.id.lo_level_b:
                fillRandomCounts(2);
                break;
            case R.id.lo_level_c:
                fillRandomCounts(3);
                break;
            case R.id.lo_level_d:
                fillRandomCounts(4);
                break;
        }
    }

    /**
     * Sends the verdict for currentArticle, so callers must first set pass and both counts on it,
     * and it must not be null. The loading dialog shown here is closed when handleUiMessage
     * receives any message.
     */
    private void submitApproval() {
        loadingDialog.show();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(ApprovalArticleParam.class)
                .setParam("articleId", currentArticle.articleId)
                .setParam("pass", currentArticle.pass)
                .setParam("approveCount", currentArticle.approveCount)
                .setParam("collectionCount", currentArticle.collectionCount)
                .execute();
    }

    /**
     * Renders currentArticle into the card and does nothing when it is null. Empty title, author
     * and theme views are hidden.
     */
    private void showArticle() {
        if (currentArticle != null) {
            cvContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentArticle.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(currentArticle.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentArticle.content)) {
                tvArticle.setVisibility(View.VISIBLE);
                tvArticle.setText(currentArticle.content);
            }
            if (!TextUtils.isEmpty(currentArticle.author)) {
                tvAuthor.setVisibility(View.VISIBLE);
                tvAuthor.setText(currentArticle.author);
            } else {
                tvAuthor.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentArticle.theme)) {
                tvTheme.setVisibility(View.VISIBLE);
                tvTheme.setText(currentArticle.theme);
            } else {
                tvTheme.setVisibility(View.GONE);
            }
            // Without a picture URL, a random drawable from shareTopImages is used; for example,
            // nextInt(7) returning 3 picks share_top_3. Otherwise Glide loads the URL and shows
            // logo_gray until the picture arrives.
            if (TextUtils.isEmpty(currentArticle.pic)) {//使用默认图片
                ivTop.setImageResource(shareTopImages[new Random().nextInt(shareTopImages.length)]);
            } else {//加载图片
                Glide.with(this).load(currentArticle.pic).apply(new RequestOptions().placeholder(R.drawable.logo_gray)).into(ivTop);
            }
        }
    }

    /**
     * A rejection is sent as pass = 2 with both counts forced to 0, whatever the count fields
     * hold.
     */
    private void rejectArticle() {
        if (currentArticle != null) {
            currentArticle.pass = 2;
            currentArticle.collectionCount = 0;
            currentArticle.approveCount = 0;
            submitApproval();
        } else {
            showToast("已经审核完了");
        }
    }

    /**
     * Approval needs both count fields filled, normally by a level button. The text goes through
     * Integer.parseInt, so it must be plain integer text; for example, "512" and "40" are sent as
     * approveCount 512 and collectionCount 40 with pass = 1.
     */
    private void passArticle() {
        if (currentArticle != null) {
            String approveCountStr = edApproveCount.getText().toString();
            String collectionCountStr = edCollectionCount.getText().toString();
            if (!TextUtils.isEmpty(approveCountStr) && !TextUtils.isEmpty(collectionCountStr)) {
                currentArticle.pass = 1;
                currentArticle.approveCount = Integer.parseInt(approveCountStr);
                currentArticle.collectionCount = Integer.parseInt(collectionCountStr);
                submitApproval();
            } else {
                showToast("请选择等级");
            }
        } else {
            showToast("已经审核完了");
        }
    }

    /**
     * Requests the next batch of articles awaiting review, with no parameters beyond
     * GetApprovalParam. The articles come back in handleUiMessage, which appends them to
     * pendingArticles.
     */
    private void loadArticles(boolean isInit) {
        loadingDialog.show();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(GetApprovalParam.class)
                .execute();
    }

    /**
     * Each level draws from its own range, and nextInt(n) + k yields k to k + n - 1. Level 1 gives
     * 300 to 799 approvals and 2 to 81 collections, level 2 gives 800 to 1599 and 11 to 130, level
     * 3 gives 1600 to 5599 and 20 to 339, and level 4 gives 6000 to 35999 and 100 to 2119. Any
     * other level leaves the fields untouched.
     */
    private void fillRandomCounts(int level) {
        switch (level) {
            case 1:
                edApproveCount.setText("" + (new Random().nextInt(500) + 300));
                edCollectionCount.setText("" + (new Random().nextInt(80) + 2));
                break;
            case 2:
                edApproveCount.setText("" + (new Random().nextInt(800) + 800));
                edCollectionCount.setText("" + (new Random().nextInt(120) + 11));
                break;
            case 3:
                edApproveCount.setText("" + (new Random().nextInt(4000) + 1600));
                edCollectionCount.setText("" + (new Random().nextInt(320) + 20));
                break;
            case 4:
                edApproveCount.setText("" + (new Random().nextInt(30000) + 6000));
                edCollectionCount.setText("" + (new Random().nextInt(2020) + 100));
                break;
        }
    }

    private int[] shareColors = {R.color.sharing_color_1, R.color.sharing_color_2, R.color.sharing_color_3, R.color.sharing_color_4,
            R.color.sharing_color_5, R.color.sharing_color_6, R.color.sharing_color_7, R.color.sharing_color_8, R.color.sharing_color_9,
            R.color.sharing_color_10, R.color.sharing_color_11};
    /**
     * Default header pictures that showArticle picks at random when an article has no picture URL.
     */
    private int[] shareTopImages = {R.drawable.share_top_0, R.drawable.share_top_1, R.drawable.share_top_2,
            R.drawable.share_top_3, R.drawable.share_top_4, R.drawable.share_top_5, R.drawable.share_top_6};

    private int retryCount = 0;
    private int skipCount = 0;
    /**
     * Queue of articles still to review. Index 0 is the one on screen, which is why a successful
     * verdict removes index 0.
     */
    private List<Article> pendingArticles = Collections.synchronizedList(new ArrayList<Article>());
    private Article currentArticle;

    /**
     * Every message first closes the loading dialog, because each request shows it before
     * starting.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        switch (msg.what) {
            case 10024: {
                Result result = (Result) msg.obj;
                if (result != null && result.success) {
                    // result.content is serialized back to JSON and parsed again, which turns the
                    // generic content into a typed List<Article>.
                    List<Article> articleList = new Gson().fromJson(new Gson().toJson(result.content),
                            new TypeToken<List<Article>>() {
                            }.getType());
                    // An empty or missing list means there is nothing more to fetch. The card is
                    // hidden only if the queue is also empty, so articles already queued stay
                    // reviewable.
                    if (articleList == null || articleList.isEmpty()) {
                        //已经全部审核完了
                        hasMore = false;
                        if (pendingArticles.isEmpty()) {
                            loCardContent.setVisibility(View.GONE);
                            currentArticle = null;
                            showToast("已全部审核完");
                        }
                    } else {
                        hasMore = true;
                        // currentArticle is taken from the new batch only when the queue was
                        // empty. Otherwise the article on screen stays current and the batch is
                        // queued behind it.
                        if (pendingArticles.isEmpty()) {
                            pendingArticles.addAll(articleList);
                            currentArticle = pendingArticles.get(0);
                        } else {
                            pendingArticles.addAll(articleList);
                        }
                        showArticle();
                    }
                } else {
                    showToast("网络错误");
                }
            }
            break;
            case 10025: {
                Result result = (Result) msg.obj;
                if (result != null && result.success) {
                    // The reviewed article is always at index 0, so removing the head advances the
                    // queue.
                    pendingArticles.remove(0);
                    // Trace with one article queued and hasMore true: the removal empties the
                    // queue, a fetch starts, and currentArticle becomes null. Until the fetch
                    // reply makes its first article current, pass and reject show the finished
                    // toast.
                    if (pendingArticles.isEmpty() && hasMore) {
                        loadArticles(false);
                    }
                    if (!pendingArticles.isEmpty()) {
                        currentArticle = pendingArticles.get(0);
                        // The counts are cleared so the next article needs a level chosen again
                        // before it can pass.
                        edApproveCount.setText("");
                        edCollectionCount.setText("");
                        showArticle();
                    } else {
                        currentArticle = null;
                        if (!hasMore) {
                            showToast("已经审核完全部");
                        }
                    }
                } else {
                    showToast("审核不成功");
                }
            }
            break;
        }
    }
}
