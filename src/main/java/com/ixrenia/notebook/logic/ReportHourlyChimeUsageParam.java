/*
 * Groups the request code, the BaseParam-prefixed endpoint URL and the cache key string for one
 * reporting call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：上报整点报时使用统计
 */

public class ReportHourlyChimeUsageParam {
    public static final int WHAT = 10118;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "reportHourlyChimeUsage.action";
    public static final String CACHEKEY = "reportHourlyChimeUsage";
}
