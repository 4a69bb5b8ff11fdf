/*
 * Pair of note timestamps kept as strings: creation time and last modification time.
 */
package com.ixrenia.notebook.model;

/*
    历史时间
 */
public class HistoryTime {
    public String createTime;
    // 最后修改时间
    public String updateTime;
}
