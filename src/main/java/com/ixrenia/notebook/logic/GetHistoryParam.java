/*
 * Request code, cache key and full URL for the getContentHistory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetHistoryParam {
    public static final String CACHEKEY = "getContentHistory";
    public static final int WHAT = 10050;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getContentHistory.action";
}
