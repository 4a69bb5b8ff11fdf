/*
 * Endpoint URL and ParamWhat code for markReadWeeklyReview; no cache key.
 */
package com.ixrenia.notebook.logic;

public class MarkWeeklyReviewReadParam {
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "markReadWeeklyReview.action";

    public static final int WHAT = ParamWhat.MARKWEEKLYREVIEWREADPARAM_WHAT;
}
