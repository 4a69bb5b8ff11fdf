/*
 * Pairs a note id with a new modification time string.
 */
package com.ixrenia.notebook.model;

/*
    修改笔记时间
 */
public class ModifyHistoryTime {

    public String historyId;
    // 修改笔记的时间 毫秒
    public String modifyTime;
}
