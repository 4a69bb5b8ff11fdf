/*
 * Groups the request code, the URL formed from BaseParam.DOMAIN_API_PROJECT and the cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新用户名称
 */

public class UpdateUsernameParam {
    public static final int WHAT = 10042;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateNameUser.action";
    public static final String CACHEKEY = "updateNameUser";
}
