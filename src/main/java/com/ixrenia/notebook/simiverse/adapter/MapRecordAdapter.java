/*
 * Binds UserMapData records into map-record rows: the district parsed from the address, content,
 * time, picture and, when open is 1, formatted read and reply counts, with a lock icon in their
 * place otherwise. Detail-button and reply-area clicks go to an optional MapRecordClickListener
 * with the holder's position at click time. It keeps no loading position: startLoadingHighlighted
 * and stopLoading act only on a holder visible in the attached RecyclerView, and convert hides the
 * border on every bind.
 */
package com.ixrenia.notebook.simiverse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.AddressParser;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;
import com.ixrenia.notebook.util.DateUtils2;

import java.util.List;

public class MapRecordAdapter extends BaseAdapter<UserMapData> {
    private Context context;
    /**
     * The same list given to BaseAdapter; here it only bounds-checks positions for the loading
     * methods.
     */
    private List<UserMapData> records; // 数据列表
    private RecyclerView recyclerView;
    private MapRecordClickListener clickListener;

    /**
     * clickListener is set only by the three-argument constructor; with this one both click
     * handlers do nothing.
     */
    public MapRecordAdapter(Context context, List<UserMapData> data) {
        super(context, data, true);
        this.records = data;
        this.context = context;
    }

    public MapRecordAdapter(Context context, List<UserMapData> data, MapRecordClickListener listener) {
        super(context, data, true);
        this.records = data;
        this.context = context;
        this.clickListener = listener;
    }

    public interface MapRecordClickListener {
        void onViewDetailClick(UserMapData data, int position);
        void onReplyAreaClick(UserMapData data, int position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_item_map_record; // 条目布局
    }

    @Override
    protected void convert(ViewHolder holder, UserMapData data) {
        // Holders are reused across rows, so a border left running from another row is stopped and
        // hidden before the new data is bound.
        View recycledBorder = holder.findView(R.id.item_loading_border);
        if (recycledBorder instanceof LoadingBorderView) {
            ((LoadingBorderView) recycledBorder).stop();
            recycledBorder.setVisibility(View.INVISIBLE);
        }
        // 1. 设置地址
        if (TextUtils.isEmpty(data.addr)) {
            // An empty or null addr hides the label; otherwise only the district part returned by
            // AddressParser is shown.
            holder.findView(R.id.tv_location_name).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_location_name).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_location_name)).setText(AddressParser.parseDistrict(data.addr));
        }
        // 2. 设置内容文本
        if (TextUtils.isEmpty(data.content)){
            holder.findView(R.id.tv_content_detail).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.tv_content_detail).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_content_detail)).setText(data.content);
        }

        // 3. 设置时间
        String time = DateUtils2.formatDateMinute(data.createTime);
        ((TextView) holder.findView(R.id.tv_time)).setText(time);

        // 4. 根据open状态显示不同数据
        if (data.open == 1){
            // open == 1: 显示阅读和回复数量
            holder.findView(R.id.tv_comment_count).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_comment_icon).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_reply_count).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_reply_icon).setVisibility(View.VISIBLE);
            // Every visibility is set in both branches because a recycled row may last have shown
            // a record with the other open state.
            holder.findView(R.id.iv_lock_icon).setVisibility(View.GONE);
            
            // 使用CountFormatter格式化数字显示
            ((TextView) holder.findView(R.id.tv_comment_count)).setText(CountFormatter.formatCount(data.readCount));
            ((TextView) holder.findView(R.id.tv_reply_count)).setText(CountFormatter.formatCount(data.replyCount));
        } else {
            // open != 1: 隐藏阅读和回复数量，显示锁定图标
            holder.findView(R.id.tv_comment_count).setVisibility(View.GONE);
            holder.findView(R.id.iv_comment_icon).setVisibility(View.GONE);
            holder.findView(R.id.tv_reply_count).setVisibility(View.GONE);
            holder.findView(R.id.iv_reply_icon).setVisibility(View.GONE);
            holder.findView(R.id.iv_lock_icon).setVisibility(View.VISIBLE);
        }

        // 设置查看详情按钮点击事件
        holder.findView(R.id.tv_view_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects inserts or removals
                    // since binding, and it is -1 (NO_POSITION) if the row has been removed.
                    clickListener.onViewDetailClick(data, holder.getAdapterPosition());
                }
            }
        });

        // 设置回复区域点击事件
        holder.findView(R.id.fl_reply_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onReplyAreaClick(data, holder.getAdapterPosition());
                }
            }
        });

        // An empty or null pic hides the image view and skips loading.
        if (TextUtils.isEmpty(data.pic)){
            holder.findView(R.id.iv_user_data_pic).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.iv_user_data_pic).setVisibility(View.VISIBLE);
            // 使用Glide加载封面图
            String imageUrl = data.pic;
            // Loaded without a placeholder or transform, sized to the target ImageView.
            Glide.with(context)
                    .load(imageUrl)
                    .into((ImageView) holder.findView(R.id.iv_user_data_pic));
        }
    }

    @Override
    public void setLoadState(int what) {
        // BaseAdapter的自定义实现
    }

    @Override
    public void setLoadEndView(View loadEndView) {
        // BaseAdapter的自定义实现
    }

    public void stopLoading(int position) {
        // This only touches a holder that is currently visible. Off-screen rows are not refreshed,
        // and convert resets the border when a view is rebound.
        if (position >= 0 && position < records.size()) {
            ViewHolder holder = findViewHolder(position);
            if (holder != null) {
                View loadingBorder = holder.findView(R.id.item_loading_border);
                if (loadingBorder instanceof LoadingBorderView) {
                    ((LoadingBorderView) loadingBorder).stop();
                    loadingBorder.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private ViewHolder findViewHolder(int position) {
        if (recyclerView == null) {
            return null;
        }
        return (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    public void startLoading(int position) {
        // The border uses the _2c2c2c color here; the highlighted variant uses red.
        startLoadingHighlighted(position, false);
    }

    public void startLoadingHighlighted(int position, boolean highlight) {
        // Positions outside the list are ignored; for a valid one only a holder currently visible
        // is colored, shown and started, and no rebind is requested otherwise.
        if (position < 0 || position >= records.size()) return;
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View loadingBorder = holder.findView(R.id.item_loading_border);
            if (loadingBorder instanceof LoadingBorderView) {
                if (highlight) {
                    ((LoadingBorderView) loadingBorder).setLoadingColor(Color.RED);
                } else {
                    ((LoadingBorderView) loadingBorder).setLoadingColor(ContextCompat.getColor(context,R.color._2c2c2c));
                }
                loadingBorder.setVisibility(View.VISIBLE);
                ((LoadingBorderView) loadingBorder).start();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for findViewHolder and startLoadingHighlighted, which both look holders up in
        // this view.
        this.recyclerView = recyclerView;
    }
}
