/*
 * Groups the request code, the BaseParam-prefixed endpoint URL and the cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新用户图片数量
 */

public class UpdateImageCountUserParam {
    public static final int WHAT = 10113;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateImageCountUser.action";
    public static final String CACHEKEY = "updateImageCountUser";
}
