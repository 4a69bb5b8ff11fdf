/*
 * Shows tag strings in one of two layouts, chosen by the searchMode flag fixed at construction.
 * When the CommonSettingManager option isScareMinEnabled is off, the tag text shrinks to 11sp.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.util.CommonSettingManager;

import java.util.List;

public class TagAdapter extends BaseAdapter<String> {

    private List<String> tags;
    private Context context;
    private boolean searchMode;

    public TagAdapter(Context context, List<String> tags, boolean selectable, boolean searchMode) {
        // selectable goes straight to the base class flag that the other adapters hard-code.
        super(context, tags, selectable);
        this.context = context;
        this.tags = tags;
        this.searchMode = searchMode;
    }

    @Override
    protected int getLayoutResId() {
        return searchMode ? R.layout.item_tag_search : R.layout.item_tag;
    }

    @Override
    protected void bindItem(ViewHolder helper, String tag) {
        ((TextView) helper.findView(R.id.tv_tag)).setText(tag);
        CommonSettingManager commonSettingManager = CommonSettingManager.getInstance();
        // setTextSize(float) uses sp units, so 11f means 11sp. When the option is on, the text
        // size is left as it is.
        if (!commonSettingManager.isScareMinEnabled()) {
            ((TextView) helper.findView(R.id.tv_tag)).setTextSize(11f);
        }
    }
}
