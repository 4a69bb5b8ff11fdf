/*
 * Word count for one day, together with that day's time.
 */
package com.ixrenia.notebook.model;

/*
    某一天的字数统计
 */
public class WordStatistic {

    public int wordCount;
    /**
     * The day as epoch milliseconds.
     */
    public long dayTime;

}
