/*
 * Holds the request code, the BaseParam-prefixed endpoint URL and the cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：验证账号
 */

public class VerifyEmailParam {
    public static final int WHAT = 10021;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "verifyAccountUser.action";
    public static final String CACHEKEY = "verifyAccountUser";
}
