/*
 * Request code, cache key and full URL for the cancelAccountUser.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class AccountCancelParam {
    public static final String CACHEKEY = "passArticle";
    public static final int WHAT = 10045;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "cancelAccountUser.action";
}
