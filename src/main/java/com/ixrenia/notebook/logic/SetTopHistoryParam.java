/*
 * Holds one endpoint's request code, BaseParam-prefixed URL and its cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：文章置顶
 */

public class SetTopHistoryParam {
    public static final int WHAT = 10060;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "setTopHistory.action";
    public static final String CACHEKEY = "setTopHistory";
}
