/*
 * Binds Article objects into recommendation cards that show only title, content, author and theme,
 * each hidden with GONE when empty. Unlike the list-row adapter, it has no listener, counts or
 * action buttons, so the card only displays.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.Article;

import java.util.List;

public class RecommendCardAdapter extends BaseAdapter<Article> {

    private List<Article> articles;
    private Context context;

    public RecommendCardAdapter(Context context, List<Article> articles) {
        // Passes true to the base class flag, as the other article adapters do.
        super(context, articles, true);

        this.articles = articles;
        this.context = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_recommend_card_view;
    }

    @Override
    protected void bindItem(ViewHolder helper, Article article) {
        if (TextUtils.isEmpty(article.title)) {
            helper.findView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_title)).setText(article.title);
        }
        if (TextUtils.isEmpty(article.content)) {
            helper.findView(R.id.tv_preview_content).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_preview_content).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_preview_content)).setText(article.content);
        }
        if (TextUtils.isEmpty(article.author)) {
            helper.findView(R.id.tv_preview_author).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_preview_author).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_preview_author)).setText(article.author);
        }
        if (TextUtils.isEmpty(article.theme)) {
            helper.findView(R.id.tv_preview_theme).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_preview_theme).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_preview_theme)).setText(article.theme);
        }
    }
}
