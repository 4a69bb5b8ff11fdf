/*
 * Request code, cache key and full URL for the deleteByUserArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DeleteMyContributionParam {
    public static final String CACHEKEY = "deleteByUserArticle";
    public static final int WHAT = 10031;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteByUserArticle.action";
}
