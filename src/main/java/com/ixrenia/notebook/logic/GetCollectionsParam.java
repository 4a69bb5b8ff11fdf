/*
 * Request code, cache key and full URL for the queryCollectionArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetCollectionsParam {
    public static final String CACHEKEY = "queryCollectionArticle";
    public static final int WHAT = 10009;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryCollectionArticle.action";
}
