/*
 * Binds Article objects into short-article rows with a cover image, text fields, a read count and
 * a relative creation time. Empty text fields are made INVISIBLE rather than GONE, so they keep
 * their space and every row keeps the same layout. Privileged users also see the article's review
 * status.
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
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.util.RelativeDateUtils;

import java.util.List;

public class ShortArticleAdapter extends BaseAdapter<Article> {

    private List<Article> articles;
    private Context context;

    public ShortArticleAdapter(Context context, List<Article> articles) {
        super(context, articles, true);

        this.articles = articles;
        this.context = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_short;
    }



    /**
     * createTime must be a numeric millisecond string, because it is parsed with Long.parseLong
     * for the relative date at the end.
     */
    @Override
    protected void bindItem(ViewHolder helper, Article article) {
        // Using INVISIBLE instead of GONE, here and below, keeps each row's height and alignment
        // fixed when a field is missing.
        if (TextUtils.isEmpty(article.title)) {
            helper.findView(R.id.tv_title).setVisibility(View.INVISIBLE);
        } else {
            helper.findView(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_title)).setText(article.title);
        }
        // The gray logo placeholder shows until Glide finishes loading article.pic into the top
        // image.
        Glide.with(context).load(article.pic).apply(new RequestOptions().placeholder(R.drawable.logo_gray)).into((ImageView) helper.findView(R.id.iv_top));
        // Author text is prefixed with 文/, e.g. author A shows as 文/A.
        if (TextUtils.isEmpty(article.author)) {
            helper.findView(R.id.tv_author).setVisibility(View.INVISIBLE);
        } else {
            helper.findView(R.id.tv_author).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_author)).setText("文/" + article.author);
        }
        if (TextUtils.isEmpty(article.theme)) {
            helper.findView(R.id.tv_theme).setVisibility(View.INVISIBLE);
        } else {
            helper.findView(R.id.tv_theme).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_theme)).setText(article.theme);
        }
        if (TextUtils.isEmpty(article.intro)) {
            helper.findView(R.id.tv_article_intro).setVisibility(View.INVISIBLE);
        } else {
            helper.findView(R.id.tv_article_intro).setVisibility(View.VISIBLE);
            ((TextView) helper.findView(R.id.tv_article_intro)).setText(article.intro);
        }

        if (PrivilegedUserChecker.isPrivilegedUser()) {
            // 显示只有特定用户可见的信息
            helper.findView(R.id.tv_pass).setVisibility(View.VISIBLE);
            String pass;
            // Maps the review code: 0 is under review, 1 passed, 2 not passed. Any other value
            // gives an empty string, e.g. pass 3 leaves the label blank but still visible.
            if (article.pass == 0) {
                pass = "审核中";
            }else if (article.pass == 1) {
                pass = "已通过";
            }else if (article.pass == 2) {
                pass = "未通过";
            } else {
                pass = "";
            }
            ((TextView) helper.findView(R.id.tv_pass)).setText(pass);
        } else {
            helper.findView(R.id.tv_pass).setVisibility(View.GONE);
        }

        ((TextView) helper.findView(R.id.tv_read_count)).setText(CountFormatter.formatReadCount(article.readCount));

        ((TextView) helper.findView(R.id.tv_time)).setText(RelativeDateUtils.getRelativeDate(Long.parseLong(article.createTime)));
    }
}
