package com.ixrenia.notebook.adapter.baseadapter;

/**
 * 选中状态监听器
 */
public interface SelectionListener {

    /**
     * item 选中状态发生改变后的回调
     *
     * @param isSelectedItemMode 是否为item多选模式
     */
    void onSelectionChanged(boolean isSelectedItemMode);

}
