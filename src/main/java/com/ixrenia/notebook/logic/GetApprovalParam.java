/*
 * Request code, cache key and full URL for the queryNoPassArticle.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetApprovalParam {
    public static final String CACHEKEY = "queryNoPassArticle";
    public static final int WHAT = 10024;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryNoPassArticle.action";
}
