/*
 * Endpoint URL and ParamWhat code for getCardWeeklyReview; no cache key.
 */
package com.ixrenia.notebook.logic;

public class GetWeeklyReviewCardParam {
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getCardWeeklyReview.action";

    public static final int WHAT = ParamWhat.GETWEEKLYREVIEWCARDPARAM_WHAT;
}
