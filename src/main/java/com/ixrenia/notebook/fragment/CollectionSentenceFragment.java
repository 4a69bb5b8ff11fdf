/*
 * Shows the current user's collected sentences in a vertical list fetched from the server through
 * LogicManager, and removes one on the server after the user confirms. Replies come back as
 * Messages on UiHandler, which passes them to handleUiMessage; that method closes the loading
 * dialog and either refills the articles list or removes the row at the stored position. The
 * articles list is the same instance CollectionAdapter draws from, so it is only changed in place
 * and then notified. A JSON list of ids kept in MMKV under LIST_KEY is read when the view is
 * created and rewritten after each successful removal. A long press opens SharingAcrivity with the
 * pressed Article.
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
import com.ixrenia.notebook.adapter.CollectionAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.logic.CollectParam;
import com.ixrenia.notebook.logic.GetCollectionsParam;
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

public class CollectionSentenceFragment extends Fragment implements ItemLongClickListener<Article>,
        ItemClickListener {
    @BindView(R.id.rc_collection)
    RecyclerView rcCollection;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Built in the field initializer with the no-argument Handler constructor, so messages run on
     * the Looper of the thread that constructs the fragment; every LogicManager request here is
     * given this handler.
     */
    protected Handler handler = new UiHandler(this);
    /**
     * Shared with the adapter; created once in initList and afterwards only cleared, filled or
     * shrunk in place, so the adapter keeps seeing the same list.
     */
    private List<Article> articles;
    private LinearLayoutManager layoutManager;
    private CollectionAdapter adapter;
    protected PlutoDialog loadingDialog;
    private ConfirmDialog2 confirmDialog;
    /**
     * Index of the row whose cancel request went out last; the cancel branch of handleUiMessage
     * removes exactly this index, so it must still point at the same article when the reply
     * arrives.
     */
    private int position;
    /**
     * Starts empty and is replaced only when a non-empty string is stored under LIST_KEY.
     */
    private List<String> cachedIds = new ArrayList<>();
    /**
     * The key the recommendation feed and card deck keep collected sentences under, so an uncollect
     * here is seen there.
     */
    public static final String LIST_KEY = RecommendListFragment.COLLECTION_LIST_KEY;

    /**
     * Called after each list change in handleUiMessage rather than from refreshList itself.
     */
    private void updateEmptyView() {
        if (articles == null || articles.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void initLoadingDialog() {
        // Must exist before loadCollections and cancelCollection run, since both show it only when
        // this field is non-null.
        loadingDialog = new PlutoDialog(getContext(), 1);
    }

    /**
     * 点击取消收藏后的取消收藏操作
     */
    private void cancelCollection(int position) {
        // An index at or past the end sends nothing and shows no dialog; for example position 3
        // with 3 rows is ignored.
        if (articles.size() > position) {
            // Stored before the request so the reply can find which row to drop.
            this.position = position;
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // The reply to this request reaches the cancel branch of handleUiMessage, where a
            // non-null msg.obj counts as success.
            new LogicManager(
                    handler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(CollectParam.class)
                    .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                    .setParam("collect", "0")
                    .setParam("article_id", articles.get(position).articleId)
                    .execute();
        }
    }

    //    取消收藏成功后，清除本地缓存
    private void removeFromCache(Article article) {
        // With no ids loaded from storage there is nothing to rewrite, so the stored key is left
        // untouched.
        if (cachedIds == null || cachedIds.isEmpty()) {
            return;
        }
        // Passes the article's id to remove, then stores the whole remaining list back as a JSON
        // array so the stored copy matches memory.
        cachedIds.remove(article.articleId);
        MMKV.defaultMMKV().encode(LIST_KEY, new Gson().toJson(cachedIds));
    }

    //    读取本地已收藏的短文ID列表
    private void loadCachedIds() {
        String cachedIdString = MMKV.defaultMMKV().decodeString(LIST_KEY);
        // An absent or empty stored string keeps the empty list from the field initializer.
        if (!TextUtils.isEmpty(cachedIdString)) {
            // The anonymous TypeToken subclass carries the generic List<String> type, which
            // List.class alone could not express to Gson.
            cachedIds = new Gson().fromJson(cachedIdString, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    private void initList() {
        articles = new ArrayList<>();

        // Vertical and not reversed, so the first article is drawn at the top.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter is handed the articles list itself, which is why later updates mutate it
        // rather than replace it.
        adapter = new CollectionAdapter(getContext(), articles);
        adapter.setItemLongClickListener(this);
        adapter.setItemClickListener(this);

        rcCollection.setLayoutManager(layoutManager);
        rcCollection.setAdapter(adapter);
    }

    public CollectionSentenceFragment() {
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static CollectionSentenceFragment newInstance() {
        CollectionSentenceFragment fragment = new CollectionSentenceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static CollectionSentenceFragment newInstanceWithArgs(String param1, String param2) {
        CollectionSentenceFragment fragment = new CollectionSentenceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty reply keeps the rows already shown instead of clearing them, and the toast
     * fires only if no rows remain after that. Example: 2 rows shown and an empty reply leaves 2
     * rows and no toast; 0 rows and an empty reply toasts.
     */
    private void refreshList(List<Article> articles) {
        if (articles != null && !articles.isEmpty()) {
            this.articles.clear();
            this.articles.addAll(articles);
        }
        if (this.articles.size() == 0) {
            ToastHelper.showShortToast(getContext(), "收藏列表为空！");
        }

        // Runs in every case, so an unchanged list is redrawn as well.
        adapter.notifyDataSetChanged();
    }

    private void loadCollections() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The reply lands in the list branch of handleUiMessage, which casts msg.obj to
        // List<Article>.
        new LogicManager(
                handler, Article.class,
                LogicManager.LogicManagerType.GET__LIST__CACHE_ADVANCE_AND_NETWORK_RETURN)
                .setParamClass(GetCollectionsParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, Object data, int position) {
        if (getActivity() != null) {
            // The listener reads the confirmDialog field when a button is pressed, so it acts on
            // the dialog most recently created here, while position is the one captured from this
            // click.
            confirmDialog = new ConfirmDialog2(getActivity(), "提示", "确定删除这个收藏吗？",
                    "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    confirmDialog.dismiss();
                    // cancelCollection checks the index itself, so a position that no longer
                    // exists sends nothing.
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
            case 10009:
                // A null result toasts and leaves the current rows as they are; updateEmptyView
                // runs in both branches.
                if (msg.obj != null) {
                    List<Article> articles = (List<Article>) msg.obj;
                    refreshList(articles);
                } else {
                    ToastHelper.showShortToast(getContext(), "潮·汐收藏为空！");
                }

                updateEmptyView();
                break;
            // collection cancelled
            case 10007:
                // Any exception in this branch, such as a stored index that no longer exists,
                // becomes the failure toast instead of propagating.
                try {
                    // The article is read for the cache update before remove shifts the later rows
                    // down one place.
                    if (msg.obj != null) {
                        //                    取消收藏成功后，将其从收藏列表中删去
                        removeFromCache(articles.get(position));
                        articles.remove(position);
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
     * Holds the fragment weakly, so a reply arriving after the fragment is collected is dropped
     * rather than keeping it alive; the cast relies on it being built with a
     * CollectionSentenceFragment, as the field initializer does.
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
                CollectionSentenceFragment fragment = (CollectionSentenceFragment) fragmentRef.get();
                fragment.handleUiMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_sentence, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initList, which uses rcCollection; ids are loaded before any
        // cancel can run, and the request goes last so its reply finds the dialog, list and
        // adapter ready.
        ButterKnife.bind(this, view);

        initLoadingDialog();
        initList();
        loadCachedIds();
        loadCollections();
    }

    @Override
    public void onItemLongClick(ViewHolder viewHolder, Article data, int position) {
        // The pressed Article travels whole under the "article" extra.
        Intent intent = new Intent(getActivity(), SharingAcrivity.class);
        intent.putExtra("article", data);
        startActivity(intent);
    }
}
