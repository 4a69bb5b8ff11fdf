/*
 * Binds WeeklyReview entries into rows showing the week's date range and an unread marker.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.view.View;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.WeeklyReview;
import com.ixrenia.notebook.util.WeeklyReviewUtil;

import java.util.List;

public class WeeklyReviewAdapter extends BaseAdapter<WeeklyReview> {

    public WeeklyReviewAdapter(Context context, List<WeeklyReview> data) {
        super(context, data, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_weekly_review;
    }

    @Override
    protected void bindItem(ViewHolder helper, WeeklyReview item) {
        // The range is formatted from weekStart and the exclusive weekEndExclusive. The unread
        // view is visible exactly when isRead is false.
        helper.setText2(R.id.tv_week_period,
                WeeklyReviewUtil.formatWeekRange(item.weekStart, item.weekEndExclusive, true));
        helper.findView(R.id.tv_unread).setVisibility(item.isRead ? View.GONE : View.VISIBLE);
    }
}
