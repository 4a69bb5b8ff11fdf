/*
 * Request code, cache key and full URL for the collectOrNotArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CollectParam {
    public static final String CACHEKEY = "collectOrNotArticle";
    public static final int WHAT = 10007;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "collectOrNotArticle.action";
}
