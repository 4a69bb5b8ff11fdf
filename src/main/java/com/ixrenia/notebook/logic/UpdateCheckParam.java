/*
 * Holds the request code, the BaseParam-prefixed endpoint URL and a cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：检查更新
 */

public class UpdateCheckParam {
    public static final int WHAT = 10018;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updatecheckDevice.action";
    public static final String CACHEKEY = "update_check";
}
