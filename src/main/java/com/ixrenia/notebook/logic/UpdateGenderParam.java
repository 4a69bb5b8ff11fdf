/*
 * Groups one endpoint's request code, its BaseParam-prefixed URL and the cache key it uses.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新性别
 */

public class UpdateGenderParam {
    public static final int WHAT = 10041;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateGenderUser.action";
    public static final String CACHEKEY = "updateGenderUser";
}
