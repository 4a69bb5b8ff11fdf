/*
 * Request code, cache key and full URL for the approveOrNotArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ApproveParam {
    public static final String CACHEKEY = "approveOrNotArticle";
    public static final int WHAT = 10008;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "approveOrNotArticle.action";
}
