/*
 * Shows a list of tag strings, one per item, by writing each string into the tv_tag_name text
 * view. It passes false to the base class flag, the slot where TagAdapter forwards its selectable
 * argument.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;

import java.util.List;

public class SelectTagAdapter extends BaseAdapter<String> {

    private List<String> tags;

    private Context context;

    public SelectTagAdapter(Context context, List<String> tags) {
        super(context, tags, false);
        this.context = context;
        this.tags = tags;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_tag_item;
    }

    @Override
    protected void bindItem(ViewHolder helper, String tag) {
        ((TextView) helper.findView(R.id.tv_tag_name)).setText(tag);
    }
}
