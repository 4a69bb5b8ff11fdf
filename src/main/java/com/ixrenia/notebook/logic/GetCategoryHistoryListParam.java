/*
 * Request code, cache key and full URL for the queryHistoryListCategory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetCategoryHistoryListParam {
    public static final String CACHEKEY = "queryHistoryListCategory";
    public static final int WHAT = 10097;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryHistoryListCategory.action";
}
