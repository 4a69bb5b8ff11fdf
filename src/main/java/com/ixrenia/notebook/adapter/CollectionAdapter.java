/*
 * Binds saved articles to collection rows, showing the title, content, author, theme and a top
 * picture that Glide loads. Each of these five parts is hidden when its value is null or empty and
 * shown otherwise, so a row only takes up space for fields the article actually has.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.Article;

import java.util.List;

public class CollectionAdapter extends BaseAdapter<Article> {

    private List<Article> articles;
    private Context context;

    public CollectionAdapter(Context context, List<Article> datas) {
        super(context, datas, true);
        this.articles = datas;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, Article item) {
        // Both branches set visibility because rows are recycled. Without the VISIBLE branch, a
        // row that once held an article missing this field would stay hidden for a later article
        // that has it.
        if (TextUtils.isEmpty(item.title)) {
            holder.findView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_title)).setText(item.title);
        }
        if (TextUtils.isEmpty(item.content)) {
            holder.findView(R.id.tv_article_content).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_article_content).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_article_content)).setText(item.content);
        }

        if (TextUtils.isEmpty(item.author)) {
            holder.findView(R.id.tv_author).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_author).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_author)).setText(item.author);
        }

        if (TextUtils.isEmpty(item.theme)) {
            holder.findView(R.id.tv_theme).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_theme).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_theme)).setText(item.theme);
        }

        // An empty pic hides the image view without starting a load; otherwise logo_gray is shown
        // while Glide loads the URL into the same view.
        if (TextUtils.isEmpty(item.pic)) {
            holder.findView(R.id.iv_article_top).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.iv_article_top).setVisibility(View.VISIBLE);
            Glide.with(context).load(item.pic)
                    .apply(new RequestOptions().placeholder(R.drawable.logo_gray))
                    .into((ImageView) holder.findView(R.id.iv_article_top));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_collection;
    }
}
