/*
 * Lists the notes of a category in the item_writing layout, each with a document icon, a title and
 * a date. Every drag is allowed, but the list order is left unchanged.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemTouchListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.DateUtils2;

import java.util.List;

public class CategoryHistoryAdapter extends BaseAdapter<History> implements ItemTouchListener {

    private final Context context;
    private final List<History> histories;

    public CategoryHistoryAdapter(Context context, List<History> datas) {
        super(context, datas, true);
        this.context = context;
        histories = datas;
    }

    @Override
    protected void convert(ViewHolder holder, History item) {
        ((ImageView) holder.findView(R.id.iv_writing)).setImageResource(R.drawable.list_ic_document);
        // An untitled note is named by its date, which is item.date parsed as a long, as is the
        // date line below; a date that is not numeric makes parsing throw.
        if (TextUtils.isEmpty(item.title)) {
            ((TextView) holder.findView(R.id.tv_writing_name)).setText(DateUtils2.formatChineseDate(Long.parseLong(item.date)));
        } else {
            ((TextView) holder.findView(R.id.tv_writing_name)).setText(item.title);
        }
        ((ImageView) holder.findView(R.id.iv_writing)).setPadding(0, 0, 0, 0);
        // The date line is made visible on every bind, so the row does not depend on the layout's
        // default visibility.
        holder.findView(R.id.tv_writing_date).setVisibility(View.VISIBLE);
        ((TextView) holder.findView(R.id.tv_writing_date)).setText(DateUtils2.formatDateSlash(Long.parseLong(item.date)));
    }

    @Override
    public void onItemMove(int from, int to) {
    }

    @Override
    public void onItemSwipe(int position) {
    }

    @Override
    public boolean canMoveItem(int from, int to) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_writing;
    }
}
