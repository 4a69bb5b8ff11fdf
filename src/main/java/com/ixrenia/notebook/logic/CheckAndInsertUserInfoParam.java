/*
 * Request code, cache key and full URL for the checkAndInsertUser.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CheckAndInsertUserInfoParam {
    public static final String CACHEKEY = "checkAndInsertUser";
    public static final int WHAT = 10107;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "checkAndInsertUser.action";
}
