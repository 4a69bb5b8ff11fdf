/*
 * Binds notification messages into rows: an unread dot from hadRead and, for type 0, the replying
 * user's avatar, name and text taken from the embedded Reply, plus the map record's picture; other
 * types get empty name and text and no picture. One tap reports the message to both the
 * MessageClickListener and the delete ItemClickListener. loadingPosition and isLoadingHighlighted,
 * set by startLoadingHighlighted and cleared by stopLoading, are read back in convert so the
 * border survives rebinding, while visible holders are updated directly through the attached
 * RecyclerView.
 */
package com.ixrenia.notebook.simiverse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.view.FadeTextView;
import com.ixrenia.notebook.simiverse.view.GradientAlphaImageView;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;
import com.ixrenia.notebook.util.DateUtils2;

import java.util.List;

public class NoteMessageAdapter extends BaseAdapter<MapNoteMessage<?>> {
    private static final int VIEW_TYPE_LIMIT = 2;
    public interface MessageClickListener {
        void onMessageClick(MapNoteMessage<?> message, int position);
    }

    private MessageClickListener messageClickListener;
    // Long-press opens the record (BaseAdapter's long-click listener), so a tap asks to delete the notice.
    private ItemClickListener<MapNoteMessage<?>> deleteClickListener;
    private RecyclerView recyclerView;
    /**
     * -1 means no row; together with isLoadingHighlighted it is read in convert, so a rebind
     * reproduces the border state.
     */
    private int loadingPosition = -1; // 当前正在加载的位置
    private boolean isLoadingHighlighted = false; // 是否高亮显示加载

    private Context context;
    private List<MapNoteMessage<?>> messages;

    public NoteMessageAdapter(Context context, List<MapNoteMessage<?>> messages) {
        super(context, messages, true);
        this.context = context;
        this.messages = messages;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_item_note_message;
    }

    @Override
    protected void convert(ViewHolder holder, MapNoteMessage<?> message) {
        // Taken at bind time and passed to the MessageClickListener, while the delete listener
        // gets the position read at tap time.
        int originalPosition = holder.getAdapterPosition();

        // 根据hadRead字段设置未读小红点的可见性
        // hadRead=0表示未读，显示小红点；其他值隐藏小红点
        holder.findView(R.id.view_unread_dot).setVisibility(message.hadRead == 0 ? View.VISIBLE : View.GONE);

        // These empty defaults remain for every type other than 0 and for a reply payload that is
        // neither a Reply nor a LinkedTreeMap.
        String userName = "";
        String avatar = "";
        String content = "";

        if (message.type == 0) { // 回复
            Reply messageContent = null;
            // The generic payload can arrive as a Gson LinkedTreeMap, which is what Gson produces
            // when it deserializes a field without a concrete type.
            if (message.message instanceof LinkedTreeMap) {
                // 如果是LinkedTreeMap，需要转换为Reply对象
                Gson gson = new Gson();
                // Round-tripping through JSON maps the tree's keys onto Reply fields, so the
                // avatar, username and content below come out as for a typed Reply.
                messageContent = gson.fromJson(gson.toJson(message.message), Reply.class);
            } else if (message.message instanceof Reply) {
                messageContent = (Reply) message.message;
            }
            if (messageContent != null) {
                avatar = messageContent.avatar;
                userName = messageContent.username;
                content = messageContent.content;
            }

            holder.findView(R.id.iv_user_map_data_pic).setVisibility(View.VISIBLE);
            ((GradientAlphaImageView) holder.findView(R.id.iv_user_map_data_pic)).setCornerRadius(6f);
            Glide.with(context)
                    .load(message.userMapDataPic).
                    placeholder(R.drawable.map_add_placeholder)
                    .into((ImageView) holder.findView(R.id.iv_user_map_data_pic));
        }else{
            // Hidden for non-reply types so a recycled row does not keep a picture from an earlier
            // reply row.
            holder.findView(R.id.iv_user_map_data_pic).setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.logo_round)
                .into((android.widget.ImageView)holder.findView(R.id.iv_user_avatar));

        // 设置用户名和时间
        holder.setText2(R.id.tv_user_name, userName);
        holder.setText2(R.id.tv_message_time, DateUtils2.formatDateMinute(message.createTime));

        FadeTextView textView = holder.findView(R.id.tv_message_content);
        // The prefix is added for every type, so non-reply rows show it followed by empty text.
        textView.setFadeRatio(0.14f);
        textView.setText("评论了你：" + content);
        
        // 设置item点击事件
        holder.getRootView().setOnClickListener(v -> {
            // The message listener runs first, then the delete listener, on the same tap.
            notifyMessageClick(message, originalPosition, v);
            if (deleteClickListener != null) {
                deleteClickListener.onItemClick(holder, message, holder.getAdapterPosition());
            }
        });
        
        // 设置边框风格的加载动画
        View loadingBorder = holder.findView(R.id.item_loading_border);
        // Color follows the stored highlight flag, red or colorPrimary, so after a rebind a normal
        // border uses colorPrimary rather than the _2c2c2c that startLoadingHighlighted applies
        // directly.
        if (loadingBorder instanceof LoadingBorderView) {
            // 设置加载颜色：高亮模式使用红色，普通模式使用当前主题色
            if (isLoadingHighlighted) {
                ((LoadingBorderView) loadingBorder).setLoadingColor(Color.RED);
            } else {
                ((LoadingBorderView) loadingBorder).setLoadingColor(context.getResources().getColor(R.color.colorPrimary));
            }
            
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

    public void setOnMessageClickListener(MessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public void setOnDeleteClickListener(ItemClickListener<MapNoteMessage<?>> listener) {
        this.deleteClickListener = listener;
    }
    
    private void notifyMessageClick(MapNoteMessage<?> message, int originalPosition, View v) {
        if (messageClickListener != null) {
            messageClickListener.onMessageClick(message, originalPosition);
        }
    }
    
    public void startLoading(int position) {
        startLoadingHighlighted(position, false);
    }
    
    public void startLoadingHighlighted(int position, boolean highlight) {
        // Out-of-range positions change nothing. Position and flag are stored before the direct
        // update, so a later rebind through convert reproduces the border even when no holder is
        // visible now.
        if (position < 0 || position >= messages.size()) return;
        
        loadingPosition = position;
        isLoadingHighlighted = highlight;
        
        // 尝试直接更新ViewHolder
        ViewHolder holder = findViewHolder(position);
        if (holder != null) {
            View loadingBorder = holder.findView(R.id.item_loading_border);
            if (loadingBorder instanceof LoadingBorderView) {
                // 设置加载颜色
                if (highlight) {
                    ((LoadingBorderView) loadingBorder).setLoadingColor(Color.RED);
                } else {
                    ((LoadingBorderView) loadingBorder).setLoadingColor(context.getResources().getColor(R.color._2c2c2c));
                }
                
                loadingBorder.setVisibility(View.VISIBLE);
                ((LoadingBorderView) loadingBorder).start();
            }
        } else {
            // 如果无法直接更新，则调用notifyItemChanged
            notifyItemChanged(position);
        }
    }
    
    public void stopLoading(int position) {
        if (position < 0 || position >= messages.size()) return;
        
        // 只有当停止加载的位置与当前加载位置匹配时才停止
        if (loadingPosition == position) {
            // Reached only for the marked position, so calling stopLoading(2) while row 4 is
            // loading leaves row 4 running.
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
    
    private ViewHolder findViewHolder(int position) {
        // Returns null before attachment or when the row has no holder on screen, which sends
        // callers to notifyItemChanged.
        if (recyclerView == null) {
            return null;
        }
        return (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }
    
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so findViewHolder can reach visible holders; before this runs, every start or
        // stop goes through notifyItemChanged.
        this.recyclerView = recyclerView;
    }
}
