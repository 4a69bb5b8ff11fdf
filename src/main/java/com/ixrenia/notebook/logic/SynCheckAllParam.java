/*
 * Groups the request code, BaseParam-prefixed endpoint URL and cache key for one server call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：数据全量同步
 */
public class SynCheckAllParam {
    public static final int WHAT = 10002;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "checkSyncListHistory.action";
    public static final String CACHEKEY = "checkSyncList";
}
