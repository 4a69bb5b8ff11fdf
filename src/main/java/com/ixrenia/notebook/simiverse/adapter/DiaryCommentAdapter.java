/*
 * Binds Reply objects into comment rows through BaseAdapter's convert, filling avatar, name, time
 * and text, and clamping text longer than EXPAND_LENGTH characters behind an expand toggle whose
 * state lives on each Reply. A single loadingPosition, set by startLoading and cleared by
 * stopLoading, decides which row shows the running red LoadingBorderView. Those two methods update
 * a visible holder directly through the attached RecyclerView and otherwise request a rebind so
 * convert applies the state. Reply-button clicks go to the ReplyClickListener with the position
 * captured at bind time.
 */
package com.ixrenia.notebook.simiverse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;
import com.ixrenia.notebook.util.DateUtils2;

import java.util.List;

public class DiaryCommentAdapter extends BaseAdapter<Reply> {
    private ReplyClickListener replyClickListener;
    private RecyclerView recyclerView; // 添加RecyclerView引用
    /**
     * -1 means no row is loading; only one position is held, so a second startLoading replaces the
     * first.
     */
    private int loadingPosition = -1; // 当前正在加载的位置
    private boolean isLoadingHighlighted = false; // 是否高亮显示加载

    // 定义回复点击回调接口
    public interface ReplyClickListener {
        void onReplyClick(Reply reply, int position);
    }

    private Context context;
    private List<Reply> replies;
    /**
     * Counted in characters of reply.content, not rendered lines: a 47-character comment gets the
     * toggle and starts clamped to two lines, while a 46-character one always shows in full.
     */
    private final static int EXPAND_LENGTH = 46; // 折叠临界值

    public DiaryCommentAdapter(Context context, List<Reply> list) {
        super(context, list,true);
        this.context = context;
        this.replies = list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_item_diary_comment;
    }

    @Override
    protected void convert(ViewHolder holder, Reply reply) {
        // Captured once per bind; the reply click and the loading check both use this value rather
        // than the position at click time.
        int originalPosition = holder.getAdapterPosition();

        // 检查avatar是否为数字（结果未使用）
        try {
            if (reply.avatar != null && !reply.avatar.isEmpty()) {
                Integer.parseInt(reply.avatar);
            }
        } catch (NumberFormatException e) {
        }

        // 加载头像
        Glide.with(context).load(reply.avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.logo_round)
                .into((android.widget.ImageView)holder.findView(R.id.iv_user_avatar));
        // Both branches set a color because recycled views keep whatever background the previous
        // row gave them.
        if (reply.isSame) {
            holder.findView(R.id.lo_item_content).setBackgroundColor(context.getResources().getColor(R.color._22999999));
        } else {
            holder.findView(R.id.lo_item_content).setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // 设置用户名和时间
        holder.setText2(R.id.tv_user_name, reply.username);
        holder.setText2(R.id.tv_comment_time, DateUtils2.formatDateMinute(reply.createTime));

        // 设置评论内容并处理展开/收起
        TextView tvCommentContent = holder.findView(R.id.tv_comment_content);
        tvCommentContent.setText(reply.content);

        // 获取展开/收起控件
        TextView tvExpandDiary = holder.findView(R.id.tv_expand_diary);
        ImageView ivExpandIcon = holder.findView(R.id.iv_expand_icon);

        // 默认隐藏展开/收起按钮
        tvExpandDiary.setVisibility(View.GONE);
        ivExpandIcon.setVisibility(View.GONE);

        // 设置点击事件
        View.OnClickListener expandClickListener = v -> {
            // The flag is stored on the Reply, so the chosen state survives scrolling: the
            // initial-state branch below reads it back on the next bind.
            reply.isExpanded = !reply.isExpanded; // 切换展开状态
            if (reply.isExpanded) {
                // 展开状态
                tvCommentContent.setMaxLines(Integer.MAX_VALUE);
                tvExpandDiary.setText("收起");
                ivExpandIcon.setImageResource(R.drawable.arrow_up);
            } else {
                // 收起状态
                tvCommentContent.setMaxLines(2);
                tvExpandDiary.setText("展开");
                ivExpandIcon.setImageResource(R.drawable.arrow_down);
            }
        };

        tvExpandDiary.setOnClickListener(expandClickListener);
        ivExpandIcon.setOnClickListener(expandClickListener);

        // 确定是否需要显示展开/收起按钮
        if (reply.content != null && reply.content.length() > EXPAND_LENGTH) {
            tvExpandDiary.setVisibility(View.VISIBLE);
            ivExpandIcon.setVisibility(View.VISIBLE);

            // 初始状态
            if (reply.isExpanded) {
                tvCommentContent.setMaxLines(Integer.MAX_VALUE);
                tvExpandDiary.setText("收起");
                ivExpandIcon.setImageResource(R.drawable.arrow_up);
            } else {
                tvCommentContent.setMaxLines(2);
                tvExpandDiary.setText("展开");
                ivExpandIcon.setImageResource(R.drawable.arrow_down);
            }
        } else {
            // 文本较短时不需要展开/收起功能
            tvCommentContent.setMaxLines(Integer.MAX_VALUE);
        }

        // 创建回复按钮
        TextView replyButton = new TextView(context);
        replyButton.setText("回复");
        replyButton.setTextColor(context.getResources().getColor(R.color.grey));
        replyButton.setTextSize(12);
        replyButton.setPadding(10, 5, 10, 5);

        // 设置回复按钮点击事件
        replyButton.setOnClickListener(v -> notifyReplyClick(reply, originalPosition, v));

        // Children tagged reply_btn are stripped from ll_comment_info so a recycled row carries
        // none from an earlier bind.
        LinearLayout commentInfo = holder.findView(R.id.ll_comment_info);

        // 移除可能已存在的回复按钮
        for (int i = 0; i < commentInfo.getChildCount(); i++) {
            View child = commentInfo.getChildAt(i);
            if (child.getTag() != null && "reply_btn".equals(child.getTag())) {
                commentInfo.removeView(child);
                i--; // 因为移除后索引会变化，所以需要减1
            }
        }

        // 设置标签以便后续可以识别并移除
        replyButton.setTag("reply_btn");

        // 设置边框风格的加载动画
        View loadingBorder = holder.findView(R.id.item_loading_border);
        // The color is set to red on every bind; the border is shown and started only on
        // loadingPosition and hidden and stopped on every other row, so a recycled view never
        // keeps another row's animation.
        if (loadingBorder instanceof LoadingBorderView) {
            // 设置红色边框
            ((LoadingBorderView) loadingBorder).setLoadingColor(Color.RED);

            // 检查是否应该显示加载动画
            if (originalPosition == loadingPosition) {
                loadingBorder.setVisibility(View.VISIBLE);
                ((LoadingBorderView) loadingBorder).start();
            } else {
                loadingBorder.setVisibility(View.INVISIBLE);
                ((LoadingBorderView) loadingBorder).stop();
            }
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

    /**
     * Returns null before attachment or when the row has no holder on screen; callers then fall
     * back to notifyItemChanged.
     */
    private ViewHolder findViewHolder(int position) {
        if (recyclerView == null) {
            return null;
        }
        return (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void notifyReplyClick(Reply reply, int originalPosition, View v) {
        if (replyClickListener != null) {
            replyClickListener.onReplyClick(reply, originalPosition);
        }
    }

    // 在适配器中添加加载状态管理
    public void startLoading(int position, boolean highlight) {
        // Out-of-range positions are ignored: no state changes and nothing is rebound.
        if (position < 0 || position >= replies.size()) return;

        loadingPosition = position;
        isLoadingHighlighted = highlight;

        // 尝试直接更新ViewHolder
        ViewHolder holder = findViewHolder(position);
        // A visible holder is started directly; otherwise notifyItemChanged lets convert start the
        // border when the row is bound.
        if (holder != null) {
            View loadingBorder = holder.findView(R.id.item_loading_border);
            if (loadingBorder instanceof LoadingBorderView) {
                loadingBorder.setVisibility(View.VISIBLE);
                ((LoadingBorderView) loadingBorder).start();
            }
        } else {
            // 如果无法直接更新，则调用notifyItemChanged
            notifyItemChanged(position);
        }
    }

    public void stopLoading(int position) {
        if (position < 0 || position >= replies.size()) return;

        // 只有当停止加载的位置与当前加载位置匹配时才停止
        if (loadingPosition == position) {
            // Reached only for the position currently marked, so stopping row 3 while row 5 is
            // loading leaves row 5 running.
            loadingPosition = -1;

            // 尝试直接更新ViewHolder
            ViewHolder holder = findViewHolder(position);
            if (holder != null) {
                View loadingBorder = holder.findView(R.id.item_loading_border);
                if (loadingBorder instanceof LoadingBorderView) {
                    ((LoadingBorderView) loadingBorder).stop();
                    loadingBorder.setVisibility(View.INVISIBLE);
                }
            } else {
                // 如果无法直接更新，则调用notifyItemChanged
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so findViewHolder can reach visible holders; until this runs, startLoading and
        // stopLoading only call notifyItemChanged.
        this.recyclerView = recyclerView;
    }

    // 添加setter方法
    public void setOnReplyClickListener(ReplyClickListener listener) {
        this.replyClickListener = listener;
    }
}
