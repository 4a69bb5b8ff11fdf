/*
 * Endpoint URL and ParamWhat code for getDetailWeeklyReview; no cache key.
 */
package com.ixrenia.notebook.logic;

public class GetWeeklyReviewDetailParam {
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getDetailWeeklyReview.action";

    public static final int WHAT = ParamWhat.GETWEEKLYREVIEWDETAILPARAM_WHAT;
}
