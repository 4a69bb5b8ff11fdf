/*
 * Binds Article objects into recommend-list rows. Each text field is shown only when it is
 * non-empty, and the like and collect icons follow the article's flags. Counts are formatted for
 * display, and the copy action appears only for privileged users. Taps on the approve, collect,
 * share and copy areas go to the ArticleActionListener given at construction, together with the
 * article bound to that row.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.util.PrivilegedUserChecker;

import java.util.List;

public class RecommendAdapter extends BaseAdapter<Article> {

    private List<Article> articles;
    private Context context;
    /**
     * Receives row actions. It may be null, and then every click handler below does nothing.
     */
    private ArticleActionListener listener;

    public RecommendAdapter(Context context, List<Article> articles, ArticleActionListener listener) {
        // Passes true to the base class's boolean flag, the slot that TagAdapter fills with its
        // selectable argument.
        super(context, articles, true);
        this.articles = articles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_recommend;
    }

    @Override
    protected void bindItem(ViewHolder helper, final Article article) {
        if (TextUtils.isEmpty(article.title)) {
            helper.findView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_title)).setText(article.title);
        }
        if (TextUtils.isEmpty(article.content)) {
            helper.findView(R.id.tv_article_content).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_article_content).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_article_content)).setText(article.content);
        }
        if (TextUtils.isEmpty(article.author)) {
            helper.findView(R.id.tv_author).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_author).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_author)).setText(article.author);
        }
        if (TextUtils.isEmpty(article.theme)) {
            helper.findView(R.id.tv_theme).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.tv_theme).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_theme)).setText(article.theme);
        }
        // The icons reflect only hasApproved and hasCollected. The count texts are set separately,
        // from approveCount and collectionCount.
        if (article.hasApproved) {
            ((ImageView) helper.findView(R.id.iv_like)).setImageResource(R.drawable.like_selected);
        } else {
            ((ImageView) helper.findView(R.id.iv_like)).setImageResource(R.drawable.like_nor);
        }
        if (article.hasCollected) {
            ((ImageView) helper.findView(R.id.iv_collect)).setImageResource(R.drawable.collect_selected);
        } else {
            ((ImageView) helper.findView(R.id.iv_collect)).setImageResource(R.drawable.collect_nor);
        }

        // Hiding lo_copy with GONE also keeps its click handler below from firing for
        // non-privileged users, because Android does not deliver clicks to gone views.
        if (PrivilegedUserChecker.isPrivilegedUser()) {
            helper.findView(R.id.lo_copy).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.lo_copy).setVisibility(View.GONE);
        }

        ((TextView) helper.findView(R.id.tv_collect)).setText(CountFormatter.formatFavoriteCount(article.collectionCount));
        ((TextView) helper.findView(R.id.tv_like)).setText(CountFormatter.formatCount(article.approveCount));

        // The article parameter is final, so each anonymous handler captures the article of this
        // binding and a tap reports that exact article to the listener.
        helper.findView(R.id.lo_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onApprove(article);
                }
            }
        });
        helper.findView(R.id.lo_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCollect(article);
                }
            }
        });
        // The content text view is passed to onShare as the anchor. The same view goes out even
        // when the content is empty and the view is GONE.
        final View anchor = helper.findView(R.id.tv_article_content);
        helper.findView(R.id.lo_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(article, anchor);
                }
            }
        });
        helper.findView(R.id.lo_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy(article);
                }
            }
        });
    }
}
