/*
 * Shows a paged list of short articles with pull-to-refresh and pull-up loading, and opens
 * ShortArticleActivity on a long press. Gestures set pageNumber and call requestArticles, which
 * passes the query and the user's role to LogicManager with the fragment's handler; the reply
 * reaches handleUiMessage and then showArticles. A refresh replaces the held list, while later
 * pages are merged into it by article id, so a repeated article replaces its old entry instead of
 * appearing twice. The adapter draws from the same list instance, so the list is changed in place
 * and the adapter is then notified.
 */
package com.ixrenia.notebook.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ShortArticleActivity;
import com.ixrenia.notebook.adapter.ShortArticleAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.logic.GetShortArticleListParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.view.NotePullFooter;
import com.ixrenia.notebook.view.NotePullHeader;
import com.ixrenia.pluto.logic.LogicManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ShortArticleListFragment extends androidx.fragment.app.Fragment implements ItemLongClickListener<Article>, ItemClickListener {

  @BindView(R.id.rc_recommed)
  RecyclerView rcRecommed;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  private TextView emptyView;
  private LinearLayoutManager layoutManager;
  /**
   * Same instance as the adapter's list; it is only cleared, filled or set in place.
   */
  private List<Article> articles;
  private ShortArticleAdapter adapter;

  // TODO: Rename parameter arguments, choose names that match
  // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  protected Handler handler = new ShortArticleHandler(this);
  private int pageNumber = 1, pageSize = 10;

  /**
   * Holds the fragment weakly so a queued message does not keep it reachable. Messages that arrive
   * after the fragment is collected are dropped.
   */
  private static class ShortArticleHandler extends Handler {

    private final WeakReference<ShortArticleListFragment> fragmentRef;

    public ShortArticleHandler(ShortArticleListFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (fragmentRef.get() != null) {
        fragmentRef.get().handleUiMessage(msg);
      }
    }
  }

  public ShortArticleListFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment ShortArticleListFragment.
   */
  // TODO: Rename and change types and number of parameters
  public static ShortArticleListFragment newInstance() {
    ShortArticleListFragment fragment = new ShortArticleListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * For each incoming article, replaces the held article with the same id; if none matches, the
   * incoming article is queued and appended at the end in arrival order. For example, held [A, B]
   * with incoming [B2, C] gives [A, B2, C]. Does nothing when either list is empty.
   */
  private void mergeArticles(List<Article> articles) {
    if (articles != null && !articles.isEmpty()) {
      if (!this.articles.isEmpty()) {
        List<Article> temp = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
          boolean isExist = false;
          for (int index = 0; index < this.articles.size(); index++) {
            if (this.articles.get(index).articleId.equals(articles.get(i).articleId)) {
              this.articles.set(index, articles.get(i));
              isExist = true;
              break;
            }
          }
          if (!isExist) {
            temp.add(articles.get(i));
          }
        }
        if (!temp.isEmpty()) {
          this.articles.addAll(temp);
        }
      }
    }
  }

  public void handleUiMessage(Message msg) {
    // Only what 10027 is handled. A null obj is passed on as null, which showArticles treats as an
    // empty page.
    if (msg.what == 10027) {
      Object object = msg.obj;
      if (object != null) {
        List<Article> articles = (List) msg.obj;
        showArticles(articles);
      } else {
        showArticles(null);
      }
    }
  }

  /**
   * Runs after ButterKnife binding. The autoRefresh call at the end fires the refresh listener and
   * so makes the first request.
   */
  private void initViews() {
    emptyView = new TextView(getContext());
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setRefreshHeader(new NotePullHeader(getContext()));
    refreshLayout.setRefreshFooter(new NotePullFooter(getContext()));
    refreshLayout.setEnableAutoLoadMore(false);
    refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    articles = new ArrayList<>();
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    adapter = new ShortArticleAdapter(getContext(), articles);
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

  private void showArticles(List<Article> articles) {
    // On an empty first page the refresh ends with a toast, and the articles shown before stay in
    // place.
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
      // A first page shorter than pageSize means there is nothing further. With pageSize 10, a
      // first page of 7 shows the foot layout and turns load-more off.
      if (this.articles.size() < pageSize) {
        adapter.setLoadEndLayout(R.layout.item_recommed_short_articke_foot);
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setEnableLoadMore(false);
      } else {
        refreshLayout.setEnableLoadMore(true);
      }
      adapter.notifyDataSetChanged();
    } else {
      if (articles != null && !articles.isEmpty()) {
        mergeArticles(articles);
        adapter.notifyDataSetChanged();

        // The check uses the total held count, which after a full first page is already at least
        // pageSize. For example, 10 held plus 4 new gives 14, so loading stays on and the end is
        // found only when a later page comes back empty.
        if (this.articles.size() < pageSize) {
          adapter.setLoadEndLayout(R.layout.item_recommed_short_articke_foot);
          refreshLayout.finishLoadMoreWithNoMoreData();
          refreshLayout.setEnableLoadMore(false);
        } else {
          refreshLayout.finishLoadMore();
          refreshLayout.setEnableLoadMore(true);
        }
      } else {
        // pageNumber is not stepped back here. Load-more stays off until a refresh resets
        // pageNumber to 1 and turns it on again.
        adapter.setLoadEndLayout(R.layout.item_recommed_short_articke_foot);
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setEnableLoadMore(false);
      }
    }
  }

  /**
   * Each page is cached under its own key, e.g. queryShortEssay2. The role is admin when
   * PrivilegedUserChecker.isAdmin() holds and others otherwise.
   */
  private void requestArticles() {

    new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__LIST__CACHE_ADVANCE_AND_NETWORK_RETURN)
      .setParamClass(GetShortArticleListParam.class)
      .setCacheKey("queryShortEssay" + pageNumber)
      .setParam("pn", pageNumber)
      .setParam("ps", pageSize)
      .setParam("user_id", HistoryStore.getInstance().getUser().userId)
      .setParam("role", PrivilegedUserChecker.isAdmin() ? "admin" : "others")
      .execute();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_short_article_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    initViews();
  }

  /**
   * A long press opens ShortArticleActivity with the pressed Article as the "shortArticle" extra.
   */
  @Override
  public void onItemLongClick(ViewHolder holder, Article item, int position) {
    Intent intent = new Intent(getActivity(), ShortArticleActivity.class);
    intent.putExtra("shortArticle", item);
    startActivity(intent);
  }

  @Override
  public void onItemClick(ViewHolder holder, Object type, int position) {

  }
}
