/*
 * Holds the request code, URL built on BaseParam.DOMAIN_API_PROJECT and cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新用户已评论
 */

public class UpdateHasCommentParam {
    public static final int WHAT = 10081;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateHasCommentUser.action";
    public static final String CACHEKEY = "updateHasCommentUser";
}
