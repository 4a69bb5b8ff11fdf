/*
 * Word count of one note, keyed by its id and update time.
 */
package com.ixrenia.notebook.model;

/*
    计算历史手写记录的字数
 */
public class HistoryWordCount {

    public String historyId;
    public String updateTime;
    public int wordCount;
}
