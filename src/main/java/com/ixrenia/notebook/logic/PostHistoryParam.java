/*
 * Groups the request code, the URL formed from BaseParam.DOMAIN_API_PROJECT and the cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：新增或更新记录
 */

public class PostHistoryParam {
    public static final int WHAT = 10003;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addOrUpdateHistory.action";
    public static final String CACHEKEY = "addOrUpdate";
}
