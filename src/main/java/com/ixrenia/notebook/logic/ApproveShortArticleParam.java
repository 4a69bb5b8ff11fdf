/*
 * Request code, cache key and full URL for the approveOrNotShortEssay.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ApproveShortArticleParam {
    public static final String CACHEKEY = "approveOrNotShortEssay";
    public static final int WHAT = 10028;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "approveOrNotShortEssay.action";
}
