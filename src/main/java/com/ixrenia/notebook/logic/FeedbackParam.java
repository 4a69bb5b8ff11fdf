/*
 * Request code, cache key and full URL for the sendFeedback.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class FeedbackParam {
    public static final String CACHEKEY = "sendFeedback";
    public static final int WHAT = 10013;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "sendFeedback.action";
}
