/*
 * Callback contract through which article list rows report approve, collect, copy and share taps
 * to their host.
 */
package com.ixrenia.notebook.adapter;

import android.view.View;

import com.ixrenia.notebook.model.Article;

public interface ArticleActionListener {
    void onApprove(Article article);
    void onCollect(Article article);
    void onCopy(Article article);
    void onShare(Article article, View anchor);
}
