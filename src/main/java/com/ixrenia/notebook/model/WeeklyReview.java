/*
 * One week's review: its week span, its text and whether it was read.
 */
package com.ixrenia.notebook.model;

/*
    周回顾
 */
public class WeeklyReview {

    public String reviewId;
    public String weekStart;
    public String weekEndExclusive;
    public String content;
    public boolean isRead;

}
