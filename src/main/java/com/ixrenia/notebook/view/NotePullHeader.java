/*
 * Note-list header; it only calls PullHeader's single-Context constructor.
 */
package com.ixrenia.notebook.view;

import android.content.Context;

import com.ixrenia.notebook.simiverse.view.PullHeader;

/**
 * 下拉刷新页头 for the note lists; the same header as PullHeader, with its default texts.
 */
public class NotePullHeader extends PullHeader {

    public NotePullHeader(Context context) {
        super(context);
    }
}
