/*
 * Shows a paged feed of recommended articles in a pull-to-refresh list and lets the user approve,
 * collect, copy or share each one. Pull and load-more gestures set pageNumber and call
 * requestArticles, which hands the query to LogicManager along with the fragment's handler. The
 * result list comes back through RecommendHandler to handleUiMessage and then showArticles. The
 * articles list is the same instance the adapter draws from, so every update changes it in place
 * before notifying the adapter. Approved and collected article ids are kept as JSON string lists
 * in MMKV, read once when the view is created, rewritten on each toggle, and used to mark incoming
 * articles.
 */
package com.ixrenia.notebook.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.SharingAcrivity;
import com.ixrenia.notebook.adapter.ArticleActionListener;
import com.ixrenia.notebook.adapter.RecommendAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.logic.ApproveParam;
import com.ixrenia.notebook.logic.CollectParam;
import com.ixrenia.notebook.logic.RecommendParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.Collection;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.NotePullFooter;
import com.ixrenia.notebook.view.NotePullHeader;
import com.ixrenia.pluto.logic.LogicManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class RecommendListFragment extends androidx.fragment.app.Fragment implements ItemLongClickListener<Article>, ItemClickListener, ArticleActionListener {

  // 这是已经点赞了的文章的列表
  public static final String APPROVE_LIST_KEY = "KEY_APPROVE_LIST";
  // 这是已经收藏了的文章列表
  public static final String COLLECTION_LIST_KEY = "KEY_COLLECTION_LIST";

  @BindView(R.id.rc_recommed)
  RecyclerView rcRecommed;

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  @BindView(R.id.iv_like_anim)
  ImageView ivLike;
  /**
   * Blank TextView set as the adapter's load-end view whenever a first page is shown, replacing
   * any end-of-list footer from an earlier load.
   */
  private TextView emptyView;

  /**
   * Created once in initViews and handed to the adapter. It must only be cleared and refilled,
   * never reassigned, or the adapter would keep drawing the old list.
   */
  private List<Article> articles;
  private List<Collection> collections;

  private RecommendAdapter adapter;
  private LinearLayoutManager layoutManager;

  // TODO: Rename parameter arguments, choose names that match
  // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  // TODO: Rename and change types of parameters
  private String firstParam;
  private String secondParam;

  /**
   * Created during construction; results of every LogicManager request made here are delivered
   * through it.
   */
  protected Handler handler = new RecommendHandler(this);
  /**
   * pageNumber is 1-based: refresh resets it to 1 and load-more advances it. showArticles uses
   * pageNumber == 1 to tell a refresh result from an appended page.
   */
  private int pageNumber = 1, pageSize = 10;

  public RecommendListFragment() {
  }

  /**
   * Restores the approved and collected id lists from MMKV. An absent or empty stored string
   * leaves the matching field null, which the marking and toggle code treat as having no ids.
   */
  private void loadCachedIds() {
    String approveids = MMKV.defaultMMKV().decodeString(APPROVE_LIST_KEY);
    String collectionIds = MMKV.defaultMMKV().decodeString(COLLECTION_LIST_KEY);

    if (!TextUtils.isEmpty(approveids)) {
      approvedIds = new Gson().fromJson(approveids, new TypeToken<List<String>>() {
      }.getType());
    }
    if (!TextUtils.isEmpty(collectionIds)) {
      collectedIds = new Gson().fromJson(collectionIds, new TypeToken<List<String>>() {
      }.getType());
    }

  }

  /**
   * Needs the ButterKnife-bound views, so it runs after binding. The autoRefresh call at the end
   * fires the refresh listener, which starts the first page request.
   */
  private void initViews() {
    emptyView = new TextView(getContext());
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setRefreshHeader(new NotePullHeader(getContext()));
    refreshLayout.setRefreshFooter(new NotePullFooter(getContext()));
    // With auto load-more and load-more on short content both off, more pages load only when the
    // user pulls up past a full screen.
    refreshLayout.setEnableAutoLoadMore(false);
    refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    articles = new ArrayList<>();
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    adapter = new RecommendAdapter(getContext(), articles, this);
    adapter.setOnItemClickListener(this);
    adapter.setOnItemLongClickListener(this);
    rcRecommed.setLayoutManager(layoutManager);
    rcRecommed.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        requestArticles();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        pageNumber++;
        requestArticles();
      }
    });
    refreshLayout.autoRefresh();
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment {@link RecommendListFragment}.
   */
  // TODO: Rename and change types and number of parameters
  public static RecommendListFragment newInstance() {
    // An empty arguments Bundle is attached, so onCreate finds arguments but no values under its
    // keys.
    RecommendListFragment fragment = new RecommendListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets hasApproved and hasCollected on every held article whose id appears in the cached lists.
   * It only ever sets these flags to true and never clears them; each call costs the number of
   * articles times the number of ids.
   */
  private void markApprovedAndCollected() {
    if (articles != null && !articles.isEmpty()) {

      for (Article article : articles) {
        // mark approved
        if (approvedIds != null && !approvedIds.isEmpty()) {
          for (String id : approvedIds) {
            if (article.articleId.equals(id)) {
              article.hasApproved = true;
            }
          }
        }

        // mark collected
        if (collectedIds != null && !collectedIds.isEmpty()) {
          for (String id : collectedIds) {
            if (article.articleId.equals(id)) {
              article.hasCollected = true;
            }
          }
        }
      }
    }
  }

  private void showArticles(List<Article> articles) {

    // First page: the refresh spinner is finished and the no-more-data state is reset before the
    // result is checked. An empty result therefore ends the refresh with a toast while keeping the
    // articles already shown.
    if (pageNumber == 1) {
      adapter.setLoadEndView(emptyView);
      refreshLayout.finishRefresh();
      refreshLayout.resetNoMoreData();
      refreshLayout.setEnableLoadMore(true);
      if (articles == null || articles.isEmpty()) {
        if (getContext() != null) {
          Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        }
        return;
      }

      this.articles.clear();
      this.articles.addAll(articles);
      markApprovedAndCollected();
      adapter.notifyDataSetChanged();
    } else {
      if (articles != null && !articles.isEmpty()) {
        this.articles.addAll(articles);
        markApprovedAndCollected();
        refreshLayout.finishLoadMore();
        adapter.notifyDataSetChanged();
      } else {
        adapter.setLoadEndLayout(R.layout.item_recommed_foot);
        pageNumber--;
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setEnableLoadMore(false);
      }
    }
  }

  /**
   * Without a stored user it only shows a toast and sends nothing. The cache key carries the page
   * number, so each page is cached under its own key, e.g. queryArticle2 for page 2.
   */
  private void requestArticles() {
    User user = HistoryStore.getInstance().getUser();
    if (user == null) {
      Toast.makeText(getContext(), "你的账号异常,请重新登录", Toast.LENGTH_SHORT).show();
      return;
    }
    new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__LIST__CACHE_ADVANCE_AND_NETWORK_RETURN)
      .setParamClass(RecommendParam.class)
      .setCacheKey("queryArticle" + pageNumber)
      .setParam("pn", pageNumber)
      .setParam("ps", pageSize)
      .setParam("user_id", user.userId)
      .execute();
  }

  /**
   * Article ids the user has approved or collected, as restored from MMKV. Each is null until
   * something is stored or the first toggle creates a list.
   */
  private List<String> approvedIds;
  private List<String> collectedIds;

  @Override
  public void onApprove(Article item) {
    // The request uses the state before the toggle: an article not yet approved sends approve=1,
    // and an approved one sends 0. The local state changes right away without waiting for the
    // reply.
    new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK).
      setParamClass(ApproveParam.class)
      .setParam("user_id", HistoryStore.getInstance().getUser().userId)
      .setParam("approve", item.hasApproved ? 0 : 1)
      .setParam("article_id", item.articleId)
      .execute();

    boolean approve = !item.hasApproved;
    item.hasApproved = approve;
    //修改数量
    if (item.approveCount > 0) {
      // A count of 0 cannot go below 0 on un-approve, so 0 stays 0. A count of 3 becomes 4 on
      // approve or 2 on un-approve.
      item.approveCount = approve ? item.approveCount + 1 : item.approveCount - 1;
    } else {
      item.approveCount = approve ? item.approveCount + 1 : 0;
    }

    // 当approve状态为 true 的时候，那么需要加入缓存列表，转换为json数组，存入MMKV
    if (approve) {
      if (approvedIds == null || approvedIds.isEmpty()) {
        approvedIds = new ArrayList<>();
        approvedIds.add(item.articleId);
      } else {
        approvedIds.add(item.articleId);
      }
      // The whole list is rewritten as a JSON array on every change, so MMKV holds the full
      // current set of ids.
      MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approvedIds));

      // The like overlay is visible only while the like animation runs and is hidden again in
      // onAnimationEnd.
      ivLike.setVisibility(View.VISIBLE);
      final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.like);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          ivLike.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      ivLike.startAnimation(animation);
    } else {
      // 取消点赞  从缓存列表中删除，并将列表转换成json数组，存入MMKV
      if (approvedIds != null && !approvedIds.isEmpty()) {
        approvedIds.remove(item.articleId);
        MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approvedIds));
      }
    }
    // Copies the new flags and counts onto the first held article with the same id, so the adapter
    // shows them after notifyDataSetChanged. Nothing changes if that id is not in the list.
    updateArticle(item);
    adapter.notifyDataSetChanged();
  }

  private synchronized void updateArticle(Article item) {
    for (Article article : articles) {
      if (article.articleId.equals(item.articleId)) {
        article.hasApproved = item.hasApproved;
        article.hasCollected = item.hasCollected;
        article.collectionCount = item.collectionCount;
        article.approveCount = item.approveCount;
        break;
      }
    }
  }

  @Override
  public void onCollect(Article item) {
    // Same pattern as onApprove: collect=1 is sent when the article was not yet collected, then
    // the flag, count and cached id list are updated locally.
    new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
      .setParamClass(CollectParam.class)
      .setParam("user_id", HistoryStore.getInstance().getUser().userId)
      .setParam("collect", item.hasCollected ? 0 : 1)
      .setParam("article_id", item.articleId)
      .execute();
    boolean collect = !item.hasCollected;
    item.hasCollected = collect;
    // 调整数量
    if (item.collectionCount > 0) {
      item.collectionCount = collect ? (item.collectionCount + 1) : (item.collectionCount - 1);
    } else {
      item.collectionCount = collect ? (item.collectionCount + 1) : 0;
    }
    if (collect) {
      // 收藏，加入列表
      if (collectedIds == null || collectedIds.isEmpty()) {
        collectedIds = new ArrayList<>();
        collectedIds.add(item.articleId);
      } else {
        collectedIds.add(item.articleId);
      }
      MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectedIds));
    } else {
      // 取消收藏，从列表中移除
      if (collectedIds != null && !collectedIds.isEmpty()) {
        collectedIds.remove(item.articleId);
        MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectedIds));
      }
    }
    updateArticle(item);
    adapter.notifyDataSetChanged();
  }



  @Override
  public void onCopy(Article item) {
    // Empty content is not copied. Both branches do nothing once the fragment has no context.
    if (!TextUtils.isEmpty(item.content) && getContext() != null) {
      ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("text", item.content);
      clipboard.setPrimaryClip(mClipData);
      Toast.makeText(getContext(), "文本内容已经复制到剪切板", Toast.LENGTH_LONG).show();
    } else if (getContext() != null){
      Toast.makeText(getContext(), "仅复制文字不能为空", Toast.LENGTH_LONG).show();
    }
  }


  @Override
  public void onShare(Article item, View image) {
    // The whole Article goes to SharingAcrivity as the "article" extra.
    Intent intent = new Intent(getActivity(), SharingAcrivity.class);
    intent.putExtra("article", item);
    startActivity(intent);
  }

  /**
   * Only messages with what 10006 are handled, and their obj is read as the article list. A null
   * obj reaches showArticles as an empty result.
   */
  public void handleUiMessage(Message msg) {

    if (msg.what == 10006) {

      List<Article> articles = (List) msg.obj;
      showArticles(articles);

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      firstParam = getArguments().getString(ARG_PARAM1);
      secondParam = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_recommend_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come first, because loadCachedIds and then initViews use the bound views and
    // initViews starts the first request. Loading the ids before that lets the first page be
    // marked.
    ButterKnife.bind(this, view);

    loadCachedIds();
    initViews();
  }

  @Override
  public void onItemLongClick(ViewHolder holder, Article item, int position) {

  }

  @Override
  public void onItemClick(ViewHolder holder, Object type, int position) {

  }

  /**
   * Holds the fragment weakly so a queued message does not keep it reachable. Once the fragment
   * has been collected, messages are dropped.
   */
  private static class RecommendHandler extends Handler {

    private final WeakReference<RecommendListFragment> activityRef;

    public RecommendHandler(RecommendListFragment activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (activityRef.get() != null) {
        activityRef.get().handleUiMessage(msg);
      }
    }
  }
}
