/*
 * Shows the current user's collected short articles in a vertical list fetched from the server
 * through LogicManager, and removes one on the server after the user confirms. Replies come back
 * as Messages on UiHandler, which hands them to handleUiMessage; it closes the loading dialog and
 * either refills the articles list or removes the row at the stored position. The articles list is
 * the instance ShortArticleAdapter draws from, so it is only changed in place and then notified. A
 * JSON id list under LIST_KEY in MMKV is read when the view is created and rewritten after each
 * successful removal. A long press opens ShortArticleActivity with the pressed Article.
 */
package com.ixrenia.notebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ShortArticleActivity;
import com.ixrenia.notebook.adapter.ShortArticleAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.logic.CollectShortArticleParam;
import com.ixrenia.notebook.logic.GetCollectionShortArticleParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.dialog.PlutoDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionShortArticleFragment extends Fragment implements ItemLongClickListener<Article>,
        ItemClickListener {
    @BindView(R.id.rc_recommed)
    RecyclerView rcRecommed;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Bound to the Looper of the thread that constructs the fragment; both requests in this class
     * are given this handler.
     */
    protected Handler handler = new UiHandler(this);
    private List<Article> articles;
    private LinearLayoutManager layoutManager;
    private ShortArticleAdapter adapter;
    protected PlutoDialog loadingDialog;
    /**
     * Index of the row whose cancel request went out last; the cancel branch of handleUiMessage
     * removes exactly this index when the reply comes.
     */
    private int position;
    private ConfirmDialog2 confirmDialog;
    /**
     * Starts empty and is replaced only when a non-empty string is stored under LIST_KEY.
     */
    private List<String> cachedIds = new ArrayList<>();
    /**
     * MMKV key holding the JSON array of ids; read by loadCachedIds and rewritten by
     * removeFromCache.
     */
    public static final String LIST_KEY = "KEY_COLLECTION_SHORT_ARTICLE_LIST";

    private void updateEmptyView() {
        if (articles == null || articles.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    //    取消收藏成功后，清除本地缓存
    private void removeFromCache(Article article) {
        // With no ids loaded from storage there is nothing to rewrite, so the key is left
        // untouched.
        if (cachedIds == null || cachedIds.isEmpty()) {
            return;
        }
        // Passes the article's id to remove, then writes the whole remaining list back as JSON so
        // storage matches memory.
        cachedIds.remove(article.articleId);
        MMKV.defaultMMKV().encode(LIST_KEY, new Gson().toJson(cachedIds));
    }

    //    读取本地已收藏的短文ID列表
    private void loadCachedIds() {
        String cachedIdString = MMKV.defaultMMKV().decodeString(LIST_KEY);
        if (!TextUtils.isEmpty(cachedIdString)) {
            // The TypeToken subclass supplies the generic List<String> type to Gson.
            cachedIds = new Gson().fromJson(cachedIdString, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    /**
     * Creates the loading dialog and the list together, so it must run before loadCollections
     * shows the dialog and before any reply touches the adapter.
     */
    private void initViews() {
        loadingDialog = new PlutoDialog(getContext(), 1);

        articles = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        // The adapter is given the articles list itself, so updates mutate it rather than replace
        // it.
        adapter = new ShortArticleAdapter(getContext(), articles);
        adapter.setItemLongClickListener(this);
        adapter.setItemClickListener(this);

        rcRecommed.setLayoutManager(layoutManager);
        rcRecommed.setAdapter(adapter);
    }

    public CollectionShortArticleFragment() {
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static CollectionShortArticleFragment newInstance() {
        CollectionShortArticleFragment fragment = new CollectionShortArticleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    private void refreshList(List<Article> articles) {
        // This call sees the old rows, before the new ones are copied in; the updateEmptyView call
        // that follows refreshList in handleUiMessage is what brings tv_empty in line with the new
        // contents.
        updateEmptyView();
        if (articles != null && !articles.isEmpty()) {
            this.articles.clear();
            this.articles.addAll(articles);
            adapter.notifyDataSetChanged();
        } else {
            if (getContext() != null) {
                Toast.makeText(getContext(), "河涌收藏为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadCollections() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The reply lands in the list branch of handleUiMessage, which casts msg.obj to
        // List<Article>.
        new LogicManager(
                handler, Article.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetCollectionShortArticleParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, Object data, int position) {
        if (getActivity() != null) {
            // The listener reads the confirmDialog field when pressed, so it closes the dialog
            // most recently created here; position is captured from this click.
            confirmDialog = new ConfirmDialog2(getActivity(), "提示", "确定删除这个收藏吗？",
                    "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    confirmDialog.dismiss();
                    cancelCollection(position);
                }
            });
            confirmDialog.show();
        }
    }

    public void handleUiMessage(Message msg) {
        // Every message, including codes with no case below, closes the loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        switch (msg.what) {
            // collection list loaded
            case 10032:
                // A null result toasts here, while an empty list is toasted by refreshList; either
                // way updateEmptyView runs afterwards.
                if (msg.obj != null) {
                    List<Article> articles = (List<Article>) msg.obj;
                    refreshList(articles);
                } else {
                    ToastHelper.showShortToast(getContext(), "河涌收藏为空！");
                }

                updateEmptyView();
                break;
            // collection cancelled
            case 10029:
                // Any exception in this branch, such as a stored index that no longer exists,
                // becomes the failure toast instead of propagating.
                try {
                    // The article is read for the cache update before remove shifts the later rows
                    // down one place.
                    if (msg.obj != null) {
                        //                    取消收藏成功后，将其从收藏列表中删去
                        removeFromCache(articles.get(position));
                        this.articles.remove(position);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                        ToastHelper.showShortToast(getContext(), "删除成功");
                    } else {
                        ToastHelper.showShortToast(getContext(), "删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast(getContext(), "删除失败");
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a reply arriving after it is collected is dropped; the cast
     * relies on it being built with a CollectionShortArticleFragment, as the field initializer
     * does.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        public UiHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                CollectionShortArticleFragment fragment = (CollectionShortArticleFragment) fragmentRef.get();
                fragment.handleUiMessage(msg);
            }
        }
    }

    /**
     * position must index an existing row, since articles.get is called without a range check and
     * only after the loading dialog is shown.
     */
    public void cancelCollection(int position) {
        this.position = position;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Article article = articles.get(position);

        // collect and type are passed as ints; the reply reaches the cancel branch of
        // handleUiMessage, where a non-null msg.obj counts as success.
        new LogicManager(
                handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(CollectShortArticleParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .setParam("collect", 0)
                .setParam("article_id", article.articleId)
                .setParam("type", 1)
                .execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_short_article_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which uses rcRecommed; ids load before any cancel
        // can run, and the request goes last so its reply finds the adapter ready.
        ButterKnife.bind(this, view);
        initViews();
        loadCachedIds();
        loadCollections();
    }

    @Override
    public void onItemLongClick(ViewHolder viewHolder, Article data, int position) {
        Intent intent = new Intent(getActivity(), ShortArticleActivity.class);
        // The pressed Article travels whole under the "shortArticle" extra.
        intent.putExtra("shortArticle", data);
        startActivity(intent);
    }
}
