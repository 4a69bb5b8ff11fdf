/*
 * Binds History entries into waste-basket rows that show the plain text of the entry's word and
 * its formatted date-time.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HtmlUtils;

import java.util.List;

public class WasterBasketAdapter extends BaseAdapter<History> {

    public WasterBasketAdapter(Context context, List<History> data) {
        super(context, data, false);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_waste_basket;
    }

    @Override
    protected void bindItem(ViewHolder helper, History item) {
        // Newlines are removed before HTML and entities are stripped, so the content appears as
        // one run of text. item.word must be non-null, and item.date must be a numeric millisecond
        // string.
        String content = HtmlUtils.stripHtmlAndEntities(item.word.replace("\n", ""));
        ((TextView) helper.findView(R.id.tv_article_content)).setText(content);

        ((TextView) helper.findView(R.id.tv_time)).setText(DateUtils2.formatDateTime(Long.parseLong(item.date)));
    }
}
