/*
 * Request code, cache key and full URL for the passArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ApprovalArticleParam {
    public static final String CACHEKEY = "passArticle";
    public static final int WHAT = 10025;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "passArticle.action";
}
