/*
 * Holds one endpoint's request code, BaseParam-based URL and the cache key string it uses.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新位置信息
 */

public class UpdateUserLocationParam {
    public static final int WHAT = 10082;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateLocationUser.action";
    public static final String CACHEKEY = "updateLocationUser";
}
