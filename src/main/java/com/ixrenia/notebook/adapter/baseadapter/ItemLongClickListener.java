package com.ixrenia.notebook.adapter.baseadapter;

/**
 * RecyclerView 列表项长按事件回调
 */
public interface ItemLongClickListener<T> {

    /**
     * item 被长按后执行回调
     *
     * @param holder   RecyclerView.ViewHolder
     * @param t        当前列表项的数据
     * @param position 列表项所在位置
     */
    void onItemLongClick(ViewHolder holder, T t, int position);

}
