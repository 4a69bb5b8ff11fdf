/*
 * Loads the logged-in user's submitted articles into a list. A long-press deletes one after
 * confirmation, and a tapped one opens in the reader app. The list request and the delete request
 * both come back through handleUiMessage and are told apart by msg.what. The article being deleted
 * is held in the deleting field from the dialog until that reply comes, so the local list drops it
 * only after the server confirms.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixrenia.notebook.adapter.MyContributionAdapter;
import com.ixrenia.notebook.databinding.ActivityMyContributionBinding;
import com.ixrenia.notebook.logic.DeleteMyContributionParam;
import com.ixrenia.notebook.logic.GetMyContributionParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ReaderJumper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's submitted articles with their review state. Long-press deletes one; an approved one
 * can be opened in the reader app.
 */
public class MyContributionsActivity extends BaseActivity {

    private ActivityMyContributionBinding binding;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private final List<Article> articles = new ArrayList<>();
    private MyContributionAdapter adapter;
    private ConfirmDialog2 confirmDialog;
    /** The article whose deletion is in flight. */
    private Article deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyContributionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivEdit.setVisibility(View.GONE);
        binding.ivShare.setVisibility(View.GONE);

        adapter = new MyContributionAdapter(this, articles, this::openInReader);
        adapter.setOnItemLongClickListener((holder, article, position) -> confirmDelete(article));
        binding.rcCollection.setLayoutManager(new LinearLayoutManager(this));
        binding.rcCollection.setAdapter(adapter);

        // The list is fetched once, on creation; after a delete it is updated locally rather than
        // fetched again.
        showLoading();
        new LogicManager(mUiHandler, Article.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetMyContributionParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    /**
     * Receives the article id from the adapter's tap callback and opens that article in the reader
     * app as a short-sentence jump.
     */
    private void openInReader(String articleId) {
        AuthorizeJumpReader reader = new AuthorizeJumpReader();
        reader.from = "notebook";
        reader.turnType = ReaderJumper.TYPE_SHORT_SENTENCE;
        reader.userId = HistoryStore.getInstance().getUser().userId;
        reader.sentenceId = articleId;
        ReaderJumper.jumpToReader(this, reader, null);
    }

    private void confirmDelete(Article article) {
        // The dialog is kept in a field so that its own button callbacks can dismiss it.
        confirmDialog = new ConfirmDialog2(this, "提示", "确定删除这篇投稿吗？", "取消", "确定",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        confirmDialog.dismiss();
                        // Stored before the request because the reply carries only a Result, so
                        // this field tells which article to remove.
                        deleting = article;
                        showLoading();
                        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                                .setParamClass(DeleteMyContributionParam.class)
                                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                                .setParam("article_id", article.articleId)
                                .execute();
                    }
                });
        confirmDialog.show();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Hidden on every reply, so both the list load and a delete end the loading state.
        hideLoading();
        switch (msg.what) {
            case 10017: // GetMyContributionParam
                // A null list reply still clears the old rows, and an empty result tells the user
                // there are no submissions yet.
                articles.clear();
                if (msg.obj != null) {
                    articles.addAll((List<Article>) msg.obj);
                }
                adapter.notifyDataSetChanged();
                if (articles.isEmpty()) {
                    showToast("你还没有投稿");
                }
                break;
            case 10031: // DeleteMyContributionParam
                Result result = (Result) msg.obj;
                if (result != null && result.success && deleting != null) {
                    // remove finds the same instance the adapter showed, since deleting was taken
                    // from that list.
                    articles.remove(deleting);
                    adapter.notifyDataSetChanged();
                    showToast("删除成功");
                } else {
                    showToast("删除失败");
                }
                // Cleared on success and on failure alike, so a later reply can't reuse a stale
                // article.
                deleting = null;
                break;
        }
    }
}
