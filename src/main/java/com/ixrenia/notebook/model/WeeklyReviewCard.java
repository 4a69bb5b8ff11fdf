/*
 * State of the weekly review card on the home screen: whether to show it, which review and week it
 * points to, and when to ask again.
 */
package com.ixrenia.notebook.model;

/*
    首页周回顾卡片状态
 */
public class WeeklyReviewCard {

    /**
     * "ready", "read", "queued" or "processing"; queued and processing are polled again after
     * pollAfterSeconds.
     */
    public String checkState;
    public boolean showCard;
    public String reviewId;
    public String weekStart;
    public String weekEndExclusive;
    public int pollAfterSeconds;

}
