/*
 * Binds folder rows: each Category gets its pattern image, name and creation date written into one
 * inflated item view.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.PatternImageLoader;
import com.ixrenia.notebook.view.PatternOnShapeImageView;

import java.util.List;

public class LocationFoldAdapter extends BaseAdapter<Category> {

    private List<Category> categories;
    private Context context;

    public LocationFoldAdapter(Context context, List<Category> categories) {
        super(context, categories, false);
        this.context = context;
        this.categories = categories;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fold_location;
    }

    @Override
    protected void bindItem(ViewHolder holder, Category category) {
        ((PatternOnShapeImageView) holder.findView(R.id.iv_writing)).setImageResource((R.drawable.list_ic_bottom_create_folder));
        PatternImageLoader.loadPattern(context, category.categoryPic, ((PatternOnShapeImageView) holder.findView(R.id.iv_writing)),
                R.drawable.logo_trans);
        ((TextView) holder.findView(R.id.tv_writing_name)).setText(category.categoryName);
        ((TextView) holder.findView(R.id.tv_writing_date))
                .setText(DateUtils2.formatDateSlash(category.createDate));
    }
}
