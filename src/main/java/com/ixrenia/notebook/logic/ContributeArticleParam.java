/*
 * Request code, cache key and full URL for the addArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ContributeArticleParam {
    public static final String CACHEKEY = "contributeArticle";
    public static final int WHAT = 100016;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addArticle.action";
}
