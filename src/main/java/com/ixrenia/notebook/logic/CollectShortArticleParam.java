/*
 * Request code, cache key and full URL for the collectOrNotShortEssay.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CollectShortArticleParam {
    public static final String CACHEKEY = "collectOrNotShortEssay";
    public static final int WHAT = 10029;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "collectOrNotShortEssay.action";
}
