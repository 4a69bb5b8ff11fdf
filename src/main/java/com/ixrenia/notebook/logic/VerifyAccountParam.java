/*
 * Groups the request code, the URL built on BaseParam.DOMAIN_API_PROJECT and the cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：校验账号
 */

public class VerifyAccountParam {
    public static final int WHAT = 10094;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "verifyCodeToForgetUser.action";
    public static final String CACHEKEY = "verifyCodeToForgetUser";
}
