/*
 * Request code, cache key and full URL for the deleteHistory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DeletedHistoryParam {
    public static final String CACHEKEY = "deleteHistory";
    public static final int WHAT = 10022;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteHistory.action";
}
