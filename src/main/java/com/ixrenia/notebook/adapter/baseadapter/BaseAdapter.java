/*
 * A base RecyclerView adapter over a list of T that adds at most one extra slot. That slot is
 * either an empty-state view that replaces all rows while the list is empty, or a footer after the
 * rows when load-more was enabled in the constructor. getItemCount, getItemViewType and
 * isDataPosition all derive the slot from the same two predicates, so positions below
 * mDatas.size() are data rows whenever the empty view is not showing. Extra views are hosted in a
 * per-holder FrameLayout and moved into it at bind time. Row click and long-press handlers are
 * attached once per created holder and read the current position on each event.
 */
package com.ixrenia.notebook.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：item点击/长按回调，可选的尾部视图（openLoadMore 时）和空数据视图。
 * 子类给出布局（getLayoutResId / getItemLayoutId / getLayoutId 任一）并在 bindItem 或 convert 中绑定数据。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private static final int TYPE_COMMON_VIEW = 100001;
    private static final int TYPE_FOOTER_VIEW = 100002;
    private static final int TYPE_EMPTY_VIEW = 100003;

    protected Context mContext;
    /**
     * Never null: the constructor substitutes an empty list, and replaceData refills this same
     * instance instead of swapping it.
     */
    protected List<T> mDatas;
    /**
     * Fixed for the adapter's life. When it is false, a footer view may still be set but is never
     * shown.
     */
    private final boolean mOpenLoadMore;

    /**
     * The one footer slot, shown after the rows when openLoadMore is on; the load-end and footer
     * setters all replace it.
     */
    private View mFooterView;
    private View mEmptyView;

    private ItemClickListener<T> mItemClickListener;
    private ItemLongClickListener<T> mItemLongClickListener;
    private ItemClickListener<T> mItemDeleteListener;

    public BaseAdapter(Context context, List<T> datas, boolean openLoadMore) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mOpenLoadMore = openLoadMore;
    }

    /**
     * The layout lookup falls through getItemLayoutId to getLayoutId, so a subclass may override
     * any one of the three. If none is overridden, the result is 0.
     */
    protected int getLayoutResId() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * The default delegates to convert, which does nothing, so a subclass overrides one of the
     * two.
     */
    protected void bindItem(ViewHolder holder, T item) {
        convert(holder, item);
    }

    protected void convert(ViewHolder holder, T item) {
    }

    private boolean isEmptyShown() {
        return mDatas.isEmpty() && mEmptyView != null;
    }

    private boolean isFooterShown() {
        // The empty view takes precedence: while it shows, the footer stays hidden even with
        // load-more on.
        return mOpenLoadMore && mFooterView != null && !isEmptyShown();
    }

    @Override
    public int getItemCount() {
        // Examples: 3 rows plus a shown footer give 4; 0 rows with an empty view give 1; 0 rows
        // without an empty view give 0, or 1 if a footer is set and load-more is on.
        if (isEmptyShown()) {
            return 1;
        }
        return mDatas.size() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return TYPE_EMPTY_VIEW;
        }
        // Reached only when a footer shows, because getItemCount then exceeds mDatas.size() by
        // exactly one.
        if (position >= mDatas.size()) {
            return TYPE_FOOTER_VIEW;
        }
        return TYPE_COMMON_VIEW;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both extra slots use an empty container, and the real view is added in onBindViewHolder,
        // so replacing the footer or empty view needs no new holder.
        if (viewType == TYPE_FOOTER_VIEW || viewType == TYPE_EMPTY_VIEW) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return ViewHolder.wrap(container);
        }
        // Listeners are set once here and look up the position at event time, because a recycled
        // holder moves between positions.
        final ViewHolder holder = ViewHolder.create(mContext, getLayoutResId(), parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // isDataPosition filters out NO_POSITION during layout changes as well as the
                // extra slot.
                if (mItemClickListener != null && isDataPosition(position)) {
                    mItemClickListener.onItemClick(holder, mDatas.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning false when no listener is set leaves the long-press unconsumed.
                if (!isDataPosition(position)
                        || (mItemLongClickListener == null && mItemDeleteListener == null)) {
                    return false;
                }
                T item = mDatas.get(position);
                // When both listeners are set, both fire: the long-click listener first, then the
                // delete listener.
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(holder, item, position);
                }
                if (mItemDeleteListener != null) {
                    mItemDeleteListener.onItemClick(holder, item, position);
                }
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER_VIEW || viewType == TYPE_EMPTY_VIEW) {
            View content = viewType == TYPE_FOOTER_VIEW ? mFooterView : mEmptyView;
            FrameLayout container = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it is detached from any earlier container before
            // being added. This is skipped when the view already sits in this container.
            if (content != null && content.getParent() != container) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                container.removeAllViews();
                container.addView(content);
            }
            return;
        }
        // Here position is a data index, since the extra view types have already returned above.
        bindItem(holder, mDatas.get(position));
    }

    private boolean isDataPosition(int position) {
        // Also false while the empty view shows, because it occupies position 0 with no data
        // behind it.
        return position != RecyclerView.NO_POSITION && position < mDatas.size() && !isEmptyShown();
    }

    /**
     * Null when the position holds no data row (footer, empty view, or out of range).
     */
    public T getItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    /**
     * Replaces the contents of the adapter's own list, so a subclass holding the same list sees
     * the new rows too.
     */
    public void replaceData(List<T> datas) {
        // The list is copied only when a different list is passed. The adapter's own list is kept
        // as it is and only notified, and null empties the list.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(ItemLongClickListener<T> listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Long-press given as an ItemClickListener. Declared with varargs so that an argument which
     * is both listener types (or a lambda) still resolves to the ItemLongClickListener form.
     */
    @SafeVarargs
    public final void setOnItemLongClickListener(final ItemClickListener<T>... listener) {
        // Only the first argument is used. No argument, or null, clears the long-press listener.
        final ItemClickListener<T> target = listener.length > 0 ? listener[0] : null;
        // Wrapped so the stored field keeps its ItemLongClickListener type. It replaces any
        // listener set through the other overload.
        mItemLongClickListener = target == null ? null : new ItemLongClickListener<T>() {
            @Override
            public void onItemLongClick(ViewHolder holder, T t, int position) {
                target.onItemClick(holder, t, position);
            }
        };
    }

    /**
     * Java resolves this call to the non-varargs overload, because fixed-arity methods are
     * preferred over varargs.
     */
    public void setItemLongClickListener(ItemLongClickListener<T> listener) {
        setOnItemLongClickListener(listener);
    }

    /**
     * Rows have no delete control of their own; a long-press asks for deletion.
     */
    public void setOnItemDeleteListener(ItemClickListener<T> listener) {
        mItemDeleteListener = listener;
    }

    /**
     * Load state of the footer, for subclasses that show one; the base keeps no state of its own.
     */
    public void setLoadState(int what) {
    }

    public void setLoadEndView(View loadEndView) {
        setFooterView(loadEndView);
    }

    public void setLoadEndLayout(int layoutId) {
        setFooterView(inflate(layoutId));
    }

    public void setFooterLayout(int layoutId) {
        setFooterView(inflate(layoutId));
    }

    /**
     * Shown instead of the rows while the list is empty; null removes it.
     */
    public void setEmptyView(View emptyView) {
        // A full refresh is needed, because the item count and every position's view type can
        // change.
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private View inflate(int layoutId) {
        // Inflated against a throwaway FrameLayout so the root's layout params are read without
        // attaching the view. onBindViewHolder attaches it to a container later.
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }
}
