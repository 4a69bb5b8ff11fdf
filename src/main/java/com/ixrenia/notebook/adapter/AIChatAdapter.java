/*
 * Shows a chat transcript in a RecyclerView, picking an AI bubble or a user bubble for each
 * message from its who field. getItemViewType returns that field, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills in the text. For user rows it also loads the stored
 * user's avatar, cropped to a circle. A long press on any row passes the message content to an
 * optional listener set through setListener.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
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
import com.ixrenia.notebook.model.Message;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;

import java.util.List;

public class AIChatAdapter extends RecyclerView.Adapter {

    private List<Message> messages;
    private Context context;
    private OnMessageLongClickListener listener;
    private User user;

    public AIChatAdapter(Context context, List<Message> messages) {
        this.messages = messages;
        this.context = context;
        // The user is read once, when the adapter is built; if it is null then, user rows never
        // start an avatar load.
        user = HistoryStore.getInstance().getUser();
    }

    public void setListener(OnMessageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The who value is used directly as the view type, so it has to agree with the check in
        // onCreateViewHolder: 0 gives an AI row, any other value a user row.
        return messages.get(position).who;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiMessageViewHolder) {
            ((AiMessageViewHolder) holder).messageText.setText(messages.get(position).content);
        } else if (holder instanceof UserMessageViewHolder) {
            ((UserMessageViewHolder) holder).messageText.setText(messages.get(position).content);
            if (user != null) {
                Glide.with(context).load(user.avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(((UserMessageViewHolder) holder).avatarView);
            }
        }

        // The listener is looked up when the press happens, so setListener may be called after
        // rows are already bound.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageLongClick(messages.get(position).content);
                }
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs after the listener.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // For example, who = 0 inflates item_ai_message, while who = 1 or any other value inflates
        // item_user_message.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ai_message, parent, false);
            return new AiMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_message, parent, false);
            return new UserMessageViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts whenever messages before it are
        // inserted or removed.
        return position;
    }

    public interface OnMessageLongClickListener {
        void onMessageLongClick(String content);
    }

    class UserMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;
        private ImageView avatarView;

        public UserMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_user_msg);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    class AiMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;

        public AiMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_ai_msg);
        }
    }
}
