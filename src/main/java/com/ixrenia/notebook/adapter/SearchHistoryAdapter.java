/*
 * Binds saved History entries into search result rows. Each entry's stored content is looked up by
 * its date key. That content is stripped of HTML for the text preview and scanned for image URLs
 * for the thumbnail. Text, time and title are each written through KeywordHighlighter with the
 * keyword last set by setKeyword, so that keyword decides what is highlighted when rows are bound.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HtmlUtils;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.util.ImageUrlParser;
import com.ixrenia.notebook.util.KeywordHighlighter;

import java.io.File;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter<History> {
    private Context context;
    private List<History> histories;
    private String keyword;

    public SearchHistoryAdapter(Context context, List<History> histories) {
        super(context, histories, true);
        this.context = context;
        this.histories = histories;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_search_history;
    }

    @Override
    protected void bindItem(ViewHolder helper, History item) {
        // item.date is the lookup key into HistoryStore. Below, it is also parsed as a millisecond
        // timestamp, so it must be a numeric string or Long.parseLong throws
        // NumberFormatException.
        List<String> imgs = ImageUrlParser.parseImageUrls(HistoryStore.getInstance().getContent(item.date));
        String histroy = HtmlUtils.stripHtmlKeepLines(HistoryStore.getInstance().getContent(item.date));
        if (histories != null && histories.size() > 0) {
            // Drops at most one leading newline from the stripped text, so the preview does not
            // open on a blank line. Any further leading newlines remain.
            if (histroy.startsWith("\n")) {
                histroy = histroy.substring(1);
            }
        }

        ((TextView) helper.findView(R.id.tv_history)).setText("");
        KeywordHighlighter.highlight(((TextView) helper.findView(R.id.tv_history)), keyword, histroy);

        ((TextView) helper.findView(R.id.tv_history_time)).setText("");
        KeywordHighlighter.highlight(((TextView) helper.findView(R.id.tv_history_time)), keyword,
                DateUtils2.formatHistoryTime(Long.parseLong(item.date)));

        ((TextView) helper.findView(R.id.tv_history_title)).setText("");
        // An untitled entry falls back to its formatted date as the title.
        if (TextUtils.isEmpty(item.title)) {
            KeywordHighlighter.highlight(((TextView) helper.findView(R.id.tv_history_title)), keyword,
                    DateUtils2.formatTitleDate(Long.parseLong(item.date)));
        } else {
            KeywordHighlighter.highlight(((TextView) helper.findView(R.id.tv_history_title)), keyword,
                    item.title);
            helper.findView(R.id.tv_history_title).setVisibility(View.VISIBLE);
        }

        if (imgs.size() > 0) {
            // Only the first image URL is used, with single quotes removed, e.g. 'a.jpg' becomes
            // a.jpg. If a local file exists at that path it is loaded directly; otherwise the
            // server URL built from the path is loaded.
            String img = imgs.get(0).replace("'","");
            File file = new File(img);
            if (file.exists()) {
                Glide.with(context).load(img).into((ImageView) helper.findView(R.id.iv_img));
            } else {
                String serverUrl = ImageDownloadManager.getInstance().buildServerUrl(img);
                new StringBuilder().append("历史列表需要加载地址-->").append(serverUrl);
                Glide.with(context).load(serverUrl).into((ImageView) helper.findView(R.id.iv_img));
            }
            helper.findView(R.id.iv_img).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_img).setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the highlight term; rows pick it up the next time they are bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
