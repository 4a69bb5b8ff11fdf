/*
 * Shows a butler-and-user chat in a RecyclerView, picking one of two row layouts from each
 * message's who value. The newest butler message, unless it is one of three fixed status texts, is
 * revealed one character at a time by a Runnable reposted on a Handler, which reports progress and
 * completion to an optional TypingListener. typedPositions, isTyping and typingPosition are shared
 * by onBindViewHolder, typeText and cancelTyping, so each row types once until clearTypingState
 * resets them. Long-pressing any row passes its text to the ContentCopyListener, and user rows use
 * the avatar of the user read from HistoryStore at construction.
 */
package com.ixrenia.notebook.simiverse.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.model.ChatMessage;
import com.ixrenia.notebook.util.HistoryStore;

import java.util.ArrayList;
import java.util.List;

public class ButlerChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These must match ChatMessage.who, because getItemViewType returns who unchanged;
     * onCreateViewHolder inflates the butler layout only for 0 and the user layout for any other
     * value.
     */
    private static final int VIEW_TYPE_BUTLER = 0;
    private static final int VIEW_TYPE_USER = 1;
    private List<ChatMessage> messages;
    private Context context;

    // 打字机效果相关变量
    private boolean isTyping = false;
    private int typingPosition = -1;
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that created the
     * adapter; typing ticks run there, and cancelTyping and typeText drop every pending tick on
     * it.
     */
    private Handler handler = new Handler();
    private int typingDelay = 30; // 打字速度 (ms/字符)
    /**
     * onBindViewHolder shows the full text at once for any position listed here; only
     * clearTypingState empties the list.
     */
    private List<Integer> typedPositions = new ArrayList<>(); // 跟踪已经显示过打字效果的位置
    private User user;

    // 定义回调接口
    public interface TypingListener {
        void onTypingProgress(int position, int currentLength, int totalLength);
        void onTypingFinished(int position);
    }

    // 打字监听器
    private TypingListener typingListener;

    // 内容复制监听器
    public interface ContentCopyListener {
        void onCopy(String content);
    }

    private ContentCopyListener contentListener;

    public ButlerChatAdapter(Context mContext, List<ChatMessage> messages) {
        this.context = mContext;
        this.messages = messages;
        // Read once, so every user row shows this one user's avatar for the adapter's lifetime.
        this.user = HistoryStore.getInstance().getUser();
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        return message.who;
    }

    public void markTyped(int position) {
        // 仅查询该位置，不修改记录
        typedPositions.contains(position);
    }

    public void clearTypingState() {
        // 清除所有打字效果状态，允许重新显示打字效果
        typedPositions.clear();
        // 取消当前正在进行的打字效果
        cancelTyping();
        // typedPositions is emptied before this full rebind, so the last butler message passes the
        // typing check again and is retyped from its first character.
        notifyDataSetChanged();
    }

    /**
     * 设置复制监听器
     */
    public void setContentListener(ContentCopyListener listener) {
        this.contentListener = listener;
    }

    /**
     * 处理管家消息长按事件
     */
    private boolean onButlerMessageLongClick(ChatMessage message, View view) {
        if (contentListener != null) {
            contentListener.onCopy(message.content);
        }
        // Returning true consumes the long press, so no click is delivered for the same touch.
        return true;
    }

    /**
     * 处理用户消息长按事件
     */
    private boolean onUserMessageLongClick(ChatMessage message, View view) {
        if (contentListener != null) {
            contentListener.onCopy(message.content);
        }
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BUTLER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_butler_message, parent, false);
            return new ButlerMessageHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_butler_user_message, parent, false);
            return new UserMessageHolder(view);
        }
    }

    public void setTypingListener(TypingListener listener) {
        this.typingListener = listener;
    }

    /**
     * 取消当前正在进行的打字效果
     */
    public void cancelTyping() {
        // 移除所有Handler回调
        handler.removeCallbacksAndMessages(null);
        // 重置打字状态
        isTyping = false;
        // 刷新正在打字的条目
        if (typingPosition >= 0 && typingPosition < messages.size()) {
            // This rebind shows the whole text: the position was added to typedPositions when
            // typing began, so onBindViewHolder takes its plain setText branch; typingPosition
            // itself keeps its value.
            notifyItemChanged(typingPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);

        if (holder instanceof ButlerMessageHolder) {
            ButlerMessageHolder butlerHolder = (ButlerMessageHolder) holder;

            // 检查是否需要打字机效果（只在最后一个消息且是管家消息时）
            if (position == messages.size() - 1 &&
                message.who == 0 && // 管家消息
                !message.content.equals("小熙思考ing...") &&
                !message.content.equals("系统好像出错了哦~") &&
                !message.content.equals("我的思路有点乱，您能再说一次吗？") &&
                !typedPositions.contains(position)) {

                // 启动打字机效果
                if (!isTyping || typingPosition != position) {
                    // The position is recorded before the animation starts, so rebinding this row
                    // later, for example after scrolling, shows the whole text instead of
                    // restarting it.
                    isTyping = true;
                    typingPosition = position;
                    typedPositions.add(position);

                    // 开始打字动画
                    typeText(butlerHolder.tvContent, message.content);
                }
            } else {
                // 直接显示全部文本
                butlerHolder.tvContent.setText(message.content);
            }

            // 设置长按监听器
            butlerHolder.itemView.setOnLongClickListener(v -> onButlerMessageLongClick(message, v));

        } else if (holder instanceof UserMessageHolder) {
            UserMessageHolder userHolder = (UserMessageHolder) holder;
            userHolder.tvContent.setText(message.content);
            Glide.with(context)
                    .load(user.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.logo_round)
                    .into(userHolder.ivAvatar);

            // 设置长按监听器
            userHolder.itemView.setOnLongClickListener(v -> onUserMessageLongClick(message, v));
        }
    }

    // 打字机效果实现
    private void typeText(TextView textView, String fullText) {
        // All ticks share this handler, so clearing it first leaves at most one animation running
        // when a new message starts typing.
        handler.removeCallbacksAndMessages(null);

        // A one-element array lets the anonymous Runnable advance the counter, which a captured
        // local int cannot.
        final int[] index = {0};
        final String text = fullText;

        Runnable typingRunnable = new Runnable() {
            @Override
            public void run() {
                // index runs from 0 to text.length() inclusive, giving length+1 ticks: for "Hi"
                // the view shows "", "H", then "Hi", progress reports 1/2, 2/2, 3/2, and after the
                // third tick index is 3, so onTypingFinished fires.
                if (index[0] <= text.length()) {
                    String currentText = text.substring(0, index[0]);
                    textView.setText(currentText);
                    index[0]++;

                    // 回调进度
                    if (typingListener != null) {
                        typingListener.onTypingProgress(typingPosition, index[0], text.length());
                    }

                    // 继续打字
                    if (index[0] <= text.length()) {
                        // At 30 ms per tick a 100-character reply takes 100 delays, about 3
                        // seconds, since the first tick is posted without delay.
                        handler.postDelayed(this, typingDelay);
                    } else {
                        // 打字完成
                        isTyping = false;
                        if (typingListener != null) {
                            typingListener.onTypingFinished(typingPosition);
                        }
                    }
                }
            }
        };

        // 开始运行
        handler.post(typingRunnable);
    }

    // 管家消息ViewHolder
    static class ButlerMessageHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView ivAvatar;

        ButlerMessageHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_butler_content);
            ivAvatar = itemView.findViewById(R.id.iv_butler_avatar);
        }
    }

    // 用户消息ViewHolder
    static class UserMessageHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView ivAvatar;

        UserMessageHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_user_content);
            ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        }
    }
}
