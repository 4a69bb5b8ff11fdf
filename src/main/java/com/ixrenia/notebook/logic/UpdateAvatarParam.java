/*
 * Holds the request code, URL formed from BaseParam.DOMAIN_API_PROJECT and cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新头像
 */

public class UpdateAvatarParam {
    public static final int WHAT = 10040;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateAvatarUser.action";
    public static final String CACHEKEY = "updateAvatarUser";
}
