/*
 * Holds the request code, the BaseParam-prefixed endpoint URL and the cache key used for this
 * single call.
 */
package com.ixrenia.notebook.logic;

/**
 * description:回收站恢复、删除
 */

public class RecoverOrDeleteWasteParam {
    public static final int WHAT = 10063;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "recoverOrDeleteWasteHistory.action";
    public static final String CACHEKEY = "recoverOrDeleteWasteHistory";
}
