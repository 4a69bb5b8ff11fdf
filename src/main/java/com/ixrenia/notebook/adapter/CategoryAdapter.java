/*
 * Shows note categories in the item_writing row layout, each with a pattern image, a name and a
 * creation date. It implements ItemTouchListener by allowing every move while changing nothing
 * when a move or swipe is reported.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemTouchListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.PatternImageLoader;
import com.ixrenia.notebook.view.PatternOnShapeImageView;
import com.ixrenia.pluto.util.LogUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter<Category> implements ItemTouchListener {

    private final Context context;
    private final List<Category> categories;

    public CategoryAdapter(Context context, List<Category> datas) {
        super(context, datas, true);
        this.context = context;
        categories = datas;
    }

    @Override
    protected void convert(ViewHolder holder, Category item) {
        ((PatternOnShapeImageView) holder.findView(R.id.iv_writing)).setImageResource(R.drawable.list_ic_bottom_create_folder);
        LogUtils.info("categoryPic-->: " + item.categoryPic);
        // The create-folder icon is set first, so a recycled view does not keep the previous
        // category's picture. PatternImageLoader is then given item.categoryPic, the same view,
        // and R.drawable.logo_trans.
        PatternImageLoader.loadPattern(
                context,
                item.categoryPic,
                (PatternOnShapeImageView) holder.findView(R.id.iv_writing),
                R.drawable.logo_trans
        );
        ((TextView) holder.findView(R.id.tv_writing_name)).setText(item.categoryName);
        ((ImageView) holder.findView(R.id.iv_writing)).setPadding(0, 0, 0, 0);
        ((TextView) holder.findView(R.id.tv_writing_date)).setText(DateUtils2.formatDateSlash(item.createDate));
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
