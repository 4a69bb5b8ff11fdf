/*
 * Lists articles the user has submitted. Each row shows title, content, author and theme, each
 * hidden when empty, plus a review-status label, favorite and like counts, and a button that hands
 * the article id to ArticleClickListener. Whether that button shows depends on the article's pass
 * code and a global InnerController flag.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.simiverse.util.CountFormatter;

import java.util.List;

public class MyContributionAdapter extends BaseAdapter<Article> {

    private List<Article> articles;
    private Context context;
    private ArticleClickListener listener;

    public interface ArticleClickListener {
        void onArticleClick(String articleId);
    }

    public MyContributionAdapter(Context context, List<Article> articles, ArticleClickListener listener) {
        super(context, articles, true);
        this.articles = articles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_item_my_contribution;
    }

    @Override
    protected void bindItem(ViewHolder holder, final Article article) {
        // Each optional text view is hidden when empty and made visible again otherwise, because
        // rows are recycled between articles.
        if(TextUtils.isEmpty(article.title)) {
            holder.findView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView)holder.findView(R.id.tv_title)).setText(article.title);
        }
        if(TextUtils.isEmpty(article.content)) {
            holder.findView(R.id.tv_article_content).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_article_content).setVisibility(View.VISIBLE);
            ((TextView)holder.findView(R.id.tv_article_content)).setText(article.content);
        }
        if(TextUtils.isEmpty(article.author)) {
            holder.findView(R.id.tv_author).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_author).setVisibility(View.VISIBLE);
            ((TextView)holder.findView(R.id.tv_author)).setText(article.author);
        }
        if(TextUtils.isEmpty(article.theme)) {
            holder.findView(R.id.tv_theme).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_theme).setVisibility(View.VISIBLE);
            ((TextView)holder.findView(R.id.tv_theme)).setText(article.theme);
        }
        // pass maps 1, 0 and 2 to three status labels; any other code sets no text.
        if(article.pass == 1) {
            ((TextView)holder.findView(R.id.tv_pass)).setText("已通过");
        } else if(article.pass == 0) {
            ((TextView)holder.findView(R.id.tv_pass)).setText("审核中");
        } else if(article.pass == 2) {
            ((TextView)holder.findView(R.id.tv_pass)).setText("未通过");
        }

        ((TextView) holder.findView(R.id.tv_collect)).setText(CountFormatter.formatFavoriteCount(article.collectionCount));
        ((TextView)holder.findView(R.id.tv_like)).setText(CountFormatter.formatCount(article.approveCount));

        // The jump button shows only if the global controller exists, isPublishing is 0 and the
        // article has pass 1; otherwise it is INVISIBLE, which keeps its space and takes no taps.
        InnerController innerController = GlobalState.innerController;
        if (innerController!=null && innerController.isPublishing==0 && article.pass == 1) {
            holder.findView(R.id.lo_jump_reader).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.lo_jump_reader).setVisibility(View.INVISIBLE);
        }
        // Set on every bind, so the listener always gets the id of the article now in this row.
        holder.findView(R.id.lo_jump_reader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onArticleClick(article.articleId);
                }
            }
        });
    }
}
