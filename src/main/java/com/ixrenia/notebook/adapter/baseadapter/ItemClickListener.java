package com.ixrenia.notebook.adapter.baseadapter;

/**
 * RecyclerView item项的常规点击回调
 */
public interface ItemClickListener<T> {

    /**
     * 监听item被点击事件
     *
     * @param t        当前列表项数据
     * @param position 列表项所在位置
     */
    void onItemClick(ViewHolder holder, T t, int position);

}
