/*
 * Request code and full URL for the deleteWeeklyReview.action endpoint; no cache key.
 */
package com.ixrenia.notebook.logic;

public class DeleteWeeklyReviewParam {
    public static final int WHAT = 10124;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteWeeklyReview.action";
}
