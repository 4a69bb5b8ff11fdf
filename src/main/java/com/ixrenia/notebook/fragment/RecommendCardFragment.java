/*
 * Shows one recommended article at a time on a card, taken from the head of a queue that a network
 * request fills. Results come back as messages on `handler` and are handled in `handleUiMessage`.
 * `onViewCreated` binds the views, reads the stored approve and collect id lists from MMKV, and
 * starts the first request. `showNextArticle` drops the head of the queue and fetches more in the
 * background when few articles remain. The approve and collect toggles send a request, change the
 * article's flag and count locally, and save the id lists as JSON. `bindArticle` then sets the
 * flags and icons again from those id lists.
 */
package com.ixrenia.notebook.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.activity.SharingAcrivity;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.logic.ApproveParam;
import com.ixrenia.notebook.logic.CollectParam;
import com.ixrenia.notebook.logic.GetRandomRecommendParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RecommendCardFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.tv_preview_content)
    TextView tvArticle;
    @BindView(R.id.tv_preview_author)
    TextView tvAuthor;
    @BindView(R.id.tv_preview_theme)
    TextView tvTheme;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_like)
    TextView tvApprove;
    @BindView(R.id.iv_share_top)
    ImageView ivTop;
    @BindView(R.id.iv_like_anim)
    ImageView ivLikeAnim;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.lo_copy)
    View ivCopy;
    @BindView(R.id.lo_card_content)
    RelativeLayout loCardContent;
    @BindView(R.id.cv_content)
    CardView cvContent;
    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    /**
     * Receives the replies of every `LogicManager` request started here; it reaches the fragment
     * only through a weak reference (see `ArticleHandler`).
     */
    protected Handler handler = new ArticleHandler(this);
    /**
     * Queue of fetched articles; once a batch is bound, index 0 is the article on screen, and
     * `showNextArticle` consumes from the front.
     */
    private List<Article> articles = Collections.synchronizedList(new ArrayList<Article>());
    /**
     * The article on screen; it stays null until the first non-empty batch arrives, and the click
     * and toggle handlers read it directly.
     */
    private Article article;
    /**
     * Random index into `shareTopResIds`, chosen again each time a new article is shown and handed
     * to the share screen.
     */
    private int picIndex;
    /**
     * Seven fallback top images, used when the article has no `pic` URL.
     */
    private int[] shareTopResIds = new int[] { R.drawable.share_top_0, R.drawable.share_top_1, R.drawable.share_top_2, R.drawable.share_top_3, R.drawable.share_top_4, R.drawable.share_top_5, R.drawable.share_top_6 };
    /**
     * Ids of approved articles; `loadLocalLists` replaces it with the stored list, and
     * `isApproved` scans it.
     */
    private List<String> approveIds = new ArrayList<>();
    private List<String> collectIds = new ArrayList<>();
    /**
     * MMKV keys under which the two id lists are stored as JSON string arrays.
     */
    public static final String APPROVE_LIST_KEY = "KEY_APPROVE_LIST";
    public static final String COLLECTION_LIST_KEY = "KEY_COLLECTION_LIST";
    /**
     * True while a silent top-up request started by `showNextArticle` is pending; it is cleared
     * when a 10026 message arrives, so top-ups don't pile up.
     */
    private boolean loadingMore = false;

    public RecommendCardFragment() {
    }

    /**
     * The arguments bundle is created empty; nothing here reads it back.
     */
    public static RecommendCardFragment newInstance() {
        RecommendCardFragment fragment = new RecommendCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the view fields are null until ButterKnife assigns
        // them.
        ButterKnife.bind(this, view);
        initViews();
        // The id lists must be loaded before any article is bound, since `bindArticle` sets the
        // approve and collect state from them.
        loadLocalLists();

        // Shows the spinner; the batch arrives later through `handler` into `handleUiMessage`.
        requestRecommend(true);
    }

    private void initViews() {
        loSr.setOnRefreshListener(this);
        // The copy button is made visible only for privileged users; otherwise it keeps the
        // visibility set in the layout.
        if (PrivilegedUserChecker.isPrivilegedUser()) {
            ivCopy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If a key is missing or its value is empty, the field keeps the empty list from its
     * initializer.
     */
    private void loadLocalLists() {
        String approvedListStr = MMKV.defaultMMKV().decodeString(APPROVE_LIST_KEY);
        String collectListStr = MMKV.defaultMMKV().decodeString(COLLECTION_LIST_KEY);
        if (!TextUtils.isEmpty(approvedListStr)) {
            approveIds = new Gson().fromJson(approvedListStr, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(collectListStr)) {
            collectIds = new Gson().fromJson(collectListStr, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    /**
     * Linear scan for the current article's id; `article` must be non-null. Empty or null lists
     * give false.
     */
    private boolean isApproved() {
        if (approveIds != null && !approveIds.isEmpty()) {
            for (String approveId : approveIds) {
                if (article.articleId.equals(approveId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCollected() {
        if (collectIds != null && !collectIds.isEmpty()) {
            for (String collectId : collectIds) {
                if (article.articleId.equals(collectId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One handler for six views, chosen by view id; every branch except copy uses `article`
     * without a null check.
     */
    @OnClick({ R.id.iv_share_top, R.id.lo_copy, R.id.lo_collect, R.id.lo_approve, R.id.lo_share, R.id.iv_next_article })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_share_top:
                // The full-size preview opens only when `AppInfoUtils.isHuawei` returns false;
                // otherwise the tap does nothing.
                if (!AppInfoUtils.isHuawei(getContext())) {
                    Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                    List<String> images = new ArrayList<>();
                    images.add(article.pic);
                    // The image list goes through `KeyValueStore` under "imageList"; the intent
                    // extra carries only that key name, not the list itself.
                    KeyValueStore.putString("imageList", new Gson().toJson(images));
                    intent.putExtra("imageList", "imageList");
                    // A shared-element transition from `ivTop` with transition name "3".
                    startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), ivTop, "3").toBundle());
                }
                break;
            case R.id.lo_copy:
                if (!TextUtils.isEmpty(article.content) && getContext() != null) {
                    ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setPrimaryClip(ClipData.newPlainText("text", article.content));
                    Toast.makeText(getContext(),
                            "文本内容已经复制到剪切板", Toast.LENGTH_LONG).show();
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "仅复制文字不能为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.lo_collect:
                toggleCollect();
                break;
            case R.id.lo_approve:
                toggleApprove();
                break;
            case R.id.lo_share:
                // The share event is logged after the share screen is launched, and only while the
                // fragment has a context.
                shareArticle();
                if (getContext() != null) {
                    StatService.onEvent(getContext(), "click_card_share", "1");
                }
                break;
            case R.id.iv_next_article:
                showNextArticle();
                if (getContext() != null) {
                    StatService.onEvent(getContext(), "click_card_next", "1");
                }
                break;
        }
    }

    /**
     * The request is sent before the local state changes, so its "collect" value comes from the
     * old flag: 1 when not yet collected, 0 to undo. The reply goes to `handler`, and
     * `handleUiMessage` acts only on what 10026.
     */
    public void toggleCollect() {
        new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(CollectParam.class).setParam("user_id", HistoryStore.getInstance().getUser().userId).setParam("collect", article.hasCollected ? 0 : 1).setParam("article_id", article.articleId).execute();
        article.hasCollected = !article.hasCollected;
        // Worked numbers: a count of 5 becomes 6 on collect and 4 on undo. A count of 0 becomes 1
        // on collect but stays 0 on undo, so the count never goes below zero here.
        if (article.collectionCount > 0) {
            article.collectionCount = article.hasCollected ?
                    article.collectionCount + 1 : article.collectionCount - 1;
        } else {
            article.collectionCount = article.hasCollected ? article.collectionCount + 1 : 0;
        }
        // The id list must agree with the flag, because `bindArticle` sets `hasCollected` again
        // from `collectIds`. A null or empty list is replaced by a fresh list holding just this
        // id.
        if (article.hasCollected) {
            if (collectIds != null && !collectIds.isEmpty()) {
                collectIds.add(article.articleId);
            } else {
                collectIds = new ArrayList<>();
                collectIds.add(article.articleId);
            }
            // The whole list is written out again as JSON on every change.
            MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectIds));
        } else {
            // On undo with an empty list there is nothing to remove, and nothing is saved.
            if (collectIds != null && !collectIds.isEmpty()) {
                collectIds.remove(article.articleId);
                MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectIds));
            }
        }
        // False keeps the current top image and `picIndex`; only the counts and icons are redrawn.
        bindArticle(false);
    }

    /**
     * Same flow as `toggleCollect`, with the "approve" parameter and `approveIds`, plus a like
     * animation when approving.
     */
    private void toggleApprove() {
        new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(ApproveParam.class).setParam("user_id", HistoryStore.getInstance().getUser().userId).setParam("approve", article.hasApproved ? 0 : 1).setParam("article_id", article.articleId).execute();
        article.hasApproved = !article.hasApproved;
        // For example, 0 approvals plus a like gives 1, while undoing at 0 stays 0.
        if (article.approveCount > 0) {
            article.approveCount = article.hasApproved ?
                    article.approveCount + 1 : article.approveCount - 1;
        } else {
            article.approveCount = article.hasApproved ? article.approveCount + 1 : 0;
        }
        if (article.hasApproved) {
            if (approveIds != null && !approveIds.isEmpty()) {
                approveIds.add(article.articleId);
            } else {
                approveIds = new ArrayList<>();
                approveIds.add(article.articleId);
            }
            MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approveIds));
            // The overlay is shown only for the animation's length; `onAnimationEnd` hides it
            // again.
            ivLikeAnim.setVisibility(View.VISIBLE);
            Animation like = AnimationUtils.loadAnimation(getContext(),
                    R.anim.like);
            like.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivLikeAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivLikeAnim.startAnimation(like);
//点赞的时候添加一个小动画
        } else {
            if (approveIds != null && !approveIds.isEmpty()) {
                approveIds.remove(article.articleId);
                MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approveIds));
            }
        }
        bindArticle(false);
    }

    private void shareArticle() {
        Intent intent = new Intent(getActivity(), SharingAcrivity.class);
        intent.putExtra("article", article);
        // Passes the same `picIndex` so the share screen can use the fallback image matching this
        // card.
        intent.putExtra("picIndex", this.picIndex);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestRecommend(true);
    }

    /**
     * Stops the spinner for every message; only what 10026, the recommend batch, is handled
     * further.
     */
    public void handleUiMessage(Message msg) {
        loSr.setRefreshing(false);
        switch (msg.what) {
            case 10026:
                Result result = (Result) msg.obj;
                // Cleared on both success and failure, so a failed top-up does not block the next
                // one.
                loadingMore = false;
                if (result != null && result.success) {
                    // Turns `result.content` into a `List<Article>` by writing it to JSON and
                    // reading it back with the generic type token.
                    List<Article> currentArticles = new Gson().fromJson(new Gson().toJson(result.content), new TypeToken<List<Article>>() {
                    }.getType());
                    if (currentArticles != null && !currentArticles.isEmpty()) {
                        // Only the first batch binds its head with a new top image; later batches
                        // are appended behind the card already on screen.
                        if (articles.isEmpty()) {
                            articles.addAll(currentArticles);
                            article = articles.get(0);
                            bindArticle(true);
                        } else {
                            articles.addAll(currentArticles);
                        }
                    } else {
                        // An empty batch shows a network-error toast only when there is nothing to
                        // show.
                        if (articles.isEmpty()) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * `showLoading` false is used for background top-ups, so the user sees no spinner.
     */
    private void requestRecommend(boolean showLoading) {
        if (showLoading) {
            loSr.setRefreshing(true);
        }
        // Takes no parameters; each call asks for a fresh random batch, which `handleUiMessage`
        // appends to the queue.
        new LogicManager(handler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).setParamClass(GetRandomRecommendParam.class).execute();
    }

    /**
     * True picks a new top image and `picIndex`, used when a new article is shown; false, from the
     * toggles, leaves the top image alone. Does nothing while `article` is null.
     */
    private void bindArticle(boolean isNextArticleTop) {
        if (article != null) {
            cvContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(article.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(article.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // The content view is never hidden when empty, so it keeps the previous article's text.
            if (!TextUtils.isEmpty(article.content)) {
                tvArticle.setVisibility(View.VISIBLE);
                tvArticle.setText(article.content);
            }
            if (!TextUtils.isEmpty(article.author)) {
                tvAuthor.setVisibility(View.VISIBLE);
                tvAuthor.setText(article.author);
            } else {
                tvAuthor.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(article.theme)) {
                tvTheme.setVisibility(View.VISIBLE);
                tvTheme.setText(article.theme);
            } else {
                tvTheme.setVisibility(View.GONE);
            }
            // Counts are read from the article, which the toggles have already adjusted locally.
            tvApprove.setText(CountFormatter.formatCount(article.approveCount));
            tvCollect.setText(CountFormatter.formatFavoriteCount(article.collectionCount));
            // The flags are overwritten from the stored id lists, so a server-sent `hasApproved`
            // or `hasCollected` is replaced by local state.
            if (isApproved()) {
                article.hasApproved = true;
                ivLike.setImageResource(R.drawable.like_selected);
            } else {
                article.hasApproved = false;
                ivLike.setImageResource(R.drawable.like_nor);
            }
            if (isCollected()) {
                article.hasCollected = true;
                ivCollect.setImageResource(R.drawable.collect_selected);
            } else {
                article.hasCollected = false;
                ivCollect.setImageResource(R.drawable.collect_nor);
            }
            if (isNextArticleTop) {
                // `nextInt(7)` gives 0 to 6, one index per drawable in `shareTopResIds`.
                this.picIndex = new Random().nextInt(shareTopResIds.length);
                // When `pic` is set, Glide loads it into `ivTop` with a placeholder; `picIndex` is
                // still chosen and passed on to sharing.
                if (TextUtils.isEmpty(article.pic)) {
                    ivTop.setImageResource(this.shareTopResIds[this.picIndex]);
                } else {
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(article.pic)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.shape_recommend_hold_img))
                                .into(ivTop);
                    }
                }
            }
        }
    }

    /**
     * Example: with 6 queued, removing the head leaves 5, which is under 6, so a silent top-up
     * starts and the new head is shown. If removing the head leaves the queue empty, `article` and
     * the card stay on the removed article until the next batch binds.
     */
    private void showNextArticle() {
        if (articles == null || articles.isEmpty()) {
            return;
        }
        articles.remove(0);
        if (articles.isEmpty()) {
            // With no top-up pending, a visible request is started; otherwise only the spinner is
            // shown while the pending reply is awaited.
            if (!loadingMore) {
                requestRecommend(true);
            } else {
                loSr.setRefreshing(true);
            }
        } else {
            // preload more cards when only a few remain
            if (articles.size() < 6 && !loadingMore) {
                loadingMore = true;
                requestRecommend(false);
            }
            article = articles.get(0);
            bindArticle(true);
        }
    }

    /**
     * Holds the fragment weakly, so pending replies don't keep it alive; messages that arrive
     * after it has been collected are dropped.
     */
    private static class ArticleHandler extends Handler {
        private final WeakReference<RecommendCardFragment> fragmentWeakReference;

        public ArticleHandler(RecommendCardFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().handleUiMessage(msg);
            }
        }
    }
}
