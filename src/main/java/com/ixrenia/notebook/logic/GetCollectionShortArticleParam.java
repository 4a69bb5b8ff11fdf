/*
 * Request code, cache key and full URL for the queryCollectionShortEssay.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetCollectionShortArticleParam {
    public static final String CACHEKEY = "queryCollectionShortEssay";
    public static final int WHAT = 10032;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryCollectionShortEssay.action";
}
