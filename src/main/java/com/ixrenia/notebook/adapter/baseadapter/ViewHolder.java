/*
 * Wraps one RecyclerView item view and caches child views by id, so each id is looked up in the
 * view tree only on its first use and later calls read the cache. The setters resolve their target
 * through that cache and return the holder, so calls can be chained on one line.
 */
package com.ixrenia.notebook.adapter.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.util.ViewUtils;

/**
 * RecyclerView 通用ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * Maps a view id to the child view found for it; it lives as long as the holder, so recycled
     * holders reuse their lookups.
     */
    private SparseArray<View> viewCache;
    
    private View rootView;
    
    public ViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
    }
    
    /**
     * 创建ViewHolder
     */
    public static ViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = ViewUtils.inflate2(context, layoutId, parent);
        return new ViewHolder(itemView);
    }
    
    /**
     * 根据View创建ViewHolder
     */
    public static ViewHolder wrap(View itemView) {
        return new ViewHolder(itemView);
    }
    
    /**
     * 获取根View
     */
    public View getRootView() {
        return rootView;
    }
    
    /**
     * 根据id查找子View（带缓存）
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        // A missing id is stored as null, and null reads back as a miss, so such ids are searched
        // again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }
    
    /**
     * 设置背景
     */
    public ViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        // The id must exist in this item's layout, since the found view is used without a null
        // check.
        view.setBackgroundResource(resId);
        return this;
    }
    
    /**
     * 设置文字
     */
    public ViewHolder setText2(int viewId, String text) {
        TextView textView = findView(viewId);
        // The id must name a TextView or subclass; otherwise the assignment above fails with
        // ClassCastException.
        textView.setText(text);
        return this;
    }
}
