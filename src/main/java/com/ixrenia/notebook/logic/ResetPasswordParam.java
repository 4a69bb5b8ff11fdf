/*
 * Holds the request code, URL formed from BaseParam.DOMAIN_API_PROJECT and cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：重置密码
 */

public class ResetPasswordParam {
    public static final int WHAT = 10095;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "resetPasswordUser.action";
    public static final String CACHEKEY = "resetPasswordUser";
}
