/*
 * Note-list footer; it only calls PullFooter's single-Context constructor.
 */
package com.ixrenia.notebook.view;

import android.content.Context;

import com.ixrenia.notebook.simiverse.view.PullFooter;

/**
 * 上拉加载页脚 for the note lists; the same footer as PullFooter, with its default texts.
 */
public class NotePullFooter extends PullFooter {

    public NotePullFooter(Context context) {
        super(context);
    }
}
