/*
 * Holds the request code, BaseParam-prefixed endpoint URL and cache key for one reporting call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：上报连续阅读活动的行为
 */

public class ReportContinueReadParam {
    public static final int WHAT = 10130;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "reportContinueRead.action";
    public static final String CACHEKEY = "reportContinueRead";
}
