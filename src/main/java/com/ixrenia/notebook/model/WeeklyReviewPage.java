/*
 * One page of weekly reviews; hasMore says another page follows.
 */
package com.ixrenia.notebook.model;

import java.util.List;

/*
    周回顾列表的一页
 */
public class WeeklyReviewPage {

    public List<WeeklyReview> items;
    public boolean hasMore;

}
